/*
 * Builds a tab bar with a content area below or above it inside a vertical LinearLayout. Callers
 * set options, register tabs with addTab, then call Bind, which lays out the head, a separator
 * line and a content FrameLayout, attaches the head views and selects tab 0. A tab can be backed
 * by a support-library fragment shown in the content frame through fragment transactions, by a
 * BaseTabFragment whose CurrView is added to the frame directly, or by nothing. Three lists
 * (viewHeads, baseTab, tlist) are filled together and share indices, and each head's click
 * listener carries its index. Selecting a tab recolours the heads, swaps the page, slides the
 * cursor bar and notifies OnTabListener.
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

public class TabFramentView extends LinearLayout {
	public static String TAG = "TabFramentView";
	private Context context;
	private LinearLayout head = null;
	private FrameLayout content = null;
	private View line = null;

	/**
	 * Heights and widths below are in dp and go through MobileHelper.dip2px where they are
	 * applied; -1 means "leave the built-in size".
	 */
	private int _head_height = 40;
	private int _head_icon_height = -1;
	private int _head_num_resid = -1;
	/**
	 * A value of zero or less makes Bind hide the cursor bar.
	 */
	private int _cursor_height = 2;
	/**
	 * -1 lets the content take the remaining height with weight 1, 0 hides it, and a positive
	 * value fixes it at that many dp with weight 0.
	 */
	private int _content_height = -1;
	/**
	 * -1 keeps the 1dp height InitLine gives the line, 0 hides the line, and a positive value sets
	 * it in dp.
	 */
	private int _line_height = -1;

	/**
	 * viewHeads, baseTab and tlist get one entry per addTab call, so index i in each refers to the
	 * same tab.
	 */
	private ArrayList<View> viewHeads = new ArrayList<View>();
	private ArrayList<BaseTab> baseTab = new ArrayList<BaseTab>();
	/**
	 * Replaced in init and again in InitContent; the id the content frame ends up with is the
	 * container id switchFragment passes to the fragment transaction.
	 */
	private int viewFrameId = 10000;

	/**
	 * Set by Bind; while it is null no callbacks are made.
	 */
	OnTabListener TabListener;

	/**
	 * Colour strings go through Color.parseColor when views are built or recoloured, which throws
	 * IllegalArgumentException for a string it cannot parse.
	 */
	private String _line_color = "#cccccc";
	private String _cursor_color = "#f2782f";
	private String _text_defcolor = "#666666";
	private String _text_selcolor = "#f2782f";
	private TabFramentView.Direction _direction = TabFramentView.Direction.T123;
	// 1 = scrollable head with fixed tab width, otherwise tabs share the screen width
	private int _head_mode = 0;
	/**
	 * Width of each tab in dp when _head_mode is 1; also the cursor width in that mode.
	 */
	private int _head_scroll_width = 100;

	/**
	 * These setters only store values. Head mode, head height, scroll width and default text
	 * colour are read by addTab, so they must be set before the tabs are added; the rest are read
	 * when Bind runs.
	 */
	public void setHeadMode(int head_mode) {
		this._head_mode = head_mode;
	}

	public void setHeadScrollWitdh(int head_scroll_width) {
		this._head_scroll_width = head_scroll_width;
	}

	public void setContentHeight(int content_height) {
		this._content_height = content_height;
	}

	public void setDirection(TabFramentView.Direction _direction) {
		this._direction = _direction;
	}

	public void setHeadLineColor(String _line_color) {
		this._line_color = _line_color;
	}

	public void setHeadLineHeight(int _line_height) {
		this._line_height = _line_height;
	}

	public void setHeadHeight(int height) {
		this._head_height = height;
	}

	public void setHeadIconHeight(int height) {
		this._head_icon_height = height;
	}

	public void setHeadTextColor(String _text_defcolor, String _text_selcolor) {
		this._text_defcolor = _text_defcolor;
		this._text_selcolor = _text_selcolor;
	}

	public void setHeadNumRes(int head_num_resid) {
		this._head_num_resid = head_num_resid;
	}

	public void setCursorHeight(int height) {
		this._cursor_height = height;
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

	DisplayMetrics dm;
	int screenW;
	int tabWidth;

	private void init() {
		// In the layout editor no display metrics are read and no orientation is set.
		if(isInEditMode()){
			return;
		}
		this.viewFrameId = (int) System.currentTimeMillis();
		dm = context.getResources().getDisplayMetrics();
		// Read once, so fixed-mode tab widths use the screen width at construction time.
		screenW = dm.widthPixels;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Builds the view tree in the order chosen by _direction: T123 stacks head, line, content top
	 * to bottom; T321 stacks content, line, head. Bind calls this before attaching the head views,
	 * so the nav row it creates is the one they go into.
	 */
	private void initTabView() {
		// the head and line built before go, and the content comes back in its place
		removeAllViews();
		// Clearing these makes InitHead and InitLine build new views; content is kept and re-added
		// by InitContent.
		this.scroll_cursor = null;
		this.head = null;
		this.line = null;
		switch (this._direction) {
		case T123:
			switch (this._head_mode) {
			case 1:
				InitHead_Scroll(_head_height);
				// In scroll mode each tab has a fixed dp width, e.g. 100dp at density 3 gives
				// 300px per tab.
				tabWidth_scroll = (int) MobileHelper.dip2px(context,
						_head_scroll_width);
				break;
			default:
				InitHead_Fixed(_head_height);
				// Tabs share the screen equally with integer division, e.g. 1080px over 7 tabs
				// gives 154px; with no tabs the previous width is left as it was.
				if (viewHeads.size() > 0)
					tabWidth_scroll = screenW / viewHeads.size();
				break;
			}
			InitLine();
			InitContent();
			break;
		case T321:
			InitContent();
			InitLine();
			switch (this._head_mode) {
			case 1:
				InitHead_Scroll(_head_height);
				tabWidth_scroll = (int) MobileHelper.dip2px(context,
						_head_scroll_width);
				break;
			default:
				InitHead_Fixed(_head_height);
				if (viewHeads.size() > 0)
					tabWidth_scroll = screenW / viewHeads.size();
				break;
			}
			break;
		}
		// The cursor is one tab wide; onScrollCursor moves it by multiples of this width.
		if (scroll_cursor != null) {
			scroll_cursor.getLayoutParams().width = tabWidth_scroll;
		}

	}

	private void InitLine() {
		// The line is nulled in initTabView, so a new one is created on each rebuild.
		if (this.line == null) {
			this.line = new View(context);
			this.addView(line);
		}
		this.line.setBackgroundColor(Color.parseColor(_line_color));
		// getLayoutParams is non-null here because addView gave the view LinearLayout's default
		// params.
		this.line.getLayoutParams().height = (int) MobileHelper.dip2px(context,
				1);
	}

	/**
	 * Builds head > HorizontalScrollView > vertical panel > nav row plus cursor. onScrollCursor
	 * relies on the HorizontalScrollView being head's first child.
	 */
	private void InitHead_Scroll(int height) {
		this.head = new LinearLayout(context);
		this.head.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(head);
		LayoutParams headParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.head.setLayoutParams(headParams);

		HorizontalScrollView scroll_view = new HorizontalScrollView(context);
		scroll_view.setHorizontalScrollBarEnabled(false);
		head.addView(scroll_view);
		LayoutParams scrollViewParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll_view.setLayoutParams(scrollViewParams);

		LinearLayout scroll_panel = new LinearLayout(context);
		scroll_panel.setOrientation(LinearLayout.VERTICAL);
		scroll_view.addView(scroll_panel);
		// The cursor is placed on the side of the nav row that faces the content: below it for
		// T123, above it for T321.
		switch (_direction) {
		case T123:
			scroll_nav = new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			scroll_cursor = new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			break;
		case T321:
			scroll_cursor = new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			scroll_nav = new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			break;
		default:
			break;
		}

		// The panel sits inside a HorizontalScrollView, a FrameLayout, so it needs FrameLayout
		// params.
		FrameLayout.LayoutParams scroll_panel_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		scroll_panel.setLayoutParams(scroll_panel_params);

		// Full width here; initTabView narrows the cursor to one tab width once the head is built.
		LayoutParams scroll_cursor_params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) MobileHelper.dip2px(context, _cursor_height));
		scroll_cursor.setLayoutParams(scroll_cursor_params);
		LayoutParams scroll_nav_params = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll_nav.setLayoutParams(scroll_nav_params);

	}

	/**
	 * Same tree as InitHead_Scroll but with a plain LinearLayout where the scroll view would be,
	 * so the head cannot scroll and tabs split the width by weight.
	 */
	private void InitHead_Fixed(int height) {
		this.head = new LinearLayout(context);
		this.head.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(head);
		LayoutParams headParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.head.setLayoutParams(headParams);

		LinearLayout scroll_view = new LinearLayout(context);
		head.addView(scroll_view);
		LayoutParams scrollViewParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll_view.setLayoutParams(scrollViewParams);

		LinearLayout scroll_panel = new LinearLayout(context);
		scroll_panel.setOrientation(LinearLayout.VERTICAL);
		scroll_view.addView(scroll_panel);
		switch (_direction) {
		case T123:
			scroll_nav = new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			scroll_cursor = new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			break;
		case T321:
			scroll_cursor = new ImageView(context);
			scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
			scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
			scroll_panel.addView(scroll_cursor);
			scroll_nav = new LinearLayout(context);
			scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
			scroll_panel.addView(scroll_nav);
			break;
		default:
			break;
		}

		LayoutParams scroll_panel_params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scroll_panel.setLayoutParams(scroll_panel_params);

		LayoutParams scroll_cursor_params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) MobileHelper.dip2px(context, _cursor_height));
		scroll_cursor.setLayoutParams(scroll_cursor_params);
		LayoutParams scroll_nav_params = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		scroll_nav.setLayoutParams(scroll_nav_params);
	}

	private void InitContent() {
		// The frame is created once and gets a generated id, which stays fixed so fragments
		// already added to it keep their container.
		if (this.content == null) {
			this.viewFrameId = UtilHelper.generateViewId();
			this.content = new FrameLayout(context);
			this.content.setId(viewFrameId);
			this.addView(content);
		} else if (this.content.getParent() == null) {
			this.addView(content);
		}
		LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 makes the frame fill whatever height the head and line leave; Bind overrides
		// this when _content_height is positive.
		params.weight = 1;
		this.content.setLayoutParams(params);
	}

	public void setCursorColor(String color) {
		this._cursor_color = color;
	}

	/**
	 * T123 puts the head at the top, T321 puts it at the bottom.
	 */
	public enum Direction {
		T123, T321
	}

	/**
	 * onBindItem runs once per tab inside Bind; onPageSelected runs after every selection,
	 * including the initial one. contentView is the fragment's view when the tab has a
	 * BaseFragment with a view, otherwise the content frame.
	 */
	public interface OnTabListener {
		void onBindItem(View headView, View numView, View contentView,
				int position);
		
		void onPageSelected(View headView, View contentView,
				int position);

	}

	/**
	 * Per-tab record kept in tlist; onClickState takes the icons from it and switchFragment takes
	 * the fragment tag from it.
	 */
	public class TabViewClass {
		public String title = "";
		public int Head_ResID = 0;
		public int DefIcon = 0;
		public int SelIcon = 0;
	}

	/**
	 * After a click on a fragment-backed or view-backed tab, at most one of these two is non-null.
	 */
	private BaseFragment _currBaseFragment = null;
	private BaseTabFragment _currBaseTabFragment = null;

	/**
	 * Returns early when the target is already current, so re-selecting the same fragment tab
	 * starts no transaction. Otherwise every tab's fragment is hidden and the target shown in one
	 * commit.
	 */
	private void switchFragment(BaseFragment from, BaseFragment to, int postion) {
		if (_currBaseFragment == to) {
			return;
		}
		_currBaseFragment = to;

		FragmentManager manager = ((FragmentActivity) context)
				.getSupportFragmentManager();
		FragmentTransaction transaction = manager
				.beginTransaction();
		for (BaseTab item : baseTab) {
			if (item._BaseFragment == null) {
				continue;
			}
			item._BaseFragment.onDestroyView();
			transaction.hide(item._BaseFragment);
		}
		// The fragment is added to the content frame only the first time; later selections just
		// show it again.
		if (!to.isAdded()) {
			transaction.add(content.getId(), to,
					this.tlist.get(postion).title);
		}
		transaction.show(to).commit();
	}

	/**
	 * Title overloads build a text head with optional icons; int overloads inflate a layout
	 * resource. A tab given no fragment of either kind only changes head state and cursor when
	 * selected.
	 */
	public void addTab(String title, BaseTabFragment childTab) {
		addTab(title, 0, 0, new BaseTab(childTab));
	}

	public void addTab(String title) {
		addTab(title, 0, 0, new BaseTab());
	}

	public void addTab(String title, BaseFragment childTab) {
		addTab(title, 0, 0, new BaseTab(childTab));
	}

	public void addTab(String title, int DefIcon, int SelIcon) {
		addTab(title, DefIcon, SelIcon, new BaseTab());
	}

	public void addTab(String title, int DefIcon, int SelIcon,
			BaseFragment childTab) {
		this.addTab(title, DefIcon, SelIcon, new BaseTab(childTab));
	}

	public void addTab(String title, int DefIcon, int SelIcon,
			BaseTabFragment childTab) {
		this.addTab(title, DefIcon, SelIcon, new BaseTab(childTab));
	}

	public void addTab(int Head_ResID, BaseFragment childTab) {
		this.addTab(Head_ResID, new BaseTab(childTab));
	}

	public void addTab(int Head_ResID) {
		this.addTab(Head_ResID, new BaseTab());
	}

	public void addTab(int Head_ResID, BaseTabFragment childTab) {
		this.addTab(Head_ResID, new BaseTab(childTab));
	}

	private void addTab(int Head_ResID, BaseTab childTab) {
		View headView;
		// Inflated without a root, so the head gets its layout params here instead of from the
		// layout file.
		headView = LayoutInflater.from(context).inflate(Head_ResID, null);
		switch (_head_mode) {
		case 1:
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) MobileHelper.dip2px(context, _head_height));
			params.gravity = Gravity.CENTER;
			params.width = (int) MobileHelper.dip2px(context,
					_head_scroll_width);
			headView.setLayoutParams(params);
			// The listener index is the list size before this tab is appended, which is the index
			// the tab gets in all three lists.
			headView.setOnClickListener(new MyOnClickListener(this.viewHeads
					.size()));
			break;
		default:
			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params2.gravity = Gravity.CENTER;
			params2.weight = 1;
			headView.setLayoutParams(params2);
			headView.setOnClickListener(new MyOnClickListener(this.viewHeads
					.size()));
			break;
		}
		this.viewHeads.add(headView);
		this.baseTab.add(childTab);

		TabViewClass src = new TabViewClass();
		src.Head_ResID = Head_ResID;
		// Only the resource id is recorded; DefIcon and SelIcon stay 0 for these tabs.
		tlist.add(src);
	}

	private void addTab(String title, int DefIcon, int SelIcon, BaseTab childTab) {
		// Builds a RelativeLayout head holding a vertical panel with an optional icon row over a
		// text row.
		RelativeLayout headView = new RelativeLayout(context);
		switch (_head_mode) {
		case 1:
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) MobileHelper.dip2px(context, _head_height));
			params.gravity = Gravity.CENTER;
			params.width = (int) MobileHelper.dip2px(context,
					_head_scroll_width);
			headView.setLayoutParams(params);
			headView.setOnClickListener(new MyOnClickListener(this.viewHeads
					.size()));
			break;
		default:
			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params2.gravity = Gravity.CENTER;
			params2.weight = 1;
			headView.setLayoutParams(params2);
			headView.setOnClickListener(new MyOnClickListener(this.viewHeads
					.size()));
			break;
		}
		LinearLayout panel = new LinearLayout(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		panel.setLayoutParams(params1);
		panel.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout _icon = new RelativeLayout(context);
		LayoutParams iconParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER;
		_icon.setLayoutParams(iconParams);

		RelativeLayout _text = new RelativeLayout(context);
		LayoutParams textParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		_text.setLayoutParams(textParams);
		// An empty title hides the whole text row, leaving only the icon.
		if (title.isEmpty()) {
			_text.setVisibility(View.GONE);
		}
		// The icon row is built only when both icon resources are positive; onClickState swaps
		// between them.
		if (DefIcon > 0 && SelIcon > 0) {
			ImageView icon = new ImageView(context);
			RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			iconImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			icon.setId(1001);
			icon.setTag("Icon");
			icon.setBackgroundResource(DefIcon);
			icon.setLayoutParams(iconImageParams);
			_icon.addView(icon);
			_icon.addView(createNumView(icon.getId()));
			panel.addView(_icon);
		}

		TextView txt = new TextView(context);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textViewParams.topMargin = (int) MobileHelper.dip2px(context, 2);
		txt.setId(1003);
		txt.setTag("Text");
		txt.setLayoutParams(textViewParams);
		txt.setTextColor(Color.parseColor(_text_defcolor));
		txt.setText(title);
		_text.addView(txt);
		// The number badge goes on the text only when both icons are 0. When only one icon id is
		// positive, neither an icon nor a badge is built, and Bind passes null as numView.
		if (DefIcon == 0 && SelIcon == 0) {
			_text.addView(createNumView(txt.getId()));
		}
		panel.addView(_text);

		headView.addView(panel);
		this.viewHeads.add(headView);
		this.baseTab.add(childTab);

		TabViewClass src = new TabViewClass();
		src.DefIcon = DefIcon;
		src.SelIcon = SelIcon;
		tlist.add(src);
	}

	/**
	 * Returns a hidden badge showing "0", pinned to the top-right of its parent with a 10dp right
	 * margin; callers get it through onBindItem and make it visible themselves.
	 */
	private View createNumView(int id) {
		TextView num = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) MobileHelper.dip2px(context, 0);
		params.rightMargin = (int) MobileHelper.dip2px(context, 10);
		num.setId(1002);
		num.setTag("Num");
		num.setLayoutParams(params);
		num.setTextColor(Color.parseColor("#ffffff"));
		num.setBackgroundColor(Color.parseColor("#0000ff"));
		num.setText("0");
		num.setVisibility(GONE);
		num.setGravity(Gravity.CENTER);
		return num;
	}

	/**
	 * Pixel width of one tab, set by initTabView; used for the cursor width, cursor offsets and
	 * scroll position.
	 */
	int tabWidth_scroll = 0;

	/**
	 * Call after all setters and addTab calls: it rebuilds the tree, so settings read here take
	 * effect only through it. It ends by selecting tab 0, so at least one tab must have been added
	 * or baseTab.get(0) throws.
	 */
	public void Bind(OnTabListener tabListener) {
		this.TabListener = tabListener;
		this.initTabView();
		int index = 0;
		for (View headView : viewHeads) {
			switch (_head_mode) {
			case 1:
				scroll_nav.addView(headView);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headView
						.getLayoutParams();
				// Scroll mode fixes each head at _head_scroll_width; fixed mode keeps weight 1 so
				// heads share the nav row.
				params.width = (int) MobileHelper.dip2px(context,
						_head_scroll_width);
				params.height = (int) MobileHelper.dip2px(context, _head_height);
				headView.setLayoutParams(params);
				break;
			default:
				scroll_nav.addView(headView);
				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) headView
						.getLayoutParams();
				params2.weight = 1;
				params2.height = (int) MobileHelper.dip2px(context, _head_height);
				headView.setLayoutParams(params2);
				break;
			}

			// Lookups go by tag, so inflated head layouts get a badge, icon sizing or recolouring
			// only if their views carry the tags "Num", "Icon" or "Text".
			TextView Num = (TextView) viewHeads.get(index).findViewWithTag(
					"Num");
			ImageView Icon = (ImageView) viewHeads.get(index).findViewWithTag(
					"Icon");
			// The icon is made square at _head_icon_height dp.
			if (Icon != null && this._head_icon_height != -1) {
				RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) Icon
						.getLayoutParams();
				Params.height = (int) MobileHelper.dip2px(context,
						_head_icon_height);
				Params.width = (int) MobileHelper.dip2px(context,
						_head_icon_height);
			}
			if (Num != null && this._head_num_resid != -1) {
				Num.setBackgroundResource(_head_num_resid);
			}

			if (this.TabListener != null) {
				BaseTab _base = this.baseTab.get(index);
				View view = _base._BaseFragment != null ? _base._BaseFragment
						.getView() : null;
				// A fragment whose view is not created yet, or a tab without one, reports the
				// content frame instead.
				view = view == null ? content : view;
				this.TabListener.onBindItem(headView, Num, view, index);
			}
			index++;
		}

		// Size overrides are applied after initTabView, replacing the defaults it set.
		if (this._cursor_height <= 0) {
			this.scroll_cursor.setVisibility(View.GONE);
		}
		if (this._content_height == 0) {
			this.content.setVisibility(View.GONE);
		} else if (this._content_height > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content
					.getLayoutParams();
			params.height = (int) MobileHelper.dip2px(context, _content_height);
			params.weight = 0;
			content.setLayoutParams(params);
		}
		if (this._line_height == 0) {
			this.line.setVisibility(View.GONE);
		} else if (this._line_height > 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line
					.getLayoutParams();
			params.height = (int) MobileHelper.dip2px(context, _line_height);
			line.setLayoutParams(params);
		}
		this.setCurrentTab(0);
	}

	public int getTabCount() {
		return tlist.size();
	}

	public void clearTab() {
		tlist.clear();
		viewHeads.clear();
		baseTab.clear();
		this.initTabView();
	}

	private List<TabViewClass> tlist = new ArrayList<TabViewClass>();

	/**
	 * Runs the same path as tapping a head, so the page switch, recolouring, cursor move and
	 * onPageSelected all happen. index must be within the tab count.
	 */
	public void setCurrentTab(int index) {
		MyOnClickListener clickListener = new MyOnClickListener(index);
		clickListener.onClick();
	}

	/**
	 * Walks all heads by index, giving the selected one SelIcon and the selected text colour and
	 * every other head DefIcon and the default colour.
	 */
	public void onClickState(int selectedIndex) {
		int index = 0;
		for (View item : viewHeads) {
			TabViewClass tv = tlist.get(index);
			ImageView Icon = (ImageView) item.findViewWithTag("Icon");
			TextView Text = (TextView) item.findViewWithTag("Text");
			if (Icon != null) {
				if (index == selectedIndex) {
					Icon.setBackgroundResource(tv.SelIcon);
				} else {
					Icon.setBackgroundResource(tv.DefIcon);
				}
			}
			if (Text != null) {
				if (index == selectedIndex) {
					Text.setTextColor(Color.parseColor(_text_selcolor));
				} else {
					Text.setTextColor(Color.parseColor(_text_defcolor));
				}
			}
			index++;
		}
	}

	/**
	 * Rebuilt by InitHead on every initTabView; Bind adds the head views to scroll_nav.
	 */
	ImageView scroll_cursor = null;
	LinearLayout scroll_nav = null;

	/**
	 * A new instance is made per head and per setCurrentTab call, so state that must outlive one
	 * selection, such as the cursor offset, is kept in the cursor's tag.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			onClick();
		}

		public void onClick() {
			BaseTab _base = baseTab.get(index);
			if (_base._BaseFragment != null) {
				// the view tab's page leaves the content
				if (_currBaseTabFragment != null) {
					content.removeView(_currBaseTabFragment.CurrView);
					_currBaseTabFragment = null;
				}
				switchFragment(_currBaseFragment, _base._BaseFragment, index);
			} else if (_base._BaseTabFragment != null) {
				// Re-selecting the current view tab leaves its page as it is and only refreshes
				// head state, cursor and callback.
				if (TabFramentView.this._currBaseTabFragment != _base._BaseTabFragment)
				{
					// the fragment is hidden, its view stays in the content for its tab
					if (_currBaseFragment != null) {
						((FragmentActivity) context).getSupportFragmentManager().beginTransaction().hide(_currBaseFragment).commit();
						_currBaseFragment = null;
					}
					if (_currBaseTabFragment != null) {
						content.removeView(_currBaseTabFragment.CurrView);
					}
					_currBaseTabFragment = _base._BaseTabFragment;
					// onCreateView runs each time this tab becomes current, before its CurrView is
					// added to the frame.
					_base._BaseTabFragment.onCreateView(context);
					content.addView(_base._BaseTabFragment.CurrView);
				}
			}
			// Head state, cursor and callback run for every tab, including tabs with no page.
			onClickState(index);
			onScrollCursor(index);
			if (TabListener != null) {
				View view = _base._BaseFragment != null ? _base._BaseFragment
						.getView() : null;
				view = view == null ? content : view;
				TabListener.onPageSelected(viewHeads.get(index), view,
						index);
			}
		}

		/**
		 * Start of the cursor animation, in pixels; loaded from the cursor's tag, which holds
		 * where the previous animation ended.
		 */
		int offsetX = 0;

		public void onScrollCursor(int position) {
			if (scroll_cursor != null) {
				// No tag means no tab has been selected yet, so the animation starts at 0.
				if (scroll_cursor.getTag() != null) {
					offsetX = Integer.parseInt(scroll_cursor.getTag()
							.toString());
				}
				switch (_head_mode) {
				case 1:
					HorizontalScrollView scroll_view = (HorizontalScrollView) head
							.getChildAt(0);
					// Keeps two tabs visible to the left of the selected one, e.g. position 5 at
					// 300px per tab scrolls to 900; for positions 0 and 1 the target is 0 or
					// negative, at the start of the row.
					scroll_view.smoothScrollTo((position - 2) * tabWidth_scroll,
							0);
					break;

				default:
					break;
				}
				// The cursor stays laid out at x=0 and is only drawn shifted; setFillAfter keeps
				// it at the end point. E.g. 270px tabs, moving from tab 1 to tab 3 animates from
				// 270 to 810, and 810 is stored as the next start.
				TranslateAnimation animation = new TranslateAnimation(offsetX,
						tabWidth_scroll * position, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				scroll_cursor.startAnimation(animation);
				scroll_cursor.setTag(tabWidth_scroll * position);
			}
		}
	}

	/**
	 * Holds the page for one tab: a BaseFragment, a BaseTabFragment, or neither. Each constructor
	 * sets at most one; onClick checks the fragment first.
	 */
	public class BaseTab {
		public BaseFragment _BaseFragment = null;
		public BaseTabFragment _BaseTabFragment = null;

		public BaseTab() {
		}

		public BaseTab(BaseFragment _BaseFragment) {
			this._BaseFragment = _BaseFragment;
		}

		public BaseTab(BaseTabFragment _BaseTabFragment) {
			this._BaseTabFragment = _BaseTabFragment;
		}

	}
}
