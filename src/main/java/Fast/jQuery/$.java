/*
 * Wraps an Android view in a chainable, jQuery-like object. find searches the wrapped view tree
 * and replaces currChilds with one wrapper per match, each holding the searching wrapper as its
 * parent. childs returns a wrapper with no view that shares that list. The setters (hide, show,
 * text, textColor, background) act on the wrapped view when there is one and otherwise on every
 * child. click stores a callback that both the real click listener and click() invoke.
 */
package Fast.jQuery;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class $ {

	private ArrayList<$> currChilds = null;
	private View currView = null;
	private $ currParent = null;
	private jQclick jqClick = null;
	
	/**
	 * A root wrapper is its own parent.
	 */
	public $(View view) {
		this.currView = view;
		this.currChilds = new ArrayList<$>();
		this.currParent = this;
	}

	private $(View view,$ jq) {
		this.currView = view;
		this.currChilds = new ArrayList<$>();
		this.currParent = jq;
	}
	
	public $ parent(){
		return this.currParent;
	}
	
	/**
	 * The returned wrapper has a null view, so setters called on it reach each found child; it
	 * holds the current list object, so a later find here, which builds a new list, leaves it
	 * unchanged.
	 */
	public $ childs(){
		$ jq = new $(null);
		jq.currChilds = this.currChilds;
		return jq;
	}
	
	public View view(){
		return this.currView;
	}
	
	public $ find(String query){
		
		this.currChilds = new ArrayList<$>();
		// Matching is a case-insensitive substring test on TextView text, with commas separating
		// alternatives: find("ok, no") collects TextViews containing "ok" or " no", in that order,
		// so a view matching both is added twice.
		query = query.toLowerCase();
		String []querys = query.split(",");
		for(String q : querys){
			if(!q.trim().isEmpty()){
				find(this,this.currView,q);
			}
		}
		
		return this;
	}
	
	private void find(final $ jq,View currView,String query){

		// Recursion covers the whole subtree, but the starting view itself is never tested.
		if(currView instanceof ViewGroup){
			
			ViewGroup vg = (ViewGroup)currView;

			if(vg != null){
				for(int i=0;i<vg.getChildCount();i++){
					View item = vg.getChildAt(i);
					
					if(item instanceof TextView){
						String text = ((TextView) item).getText().toString();
						if(text.toLowerCase().indexOf(query) != -1){
							jq.currChilds.add(new $(item,jq));
						}
					}
					
					find(jq,item,query);
				}
			}
		}

	}
	
	public $ find(Type type){
		
		this.currChilds = new ArrayList<$>();
		find(this,this.currView,type);
		
		return this;
	}
	
	private void find(final $ jq,View currView,Type type){
		
		if(currView instanceof ViewGroup){
			
			ViewGroup vg = (ViewGroup)currView;

			if(vg != null){
				for(int i=0;i<vg.getChildCount();i++){
					View item = vg.getChildAt(i);
					
					// Only direct children are compared, and only by exact class, so subclasses of
					// type do not match.
					if(item.getClass() == type){
						jq.currChilds.add(new $(item,jq));
					}
					
				}
			}
		}

		
	}
	
	public $ eq(int index){
		
		// Returns null when nothing was found; an index outside a non-empty list throws.
		return this.currChilds.size()>0?this.currChilds.get(index):null;
	}
	
	public void each(jQeach uCallBack){
		
		for(int i=0;i<this.currChilds.size();i++){
			uCallBack.each(i,this.currChilds.get(i));
		}		
	}
	
	public void hide(){
		
		if(this.currView != null){
			this.currView.setVisibility(View.GONE);
		}else{
			for($ view : this.currChilds){
				view.currView.setVisibility(View.GONE);
			}
		}
		
	}

	public void show(){
		
		if(this.currView != null){
			this.currView.setVisibility(View.VISIBLE);
		}else{
			for($ view : this.currChilds){
				view.currView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	public $ text(String text){
		
		if(this.currView != null){
			text(this.currView,text);
		}else{
			for($ view : this.currChilds){
				text(view.currView,text);
			}
		}
		
		return this;
	}
	
	private void text(View view,String text){
		
		if(view instanceof TextView){
			((TextView)view).setText(text);
		}
		
	}
	
	public String text(){
		if(this.currView != null && this.currView instanceof TextView){
			return ((TextView) this.currView).getText().toString();
		}
		return "";
	}
	
	public $ textColor(String color){
		return textColor(Color.parseColor(color));
	}
	
	public $ textColor(int color){
		
		if(this.currView != null){
			textColor(this.currView,color);
		}else{
			for($ view : this.currChilds){
				textColor(view.currView,color);
			}
		}	
		
		return this;
	}

	private void textColor(View view,int color){
		
		if(view instanceof TextView){
			((TextView) view).setTextColor(color);
		}
		
	}
	
	public $ background(String color){
		return background(Color.parseColor(color));
	}
	
	public $ background(int color){
		
		if(this.currView != null){
			this.currView.setBackgroundColor(color);
		}else{
			for($ view : this.currChilds){
				view.currView.setBackgroundColor(color);
			}
		}
		
		return this;
	}
	
	public $ image(int resId){
		if(this.currView != null){
			this.currView.setBackgroundResource(resId);
		}
		return this;
	}
	
	/**
	 * Runs the stored callback without a real touch, only once click(jQclick) has set it and only
	 * when a view is wrapped.
	 */
	public void click(){
		if(this.currView != null && jqClick != null){
			jqClick.click(this);
		}
	}
	
	public void click(final jQclick click){
		
		this.jqClick = click;
		final $ jq = this;
		
		if(this.currView != null){
			this.currView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					click.click(jq);
				}
			});
		}
		
	}
	
}
