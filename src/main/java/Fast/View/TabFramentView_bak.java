/*
 * Builds a tab widget as a vertical LinearLayout: a header row of tab views with a colored cursor
 * strip, a divider line, and a FrameLayout content area. T123 stacks these from the top and T321
 * from the bottom. Callers set options, add tabs, then call Bind, which lays everything out, hands
 * each header to the OnTabListener and selects tab 0. Three lists (header views, fragment holders,
 * icon/title records) share one index per tab. Selecting a tab either shows its BaseFragment
 * through the activity's FragmentManager or places a BaseTabFragment's view directly in the
 * content area, then recolors the headers and slides the cursor.
 */
package Fast.View;

import Fast.Activity.BaseFragment;
import Fast.Activity.BaseTabFragment;
import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabFramentView_bak extends LinearLayout {

	private LinearLayout head=null;
	private FrameLayout content=null;
	private View         line=null;

	/**
	 * Header height, passed through MobileHelper.dip2px for each header view in addTab and again
	 * in Bind.
	 */
	private int _head_height=40;
	/**
	 * -1 leaves icons at their natural size; any other value makes each view tagged Icon square at
	 * that size during Bind.
	 */
	private int _head_icon_height=-1;
	/**
	 * -1 keeps the blue badge background from createNumView; otherwise Bind applies this resource
	 * to each view tagged Num.
	 */
	private int _head_num_resid=-1;
	/**
	 * Cursor strip thickness; zero or less hides the cursor in Bind.
	 */
	private int _cursor_height=2;

	/**
	 * -1 lets content fill the remaining height through weight 1; 0 hides it; a positive value
	 * fixes its height and sets weight 0.
	 */
	private int _content_height=-1;
	/**
	 * -1 keeps the 1-unit line set in InitLine; 0 hides the line; a positive value sets its
	 * height.
	 */
	private int _line_height=-1;

	/**
	 * viewHeads, baseTab and tlist are parallel: entry i of each describes tab i, and
	 * MyOnClickListener indices point into all three, so they must grow and clear together.
	 */
	private ArrayList<View> viewHeads=new ArrayList<View>();
	private ArrayList<BaseTab> baseTab=new ArrayList<BaseTab>();
	/**
	 * Replaced by UtilHelper.generateViewId when the content frame is first created; that frame's
	 * id is the container id used in fragment transactions.
	 */
	private int viewFrameId=10000;

	/**
	 * T123 stacks header, line and content from the top; T321 reverses the stack and puts the
	 * cursor above the tab row.
	 */
	public static enum Direction{T123, T321};
	private String _line_color="#cccccc";
	private String _cursor_color="#f2782f";
	private String _text_defcolor="#666666";
	private String _text_selcolor="#f2782f";
	private Direction _direction=Direction.T123;
	/**
	 * 0 is fixed, where tabs divide the screen width; 1 is scroll, where each tab is
	 * _head_scroll_width wide inside a HorizontalScrollView. Any other value takes the fixed
	 * branches.
	 */
	private int _head_mode=0;
	private int _head_scroll_width=100;

	ImageView  scroll_cursor=null;
	LinearLayout scroll_nav=null;
	/**
	 * Pixel width of one tab. It is used as the cursor width and as the step for cursor animation
	 * and scrolling, and is set by initTabView.
	 */
	int tabWidth_scroll = 0;

	private Context context;	
	public static String TAG="TabFramentView";
	
	DisplayMetrics dm;
	int screenW;
	int tabWidth;

	public TabFramentView_bak(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public TabFramentView_bak(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public TabFramentView_bak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	private void init() {
		if(this.isInEditMode()==false){
			// The edit-mode guard keeps the layout editor away from display metrics; screenW is
			// the pixel width that fixed-mode tabs divide.
			viewFrameId=(int) System.currentTimeMillis();
			dm = context.getResources().getDisplayMetrics();
			screenW = dm.widthPixels;
			this.setOrientation(LinearLayout.VERTICAL);
		}
	}

	/**
	 * Rebuilds the skeleton from the current settings. removeAllViews detaches content, but the
	 * content field is kept, so InitContent re-adds the same frame with its id and any fragments
	 * inside it. The line and header are recreated.
	 */
	private void initTabView(){
		//先移除旧的head和line,content放回原位
		removeAllViews();
		scroll_cursor=null;
		head=null;
		line=null;
		switch(_direction){
		case T123:
			switch(_head_mode){
			default:
				InitHead_Fixed(_head_height);
				// Example: screenW 1080 with 4 tabs gives 270 px per tab. With no tabs, the
				// previous width is kept and no division by zero occurs.
				if (viewHeads.size() > 0) {
					tabWidth_scroll = screenW / viewHeads.size();
				}
				break;
			case 1:
				InitHead_Scroll(_head_height);
				tabWidth_scroll = (int) MobileHelper.dip2px(context,
						_head_scroll_width);
				break;
			}
			InitLine();
			InitContent();
			break;
		case T321:
			InitContent();
			InitLine();
			switch (_head_mode) {
			default:
				InitHead_Fixed(_head_height);
				if (viewHeads.size() > 0) {
					tabWidth_scroll = screenW / viewHeads.size();
				}
				break;
			case 1:
				InitHead_Scroll(_head_height);
				tabWidth_scroll = (int) MobileHelper.dip2px(context,
						_head_scroll_width);
				break;
			}
			break;
		}	
		// The header builders create the cursor MATCH_PARENT wide; narrowing it to one tab width
		// makes it mark a single tab.
		if (scroll_cursor != null) {
			scroll_cursor.getLayoutParams().width = tabWidth_scroll;
		}
	}
	//head_mode: 0 fixed; 1 scroll;
	public void setHeadMode(int mode) {
		_head_mode = mode;
	}
	
	public void setHeadScrollWitdh(int width) {
		_head_scroll_width=width;
	}
	
	public void setContentHeight(int height){
		_content_height=height;
	}
	
	public void setDirection(Direction direction){
		_direction=direction;
	}

	public void setHeadLineColor(String color) {
		_line_color=color;
	}

	public void setHeadLineHeight(int height) {
		_line_height=height;
	}
	
	public void setHeadHeight(int height){
		_head_height=height;
	}

	public void setHeadIconHeight(int height) {
		_head_icon_height=height;
	}

	public void setHeadTextColor(String defcolor, String selcolor) {
		_text_defcolor=defcolor;
		_text_selcolor=selcolor;
	}

	public void setHeadNumRes(int resid) {
		_head_num_resid=resid;
	}

	public void setCursorHeight(int height) {
		_cursor_height=height;
	}

	/**
	 * initTabView nulls line, so a new view is normally created here. Its height is reset to 1 and
	 * Bind may change it later according to _line_height.
	 */
	private void InitLine(){
		//重复初始化
		if(line==null){
			line=new View(context);
			this.addView(line);
		}
		line.setBackgroundColor(Color.parseColor(_line_color));
		line.getLayoutParams().height=(int)MobileHelper.dip2px(context, 1);
	}

	/**
	 * Nests header > HorizontalScrollView > vertical panel > tab row and cursor. The scroll bar is
	 * hidden, and onScrollCursor drives smooth scrolling by finding the scroll view as the
	 * header's first child.
	 */
	private void InitHead_Scroll(int def_height){
		int scroll_height=LayoutParams.WRAP_CONTENT;
		//head层
		head=new LinearLayout(context);
		head.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(head);
		LinearLayout.LayoutParams head_params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		head.setLayoutParams(head_params);

		//scroll层
		HorizontalScrollView scroll_view= new HorizontalScrollView(context);
		scroll_view.setHorizontalScrollBarEnabled(false);
		head.addView(scroll_view);
		LinearLayout.LayoutParams scrollview_params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scroll_view.setLayoutParams(scrollview_params);

		//panel层
		LinearLayout scroll_panel=new LinearLayout(context);
		scroll_panel.setOrientation(LinearLayout.VERTICAL);
		scroll_view.addView(scroll_panel);
		// For T321 the cursor goes above the tab row, on the side facing the content, which lies
		// above the header.
		switch(_direction){
		case T123:
			//scroll_nav层
			scroll_nav=new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			//scroll_cursor层
			scroll_cursor=new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			break;
		case T321:
			//scroll_cursor层
			scroll_cursor=new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			//scroll_nav层
			scroll_nav=new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			break;
		}

		FrameLayout.LayoutParams scroll_panel_params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		scroll_panel.setLayoutParams(scroll_panel_params);

		LinearLayout.LayoutParams scroll_cursor_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)MobileHelper.dip2px(context, _cursor_height));
		scroll_cursor.setLayoutParams(scroll_cursor_params);
 
		LinearLayout.LayoutParams scroll_nav_params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, scroll_height);
		scroll_nav.setLayoutParams(scroll_nav_params);
	}

	@SuppressWarnings("deprecation")
	private void InitHead_Fixed(int def_height) {
		int scroll_height = LayoutParams.WRAP_CONTENT;

		//head层
		head = new LinearLayout(context);
		head.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(head);
		LinearLayout.LayoutParams head_params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		head.setLayoutParams(head_params);

		// scroll层
		LinearLayout scroll_view = new LinearLayout(context);
		head.addView(scroll_view);
		LinearLayout.LayoutParams scrollview_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scroll_view.setLayoutParams(scrollview_params);

		// panel层
		LinearLayout scroll_panel = new LinearLayout(context);
		scroll_panel.setOrientation(LinearLayout.VERTICAL);
		scroll_view.addView(scroll_panel);
		switch (_direction) {
		case T123:
			// scroll_nav层
			scroll_nav = new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			// scroll_cursor层
			scroll_cursor = new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			break;
		case T321:
			// scroll_cursor层
			scroll_cursor = new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			// scroll_nav层
			scroll_nav = new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			break;
		}

		LinearLayout.LayoutParams scroll_panel_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scroll_panel.setLayoutParams(scroll_panel_params);

		LinearLayout.LayoutParams scroll_cursor_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,(int) MobileHelper.dip2px(context, _cursor_height));
		scroll_cursor.setLayoutParams(scroll_cursor_params);

		LinearLayout.LayoutParams scroll_nav_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, scroll_height);
		scroll_nav.setLayoutParams(scroll_nav_params);
	}

	/**
	 * The else branch re-attaches the kept frame after removeAllViews. Weight 1 with MATCH_PARENT
	 * height makes it take the space left by the header and line, unless Bind fixes a height.
	 */
	private void InitContent(){
		//重复初始化
		if(content==null){
			viewFrameId=UtilHelper.generateViewId();
			content=new FrameLayout(context);
			content.setId(viewFrameId);
			this.addView(content);
		}else if(content.getParent()==null){
			this.addView(content);
		}
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.weight=1.0f;
		content.setLayoutParams(params);
	}

	public void setCursorColor(String color) {
		_cursor_color=color;
	}

	/**
	 * 切换显示的Fragment，其余的Fragment隐藏
	 * 
	 * @param fromFragment
	 * @param toFragment
	 * @param index
	 */
	private BaseFragment _currBaseFragment = null;
	private BaseTabFragment _currBaseTabFragment = null;
	/**
	 * Does nothing when toFragment is already current. Otherwise it hides every tab's BaseFragment
	 * in one transaction, adds the target into the content frame on first use (tagged with its
	 * tlist title), shows it and commits. context must be a FragmentActivity.
	 */
	private void switchFragment(BaseFragment fromFragment, BaseFragment toFragment, int index) {
		if (_currBaseFragment != toFragment) {
			_currBaseFragment = toFragment;
			FragmentManager childFragmentManager = ((FragmentActivity)context).getSupportFragmentManager(); // 获得FragmentManager
			FragmentTransaction transaction = childFragmentManager.beginTransaction(); // 开始一个Transaction

			for(BaseTab item : baseTab)
			{
				if(item._BaseFragment!=null)
					transaction.hide(item._BaseFragment);
			}
			// The add happens only once per fragment, so later visits just show the same instance
			// again.
			if (!toFragment.isAdded()) { // 先判断是否被add过
				transaction.add(content.getId(), toFragment, tlist.get(index).title);
			}
			transaction.show(toFragment).commit(); // 显示当前的Fragment
		}
	}

	private List<TabViewClass> tlist=new ArrayList<TabViewClass>();
	/**
	 * Per-tab record that onClickState reads for icon resources; DefIcon and SelIcon stay 0 for
	 * layout-resource tabs.
	 */
	public class TabViewClass {
		public String title="";
		public int Head_ResID=0;
		public int DefIcon=0;
		public int SelIcon=0;
	}
	
	/**
	 * These overloads wrap the fragment in a BaseTab. Title-only and resource-only forms create a
	 * tab with no fragment, and selecting such a tab only updates the headers, the cursor and the
	 * listener.
	 */
	public void addTab(String title, BaseTabFragment tab){
		addTab(title, 0, 0, new BaseTab(tab));
	}
	
	public void addTab(String title){
		addTab(title, 0, 0, new BaseTab());
	}
	
	public void addTab(String title, BaseFragment tab){
		addTab(title, 0, 0, new BaseTab(tab));
	}

	public void addTab(String title, int DefIcon, int SelIcon){
		addTab(title, DefIcon, SelIcon, new BaseTab());
	}

	public void addTab(String title, int DefIcon, int SelIcon, BaseFragment tab){
		addTab(title, DefIcon, SelIcon, new BaseTab(tab));
	}
	
	public void addTab(String title, int DefIcon, int SelIcon, BaseTabFragment tab){
		addTab(title, DefIcon, SelIcon, new BaseTab(tab));
	}
	
	public void addTab(int Head_ResID, BaseFragment tab) {
		addTab(Head_ResID, new BaseTab(tab));
	}

	public void addTab(int Head_ResID) {
		addTab(Head_ResID, new BaseTab());
	}

	public void addTab(int Head_ResID, BaseTabFragment tab) {
		addTab(Head_ResID, new BaseTab(tab));
	}
	
	/**
	 * Inflates a caller's layout as the header. Views in it tagged Icon, Text or Num get the same
	 * sizing, recoloring and badge handling as built headers. The click index is viewHeads.size()
	 * read before the add, which is the tab's position.
	 */
	private void addTab(int Head_ResID, BaseTab tab) {
		View head = LayoutInflater.from(context).inflate(Head_ResID,null);
		switch (_head_mode) {
		default:
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			params.weight = 1.0f;
			head.setLayoutParams(params);
			head.setOnClickListener(new MyOnClickListener(viewHeads.size()));
			break;
		case 1:
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) MobileHelper.dip2px(
							context, _head_height));
			params1.gravity = Gravity.CENTER;
			params1.width = (int) MobileHelper.dip2px(context,
					_head_scroll_width);
			head.setLayoutParams(params1);
			head.setOnClickListener(new MyOnClickListener(viewHeads.size()));
			break;
		}
		viewHeads.add(head);
		baseTab.add(tab);
		
		TabViewClass tmp=new TabViewClass();
		tmp.Head_ResID=Head_ResID;
		tlist.add(tmp);
	}
	
	/**
	 * Builds a header: a RelativeLayout holding a centered vertical panel with an icon area and a
	 * text area.
	 */
	private void addTab(String title,int DefIcon,int SelIcon, BaseTab tab) {
		RelativeLayout head =new RelativeLayout(context);
		switch(_head_mode){
		default:
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity=Gravity.CENTER;
			params.weight=1.0f;
			head.setLayoutParams(params);
			head.setOnClickListener(new MyOnClickListener(viewHeads.size()));
			break;
		case 1:
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) MobileHelper.dip2px(
							context, _head_height));
			params1.gravity = Gravity.CENTER;
			params1.width = (int) MobileHelper.dip2px(context,
					_head_scroll_width);
			head.setLayoutParams(params1);
			head.setOnClickListener(new MyOnClickListener(viewHeads.size()));
			break;
		}
		
		LinearLayout _panel=new LinearLayout(context);
		RelativeLayout.LayoutParams panel_params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panel_params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		_panel.setLayoutParams(panel_params);
		_panel.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout _icon=new RelativeLayout(context);
		LinearLayout.LayoutParams _icon_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		_icon_params.gravity=Gravity.CENTER;
		_icon.setLayoutParams(_icon_params);
		
		RelativeLayout _text=new RelativeLayout(context);
		LinearLayout.LayoutParams _text_param=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		_text_param.gravity=Gravity.CENTER;
		_text.setLayoutParams(_text_param);
		
		// An empty title hides the text area, leaving an icon-only tab.
		if(title.isEmpty()==true){
			_text.setVisibility(View.GONE);
		}
		
		// Icons appear only when both resources are positive, and the badge then sits in the icon
		// area.
		if(DefIcon>0 && SelIcon>0){
			ImageView _img = new ImageView(context);
			RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			_img.setId(1001);
			_img.setTag("Icon");
			_img.setBackgroundResource(DefIcon);
			_img.setLayoutParams(img_params);
			_icon.addView(_img);
			_icon.addView(createNumView(_img.getId()));
			_panel.addView(_icon);
		}
		
		TextView _t = new TextView(context);
		RelativeLayout.LayoutParams t_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		t_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		t_params.topMargin = (int) MobileHelper.dip2px(context, 2);
		_t.setId(1003);
		_t.setTag("Text");
		_t.setLayoutParams(t_params);
		_t.setTextColor(Color.parseColor(_text_defcolor));
		_t.setText(title);
		_text.addView(_t);
		// The badge goes beside the text only for text-only tabs. When exactly one icon resource
		// is set, the tab gets neither an icon nor a badge.
		if(DefIcon==0 && SelIcon==0)
			_text.addView(createNumView(_t.getId()));
		
		_panel.addView(_text);
		head.addView(_panel);
		
		viewHeads.add(head);
		baseTab.add(tab);
		
		TabViewClass tmp=new TabViewClass();
		tmp.DefIcon=DefIcon;
		tmp.SelIcon=SelIcon;
		tlist.add(tmp);
	}
	
	/**
	 * The badge starts hidden with text 0, pinned top-right with a 10-unit right margin. Bind may
	 * swap its background, and onBindItem receives it so the listener can show counts.
	 */
	private View createNumView(int id){
		TextView Num=new TextView(context);
		RelativeLayout.LayoutParams Num_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Num_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Num_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Num_params.topMargin=(int)MobileHelper.dip2px(context, 0);
		Num_params.rightMargin=(int)MobileHelper.dip2px(context, 10);
		Num.setId(1002);
		Num.setTag("Num");
		Num.setLayoutParams(Num_params);
		Num.setTextColor(Color.parseColor("#ffffff"));
		Num.setBackgroundColor(Color.parseColor("#0000ff"));
		Num.setText("0");
		Num.setVisibility(View.GONE);
		Num.setGravity(Gravity.CENTER);
		return Num;
	}

	//childtab
	public class BaseTab{
		public BaseFragment _BaseFragment=null;
		public BaseTabFragment _BaseTabFragment=null;

		public BaseTab(){}
		public BaseTab(BaseFragment tab){
			_BaseFragment=tab;
		}
		public BaseTab(BaseTabFragment tab){
			_BaseTabFragment=tab;
		}
	}

	//interface
	public interface OnTabListener {
		public void onBindItem(View headview,View num, View contentview, int position);
		public void onPageSelected(View headview, View contentview, int position);
	}

	OnTabListener TabListener;
	/**
	 * Call this after all settings and addTab calls. It rebuilds the skeleton, moves each header
	 * into the tab row, applies the size options, then selects tab 0. At least one tab is needed,
	 * because that selection reads baseTab.get(0).
	 */
	public void Bind(OnTabListener tabListener) {
		TabListener=tabListener;
		initTabView();
		int i=0;
		for (View item : viewHeads) {
			switch (_head_mode) {
			default:
				scroll_nav.addView(item);
				LinearLayout.LayoutParams item_params = (LinearLayout.LayoutParams) item
						.getLayoutParams();
				item_params.weight = 1.0f;
				item_params.height = (int) MobileHelper.dip2px(context,
						_head_height);
				item.setLayoutParams(item_params);
				break;
			case 1:
				scroll_nav.addView(item);
				LinearLayout.LayoutParams item_params1 = (LinearLayout.LayoutParams) item
						.getLayoutParams();
				item_params1.width = (int) MobileHelper.dip2px(context,
						_head_scroll_width);
				item_params1.height = (int) MobileHelper.dip2px(context,
						_head_height);
				item.setLayoutParams(item_params1);
				break;
			}
			
			ImageView Icon = null;
			TextView Num = null;
			Num = (TextView) viewHeads.get(i).findViewWithTag("Num");
			Icon = (ImageView) viewHeads.get(i).findViewWithTag("Icon");
			// The single icon height value sets both dimensions.
			if(Icon!=null && _head_icon_height!=-1){
				RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) Icon.getLayoutParams();
				Params.height = (int) MobileHelper.dip2px(context, _head_icon_height);
				Params.width = (int) MobileHelper.dip2px(context, _head_icon_height);
			}
			if(Num!=null && _head_num_resid!=-1)
				Num.setBackgroundResource(_head_num_resid);
			if(TabListener!=null){
				BaseTab _base=baseTab.get(i);
				// A fragment that has not been added yet has no view, so the content frame is
				// passed instead.
				View fragmentView=(_base._BaseFragment!=null?_base._BaseFragment.getView(): null);
				if(fragmentView==null)
					fragmentView=content;
				TabListener.onBindItem(item, Num, fragmentView, i);
			}
			i++;
		}
		
		//改变光标高度，0为隐藏
		if(_cursor_height<=0)
			scroll_cursor.setVisibility(View.GONE);
		//内容区域
		if(_content_height==0){
			content.setVisibility(View.GONE);
		}else if(_content_height>0){
			LinearLayout.LayoutParams _content_params=(LinearLayout.LayoutParams)content.getLayoutParams();
			_content_params.height=(int)MobileHelper.dip2px(context, _content_height);
			_content_params.weight=0;
			content.setLayoutParams(_content_params);
		}
		//线条
		if(_line_height==0){
			line.setVisibility(View.GONE);
		}else if(_line_height>0){
			LinearLayout.LayoutParams _line_params=(LinearLayout.LayoutParams)line.getLayoutParams();
			_line_params.height=(int)MobileHelper.dip2px(context, _line_height);
			line.setLayoutParams(_line_params);
		}
		// Selecting through setCurrentTab runs the same path as a click, so the first tab's
		// content is shown and the listener gets onPageSelected for position 0.
		setCurrentTab(0);
	}
	
	public int getTabCount
	(){
		return tlist.size();
	}
	
	/**
	 * Clears the three lists together and rebuilds an empty skeleton. The content frame and any
	 * fragments already added to the activity remain.
	 */
	public void clearTab(){
		tlist.clear();
		viewHeads.clear();
		baseTab.clear();
		initTabView();
	}
	
	/**
	 * Uses a fresh listener rather than the header's own. The previous cursor position lives in
	 * the cursor's tag, so the cursor still animates from the last tab.
	 */
	public void setCurrentTab(int index){
		MyOnClickListener listener=new MyOnClickListener(index);
		listener.onClick();
	}
	
	/**
	 * Walks the headers with tlist in step. The selected tab gets SelIcon and _text_selcolor, the
	 * others DefIcon and _text_defcolor, and headers without an Icon or Text tag skip that part.
	 */
	public void onClickState(int position){
		int i = 0;
		for (View item : viewHeads) {
			TabViewClass tv = tlist.get(i);
			ImageView Icon = (ImageView) item.findViewWithTag("Icon");
			TextView Text = (TextView) item.findViewWithTag("Text");
			if (Icon != null) {
				if (i == position)
					Icon.setBackgroundResource(tv.SelIcon);
				else
					Icon.setBackgroundResource(tv.DefIcon);
			}
			if (Text != null) {
				if (i == position)
					Text.setTextColor(Color.parseColor(_text_selcolor));
				else
					Text.setTextColor(Color.parseColor(_text_defcolor));
			}
			i++;
		}
	}

	/**
	 * Each instance is bound to one tab index at creation.
	 */
	public class MyOnClickListener implements OnClickListener{
		private int index = 0;  
		private int offsetX=0;
		public MyOnClickListener(int position) {
			index = position;  
		}
		@Override
		public void onClick(View v) {
			onClick();
		}

		public void onClick() {
			//如果使用了基础类Fragment 则同时判断当前Fragment 切换之
			BaseTab _base=baseTab.get(index);
			// Fragment tabs first drop any BaseTabFragment view, since that view sits directly in
			// content and would otherwise stay beside the fragment.
			if (_base._BaseFragment != null) {
				//移除TabFragment的视图
				if (_currBaseTabFragment != null) {
					content.removeView(_currBaseTabFragment.CurrView);
					_currBaseTabFragment = null;
				}
				BaseFragment baseFragment = _base._BaseFragment;	
				switchFragment(_currBaseFragment, baseFragment, index);
			}else if(_base._BaseTabFragment!=null){
				// Reselecting the current BaseTabFragment keeps its view. Switching hides any
				// shown BaseFragment and replaces the old view in content.
				if (_currBaseTabFragment != _base._BaseTabFragment) {
					//隐藏当前Fragment,它的视图留在content里
					if (_currBaseFragment != null) {
						((FragmentActivity)context).getSupportFragmentManager().beginTransaction().hide(_currBaseFragment).commit();
						_currBaseFragment = null;
					}
					if (_currBaseTabFragment != null)
						content.removeView(_currBaseTabFragment.CurrView);
					_currBaseTabFragment=_base._BaseTabFragment;
					// onCreateView is called on every switch to this tab, before its CurrView is
					// added.
					_currBaseTabFragment.onCreateView(context);
					content.addView(_currBaseTabFragment.CurrView);
				}
			}
			// Header state and the cursor update even for tabs with no fragment.
			onClickState(index);
			onScrollCursor(index);
			if(TabListener!=null){
				View fragmentView=(_base._BaseFragment!=null? _base._BaseFragment.getView() : null);
				if(fragmentView==null)
					fragmentView=content;
				TabListener.onPageSelected(viewHeads.get(index), fragmentView, index);
			}
		} 
		
		/**
		 * The cursor's tag stores its last x offset, so each animation starts where the previous
		 * one ended. Example: with 240 px tabs, moving from tab 1 to tab 3 animates 240 to 720 and
		 * stores 720.
		 */
		public void onScrollCursor(int position){
			int scroll_Offset=2; //cursor_head偏移
			if (scroll_cursor != null) {
				if (scroll_cursor.getTag() != null) {
					offsetX = Integer.parseInt(scroll_cursor.getTag().toString()); 
				}
				switch (_head_mode) {
				case 0:
					break;
				case 1:
					HorizontalScrollView scroll_view=(HorizontalScrollView)head.getChildAt(0);
					// In scroll mode, the row scrolls so the selected tab sits two tab widths from
					// the left edge. For example, position 5 with 300 px tabs scrolls to 900.
					scroll_view.smoothScrollTo((position-scroll_Offset)*tabWidth_scroll, 0);
					break;
				}
				TranslateAnimation animation = new TranslateAnimation(offsetX, tabWidth_scroll * position, 0, 0); 
		        // setFillAfter keeps the cursor drawn at the end point while its layout position
		        // stays at the row start, which is why offsets are measured from there.
		        animation.setFillAfter(true); 
		        animation.setDuration(300);  
		        scroll_cursor.startAnimation(animation); 
		        scroll_cursor.setTag(tabWidth_scroll * position);
			}
		} 
	}
}
