/*
 * Injects views from the hosting Activity into an object's @InView-annotated fields and wires
 * click and long-click listeners that call public methods by the names given in the annotation.
 * The Context passed in must be an Activity, and register should run after the content view is
 * set, because views are found through findViewById.
 */
package Fast.Activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InViewEvent {
	/**
	 * Cast to Activity inside register, so any other Context type fails there with a
	 * ClassCastException.
	 */
	private Context CurrContext;
	public InViewEvent(Context CurrContext) {
		this.CurrContext = CurrContext;
	}
	
	// Binds @InView fields to their views and wires click handlers looked up by method name
	public void register(Object object){
		Class<? extends Object> cls = object.getClass();  
		// Only fields declared on the runtime class are scanned; inherited fields are not bound.
		Field[] fields = cls.getDeclaredFields();  
		for (int i = 0; i < fields.length; i++) {  
			final Field field = fields[i];
			String fName = field.getName();
			field.setAccessible(true);
			String fType = field.getType().toString();
			if (field.isAnnotationPresent(InView.class)) {
				InView inView = field.getAnnotation(InView.class);
				View targetView = ((Activity)CurrContext).findViewById(inView.ID());
				// When the ID is not found, the field is left as it was and no listener is set.
				if(targetView != null){
					try {
						field.set(object, targetView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(!inView.Click().isEmpty()){
						final Method method;
						String methodName = inView.Click();
						try {
							// getMethod finds only public methods taking exactly one View
							// parameter; otherwise NoSuchMethodException is caught below and the
							// view gets no listener.
							method = cls.getMethod(methodName, View.class);
							if (method != null) {
								targetView.setOnClickListener( new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											// Any exception thrown by the handler is swallowed.
											method.invoke(object,v);
										} catch (Exception ex) {} 
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(!inView.ClickLong().isEmpty()){
						final Method method;
						String methodName = inView.ClickLong();
						try {
							method = cls.getMethod(methodName, View.class);
							if (method != null) {
								targetView.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										try {
											method.invoke(object,v);
										} catch (Exception ex) {} 
										// Returning false reports the long click as not consumed.
										return false;
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}  
	}
	
}
