/*
 * Copies values between a model object's declared fields and the views of an inflated template,
 * matching each field to the view whose tag equals the field name. set inflates or takes a
 * template, writes each field's value as text into its TextView or EditText, records the matched
 * views by field name and hands that map to onSet. get builds a new instance of a class and parses
 * the views' text back into its fields. The current template is replaced by each set or get call;
 * the name-to-view map is rebuilt by each set, filled by get and read by getView.
 */
package Fast.View;

import Fast.Helper.DateTimeHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ModelBinding {
	
	
	private final static String TAG="ModelBinding";
	
	private Context context;
	
	private View mPanel;
	private View mTemplates;
	private Map<String, View> data;
	
	public ModelBinding(Context context){
		this.context=context;
	}
	
	//=====call set===begin============================
	public View set(LinearLayout Panel, int TemplatesLayout_ID, Object varModel){
		return set((View)Panel,TemplatesLayout_ID, varModel,true);
	}
	public View set(View Panel, int TemplatesLayout_ID, Object varModel){
		return set(Panel,TemplatesLayout_ID, varModel,true);
	}
	public View set(LinearLayout Panel, int TemplatesLayout_ID, Object varModel, boolean is_readonly){
		return set((View)Panel,TemplatesLayout_ID, varModel,is_readonly);
	}
	public View set(View Panel, int TemplatesLayout_ID, Object varModel, boolean is_readonly){
		mPanel=Panel;
		// Inflated with no parent, so only the type checks below attach it; a panel of any other
		// type leaves it detached, but it is still bound and returned.
		mTemplates=LayoutInflater.from(this.context).inflate(TemplatesLayout_ID, null);
		
		if(Panel instanceof LinearLayout){
			((LinearLayout) mPanel).addView(mTemplates);
		}
		if(Panel instanceof RelativeLayout){
			((RelativeLayout) mPanel).addView(mTemplates);
		}
		if(Panel instanceof FlowLayoutView){
			((FlowLayoutView) mPanel).addFlowView(mTemplates,null);
		}
		
		set(mTemplates, varModel,is_readonly);
		return mTemplates;
	}
	public View getTemplates(){
		return mTemplates;
	}
	//=====call set===end============================
	
	public void set(View templates, Object varModel){
		try {
			set(templates, varModel,true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public void set(View templates, Object varModel, boolean is_readonly){
		
		// A fresh map on every call, so views recorded for an earlier template are dropped.
		this.data = new HashMap<String, View>();
		
		this.mTemplates=templates;
		
		if(varModel!=null){
			
			// getDeclaredFields returns only the fields declared on the model's own class, not
			// inherited ones.
			Class<? extends Object>  obj = varModel.getClass();
			
			// 获取所有成员变量
			Field[] fs = obj.getDeclaredFields();
			
			// 循环遍历包含额属性
			for (int i = 0; i < fs.length; i++) {
				Field f = fs[i];
				// Each field has its own try, so a failing field is printed and skipped without
				// stopping the rest.
				try {
					setValue(varModel,f,is_readonly);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Called only for a non-null model, after every field has been tried.
			if (onSet!=null){
				onSet.CallbackView(data);
			}
		}
	}
	
	private class ViewEx {
		public ViewType viewType;
		public View view;
		
		public ViewEx(ViewType viewType,View view){
			this.viewType=viewType;
			this.view=view;			
		}
	}
	
	private enum ViewType{
		Text,Edit,Image,View
	}
	
	// finds the view tagged with the field name and classifies it
	private ViewEx getViewLbl(String Name){
		View view=mTemplates.findViewWithTag(Name);
		if(view!=null){
			
			// EditText is a subclass of TextView, so it must be tested first; with the order
			// swapped, edit fields would be classified as Text.
			if(view instanceof EditText){
				return new ViewEx(ViewType.Edit,view);
			}else
				
			if(view instanceof TextView){
				return new ViewEx(ViewType.Text,view);	
			}else
				
            if(view instanceof ImageView){
            	return new ViewEx(ViewType.Image,view);	
			}else
				
			{
				return new ViewEx(ViewType.View,view);
			}

		}else{
			return null;
		}
	}
	
	private void setValue(Object object,Field f,boolean is_readonly) throws Exception { 
		f.setAccessible(true);            // 打开javabean的访问权限
		
		String Name=f.getName();		 //获得名称 .
		// A null field value becomes an empty string for the non-date branches.
		String Value = f.get(object) == null ? "" : f.get(object).toString();// 得到此属性的值
		// Class.toString gives "int" or "float" for primitives and names like "class
		// java.util.Date" for classes, so the branches match by suffix: Integer and int both
		// match, while only primitive float matches "float".
		String type=f.getType().toString();
		String str=""; 
		
		ViewEx view=getViewLbl(Name);
		if(view!=null){		
			
			switch (view.viewType){
			case Text:	
				
				// Dates use the yyyy-MM-dd HH:mm:ss pattern, the same one getValue parses back.
				if(type.endsWith("Date")){
					str= DateTimeHelper.DateFormatToStr((Date) f.get(object),"yyyy-MM-dd HH:mm:ss");
					((TextView) view.view).setText(str);
				}
				if(type.endsWith("String")){((TextView) view.view).setText(Value);}
				if(type.endsWith("Integer")||type.endsWith("int")){((TextView) view.view).setText(Value);}
				if(type.endsWith("float")){((TextView) view.view).setText(Value);}
				break;
			case Edit:

				if(type.endsWith("Date")){
					str= DateTimeHelper.DateFormatToStr((Date) f.get(object),"yyyy-MM-dd HH:mm:ss");
					((EditText) view.view).setText(str);
				}
				if(type.endsWith("String")){((EditText) view.view).setText(Value);}
				if(type.endsWith("Integer")||type.endsWith("int")){((EditText) view.view).setText(Value);}
				if(type.endsWith("float")){((EditText) view.view).setText(Value);}
				
				break;
			default:
				break;				
			}

			// Image and plain View matches get no value but are still recorded under the field
			// name.
			data.put(Name, view.view);
		}
	}
		
	private void getValue(Object object,Field f) throws Exception { 
		f.setAccessible(true);            // 打开javabean的访问权限
		
		String Name=f.getName();		 //获得名称 .		
		String type=f.getType().toString();
		
		ViewEx view=getViewLbl(Name);
		if(view!=null){		
			
			String value;
		
			switch (view.viewType){
			case Text:	
			{
				TextView objText=((TextView) view.view);
				value=objText.getText().toString();
				
				if(type.endsWith("Date")){
					java.util.Date str= DateTimeHelper.StrFormatToDate(value,"yyyy-MM-dd HH:mm:ss");
					f.set(object, str);					
				}
				// Empty or non-numeric text makes parseInt or parseFloat throw; get catches this
				// per field, so that field keeps its default.
				if(type.endsWith("Integer")||type.endsWith("int")){f.set(object, Integer.parseInt(value));}
				if(type.endsWith("float")){f.set(object, Float.parseFloat(value));}
				if(type.endsWith("String")){f.set(object, value);}
				
				break;
			}
			case Edit:
			{	
				EditText objEditText=((EditText) view.view);
				value=objEditText.getText().toString();
				if(type.endsWith("Date")){
					java.util.Date str= DateTimeHelper.StrFormatToDate(value,"yyyy-MM-dd HH:mm:ss");
					f.set(object, str);					
				}
				if(type.endsWith("Integer")||type.endsWith("int")){f.set(object, Integer.parseInt(value));}
				if(type.endsWith("float")){f.set(object, Float.parseFloat(value));}
				if(type.endsWith("String")){f.set(object, value);}
				
				break;
			}
			default:
				break;				
			}

			data.put(Name, view.view);
		}
		
	}
	
	/**
	 * Optional hook; set calls it with the field-name-to-view map once binding ends.
	 */
	public SetListener onSet=null;
	public interface SetListener { 
		public void CallbackView(Map<String, View> data);
	}

	public <T> T get(Class<T> cls, View templates){
		this.mTemplates=templates;
		T obj=null;
		try {
			// Needs an accessible no-argument constructor; if construction fails, the exception is
			// printed and null is returned.
			obj=cls.newInstance();
			// 获取所有成员变量
			Field[] fs = cls.getDeclaredFields();			
			// 循环遍历包含额属性
			for (int i = 0; i < fs.length; i++) {
				Field f = fs[i];
				try {
					getValue(obj,f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return obj;
    }

	
	public View getView(String tag){
		// Returns null unless tag is an exact key from the last binding. The loop then returns the
		// first entry, in the map's unspecified order, whose key ends with tag, which is not
		// always the exact match.
		if(this.data.containsKey(tag)){
			for (Map.Entry<String, View> entry : this.data.entrySet()) {
				if(entry.getKey().toString().endsWith(tag)){					
					return entry.getValue();
				} 
			}	
		}
		return null;		
	}
}
