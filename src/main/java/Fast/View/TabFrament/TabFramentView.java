/*
 * Builds a vertical tab widget: a TabFramentHeadView row of tab heads plus a content area, either
 * a ViewPager of fragments or a FrameLayout where fragments are swapped with hide/show
 * transactions. Tabs are registered first through addTab, which appends to baseTab and to headView
 * in the same order so that their indices line up. setDirection, setMode and setContentHeight must
 * be called before Bind, which adds the child views, wires head clicks, builds the fragment list
 * and selects tab 0. Head clicks and page swipes both update the head state and call
 * OnTabListener.onPageSelected, and _currBaseFragmentV2 tracks the shown fragment for
 * setTabOnRefresh.
 */
package Fast.View.TabFrament;

import Fast.Activity.BaseFragmentV2;
import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabFramentView extends LinearLayout 
{
	private static String TAG = "Fast.View.TabFrament.TabFramentView";
	@SuppressWarnings("unused")
	private Context context;
	private TabFramentHeadView headView = null;
	/**
	 * -1 makes the content take the leftover height by weight 1, 0 hides it, and a positive value
	 * is a height in dip that is converted to pixels.
	 */
	private int _content_height = -1;
	/**
	 * One entry per addTab call, index-aligned with the heads in headView; Bind reads
	 * baseTab.get(index) for each head view, so both lists must stay the same length.
	 */
	private ArrayList<BaseTab> baseTab = new ArrayList<BaseTab>();
	private ViewPager viewPager = null;
	@SuppressWarnings("unused")
	private TabFramentMode mode = TabFramentMode.Default;
	private TabFramentDirection _direction = TabFramentDirection.T123;
	private boolean isAddheadView = false;
	FragmentManager fm;
	/**
	 * Rebuilt on every Bind with one fragment per tab, in tab order.
	 */
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Set only by initContent, so it stays 0 in ViewPager mode.
	 */
	private int viewFrameId;
	/**
	 * The fragment currently shown; it stays null until a tab that has a fragment is selected.
	 */
	private BaseFragmentV2 _currBaseFragmentV2 = null;
	private FrameLayout content;
	OnTabListener TabListener;
	/**
	 * Pairs a tab with its optional fragment; tabs added without one keep a null _BaseFragmentV2.
	 */
	public class BaseTab 
	{
		public BaseFragmentV2 _BaseFragmentV2 = null;
		public boolean isAdd = false;
		public BaseTab() {} ;
		public BaseTab(BaseFragmentV2 _BaseFragmentV2) {
			this._BaseFragmentV2 = _BaseFragmentV2;
		}
	}
	
	
	public TabFramentView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TabFramentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TabFramentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init() 
	{
		// Outside the layout editor the context must be a FragmentActivity, or the cast below
		// throws ClassCastException; in edit mode headView and fm stay null.
		if (!isInEditMode()) 
		{
			this.setOrientation(LinearLayout.VERTICAL);
			headView = new TabFramentHeadView(context);
			fm = ((FragmentActivity)context).getSupportFragmentManager();
		}
	}
	
	public void setContentHeight(int content_height) 
	{
		this._content_height = content_height;
	}
	public TabFramentHeadView getHeadView() {
		return headView;
	}
	
	/**
	 * Page count and pages come straight from the list that Bind passes in, so page position
	 * equals tab index.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter 
    {  
        private ArrayList<Fragment> fragmentsList;  
  
        public MyFragmentPagerAdapter(FragmentManager fm) {  
            super(fm);  
        }
  
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	super.destroyItem(container, position, object);
        }
        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {  
            super(fm);  
            fragmentsList = fragments;  
        }  
        @Override
		public int getCount() {
			return fragmentsList.size();
		}
  
  
        @Override  
        public Fragment getItem(int position) {  
            return fragmentsList.get(position);
        }  
  
        @Override  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }  
  
    }  

	public void setDirection(TabFramentDirection direction) {
		this._direction = direction;
	}
	
	public TabFramentDirection getDirection() {
		return _direction;
	}
	public void setMode(TabFramentMode mode) {
		this.mode = mode;
	}
	
	/**
	 * The flag keeps the head from being added twice if Bind runs again; where this call falls
	 * relative to the content decides whether the head sits above or below it.
	 */
	private void initHead() 
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (!isAddheadView) {
			isAddheadView = true;
			addView(headView, params);
		}
	}
	/**
	 * The FrameLayout is created once, with a generated id that fragment transactions can target,
	 * but its sizing is reapplied on every call. Example: _content_height 50 gives height
	 * dip2px(50) with weight 0, while -1 keeps WRAP_CONTENT with weight 1 so the frame fills the
	 * remaining space.
	 */
	private void initContent() 
	{
		if (content == null) {
			viewFrameId  = UtilHelper.generateViewId();
			content = new FrameLayout(context);
			content.setId(viewFrameId);
			addView(content);
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (_content_height == 0) {
			content.setVisibility(GONE);
		}else if(_content_height > 0){			
			params.height = (int)MobileHelper.dip2px(context,_content_height);;
			params.weight = 0;
			params.gravity = Gravity.CENTER;
			content.setLayoutParams(params);
		}else
		{					
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			content.setLayoutParams(params);
		}
	}
	/**
	 * Same sizing rules as initContent; the pager gets a fixed id because the pager adapter places
	 * its fragments into it by view id.
	 */
	private void initViewPager() 
	{
		if (viewPager == null) {
			viewPager = new ViewPager(context);
			viewPager.setId(10000000);
			viewPager.setPersistentDrawingCache(ViewPager.PERSISTENT_ANIMATION_CACHE);
			addView(viewPager);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (_content_height == 0) {
			viewPager.setVisibility(GONE);
		}else if(_content_height > 0){			
			params.height = (int)MobileHelper.dip2px(context,_content_height);;
			params.weight = 0;
			params.gravity = Gravity.CENTER;
			viewPager.setLayoutParams(params);
		}else
		{					
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			viewPager.setLayoutParams(params);
		}
	}
	public void addTab(String title)
	{
		addTab(title,0,0,new BaseTab());
	}
	public void addTab(String title,BaseFragmentV2 childTab)
	{
		addTab(title,0,0,new BaseTab(childTab));
	}
	public void addTab(String title,int DefIcon,int SelIcon)
	{
		addTab(title,DefIcon,SelIcon,new BaseTab());
	}
	
	public void addTab(String title,int DefIcon,int SelIcon,BaseFragmentV2 childTab)
	{
		addTab(title,DefIcon,SelIcon,new BaseTab(childTab));
	}
	
	public void addTab(int Head_ResID,BaseFragmentV2 childTab)
	{
		addTab(Head_ResID,new BaseTab(childTab));
	}
	public void addTab(int Head_ResID)
	{
		addTab(Head_ResID,new BaseTab());
	}
	/**
	 * Both private overloads append to baseTab and to headView together, which keeps tab and head
	 * indices aligned.
	 */
	private void addTab(int Head_ResID,BaseTab childTab)
	{
		baseTab.add(childTab);
		headView.addTab(Head_ResID);
	}

	private void addTab(String title,int DefIcon,int SelIcon,BaseTab childTab)
	{
		baseTab.add(childTab);
		headView.addTab(title,DefIcon,SelIcon);
	}
	
	public void Bind(OnTabListener tabListener)
	{	
		this.TabListener = tabListener;
		headView.setHeadEvent(new TabFramentHeadView.TabFrmanetHeadEvent() {
			
			@Override
			public void onTabHeadClick(int postion) {
				// viewPager exists only in ViewPager mode, where the page change listener then
				// does the head and listener work; otherwise the fragment is switched directly.
				if (viewPager != null) {
					viewPager.setCurrentItem(postion);					
				}else
				{
					setChangeContent(postion);
				}
			}
		});
		// T123 adds the head before the content (head on top), T321 adds it after (head at the
		// bottom).
		switch (_direction) {
			case T123:
				initHead();
				switch (mode) {
					case ViewPager:
						initViewPager();
						break;
					default:
						initContent();
						break;
				}				
			break;
			case T321:
				switch (mode) {
				case ViewPager:
					initViewPager();
					break;
				default:
					initContent();
					break;
				}
				initHead();
			break;
		}

		headView.bind();
		int index = 0;
		fragmentsList = new ArrayList<Fragment>(); 
		// Assumes headView returns exactly one head view per baseTab entry; more heads than tabs
		// would make baseTab.get throw.
		for (View item : headView.getHeadChildAllView()) {
			
			BaseTab _base = baseTab.get(index);
			View Num = headView.getHeadNumView(index);
			if (TabListener != null) {
				View view = null;
				if (_base._BaseFragmentV2 != null) {
					// getView is null until the fragment has created its view, so the listener may
					// receive null here.
					view = _base._BaseFragmentV2.getView();
				}
				TabListener.onBindItem(item, Num,view,index);
			}
			// a tab without a fragment gets an empty page
			fragmentsList.add(_base._BaseFragmentV2 != null ? _base._BaseFragmentV2 : new Fragment());
			index++;
		}
		if (viewPager!=null) {				
			viewPager.setAdapter(new MyFragmentPagerAdapter(fm, fragmentsList));  
			viewPager.setOnPageChangeListener(new MyFragmentPageChangeListener());
			viewPager.setCurrentItem(0);
			if (baseTab.size() > 0) {
				// Set directly so setTabOnRefresh has a target before any page change happens.
				_currBaseFragmentV2 = baseTab.get(0)._BaseFragmentV2;
			}
		}else {
			// In FrameLayout mode, marking the first head is left to headView.
			headView.setCurrHeadClick(0);
		}
		
	}
	
	/**
	 * A tab without a fragment still updates the head and notifies the listener, but the
	 * previously shown fragment stays visible.
	 */
	private void setChangeContent(int position) 
	{
		headView.setCurrHeadState(position);
		BaseTab _base = baseTab.get(position);
		if (_base._BaseFragmentV2 != null) {
			switchFragment(viewFrameId,_currBaseFragmentV2, _base._BaseFragmentV2,position);
		}

		if (TabListener != null) {
			View view = null;
			if (_base._BaseFragmentV2 != null) {
				view = _base._BaseFragmentV2.getView();
			}
			TabListener.onPageSelected(headView.getHeadChildView(position),view, position);
		}
	}	
	
	/**
	 * The from argument is not read; the check uses _currBaseFragmentV2 instead. All tab fragments
	 * are hidden and the target is added or shown in one transaction. Example: going from tab 0 to
	 * tab 2 hides fragments 0, 1 and 2, then shows fragment 2 in a single commit, tagged with head
	 * 2's title.
	 */
	private void switchFragment(int viewFrameId,BaseFragmentV2 from, BaseFragmentV2 to,int postion)  
	{  
        // Clicking the tab that is already shown does nothing.
        if (_currBaseFragmentV2 != to){  
            _currBaseFragmentV2 = to;  
            FragmentTransaction transaction = fm.beginTransaction();
            for (BaseTab item : baseTab) 
            {
				// tabs added without a fragment have nothing to hide
				if (item._BaseFragmentV2 != null) {
					transaction.hide(item._BaseFragmentV2);
				}
			}
            if (!to.isAdded()) { // 先判断是否被add过  
            	// Without a container id the fragment is added with a tag only, not into any view.
            	if (viewFrameId <= 0) {
            		transaction.add(to,headView.getHeadClass(postion).title).show(to).commit(); // 隐藏当前的fragment，add下一个到Activity中  
				}else
				{
					transaction.add(viewFrameId, to,headView.getHeadClass(postion).title).show(to).commit(); // 隐藏当前的fragment，add下一个到Activity中  
				}
            } 
            else {  
                transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个  
            }  
        }  
    }  
	
	private class MyFragmentPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) 
		{
			// The Handler is bound to the calling thread's looper, so the head update and listener
			// run after the pager's current callback finishes.
			Handler mHandler = new Handler();
			final int postion = position;
            mHandler.post(new Runnable() 
            {
                public void run() 
                {
                	headView.setCurrHeadState(postion);
	   				BaseTab _base = baseTab.get(postion);
    				if (_base._BaseFragmentV2 != null) {
						// Head-only tabs leave _currBaseFragmentV2 pointing at the last fragment
						// that was shown.
						_currBaseFragmentV2 = _base._BaseFragmentV2;
					}
    				
		   			if (TabListener != null) {
		   				View view = null;
		   				if (_base._BaseFragmentV2 != null) {
		   					view = _base._BaseFragmentV2.getView();
		   				}
		   				TabListener.onPageSelected(headView.getHeadChildView(postion),view, postion);
					}
                }
            });
		}
	}
	
	/**
	 * onBindItem is called once per tab during Bind; onPageSelected is called on each selection
	 * with the head view, the fragment's view (possibly null) and the index.
	 */
	public interface OnTabListener
	{
		public void onBindItem(View item,View numView,View view , int index);
		public void onPageSelected(View headView,View view , int index);
		
	}
	public int getTabCount() {
		return baseTab.size();
	}
	/**
	 * Only the heads and the tab list are cleared; the pager or frame stays in place, and tabs
	 * added afterwards take effect after another Bind.
	 */
	public void clearTab() {
		headView.clearHead();
		headView.bind();
		baseTab.clear();
	}
	public int getTabIndex() 
	{
		return headView.getCurrHeadIndex();
	}
	public void setTabIndex(int index) 
	{
		headView.setCurrHeadIndex(index);
	}
	public void setTabOnRefresh() {
		// A refresh happens only when a fragment is current and its isFrame returns true.
		if (_currBaseFragmentV2!=null && _currBaseFragmentV2.isFrame()) {
			_currBaseFragmentV2._OnRefresh();
		}
	}
}
