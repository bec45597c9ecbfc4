/*
 * Builds a row of tab heads with an optional colored cursor strip and a divider line, and reports
 * which head was tapped. addTab queues heads into two parallel lists that keep one view and one
 * icon record per position, either inflating a layout or building from a title and two icon
 * resources. bind then builds the container once, a horizontal scroll view in mode 1 or a plain
 * row otherwise, moves the heads into it and lays icons out against text. The setters are read
 * when addTab and bind run, so configuration has to come first. A tap runs HeadClickListener,
 * which recolors every head, slides the cursor and calls the registered TabFrmanetHeadEvent.
 */
package Fast.View.TabFrament;

import Fast.Helper.MobileHelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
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

/**
 * Stacks its children vertically: the head container and the divider line, in an order set by
 * lineDirection.
 */
public class TabFramentHeadView extends LinearLayout {

    /**
     * Debug switch shared by every instance; when true, addTab paints each built head's inner
     * panel green to show its bounds.
     */
    public static boolean D = false;

    /**
     * One view per tab in add order; its position is the tab index used by listeners, tHeadclass
     * and the tag lookups.
     */
    private ArrayList<View> viewHeads = new ArrayList<View>();
    private View line = null;
    /**
     * Head height in dp, turned into pixels through MobileHelper.dip2px when heads are added and
     * bound.
     */
    private int _head_height = 50;
    /**
     * Icon side length in dp; -1 keeps the icon's own size, which bind measures when the icon's
     * params wrap content.
     */
    private int _head_icon_height = -1;
    /**
     * Drawable resource for each Num badge background; -1 keeps the blue fill set in
     * createNumView.
     */
    private int _head_num_resid = -1;
    /**
     * Cursor strip height in dp; zero or less hides the strip.
     */
    private int _cursor_height = 2;
    /**
     * Divider height, passed to the line's params as raw pixels rather than through dip2px; zero
     * or less hides it.
     */
    private int _line_height = 1;
    /**
     * These color strings go through Color.parseColor each time they are used, so each must be a
     * form it accepts, such as #rrggbb.
     */
    private String _line_color = "#cccccc";
    private String _cursor_color = "#f2782f";
    private String _text_defcolor = "#666666";
    private String _text_selcolor = "#f2782f";
    /**
     * Width in dp of each head in scroll mode; there it is also the cursor's width and step.
     */
    private int _head_scroll_width = 100;
    ImageView scroll_cursor = null;
    LinearLayout scroll_nav = null;
    /**
     * 1 selects the scrolling layout; any other value gives a fixed row where the heads share the
     * width by weight.
     */
    private int _head_mode = 0;
    private int _head_index = 0;
    private IconDirection iconDirection = IconDirection.TopByText;
    private LineDirection lineDirection = LineDirection.LineInTopHead;
    private TabFrmanetHeadEvent _headEvent = null;

    DisplayMetrics dm;
    /**
     * Screen width in pixels, read once at construction; fixed mode divides it among the heads.
     */
    int screenW = 0;
    int tabWidth;
    /**
     * Pixel width of one head, set in initHead. For example, 1080 px over 4 heads gives 270 in
     * fixed mode. The cursor is this wide and moves by this step.
     */
    int tabWidth_scroll = 0;

    /**
     * Parallel to viewHeads: entry i holds the icon pair or layout id of head i.
     */
    private List<TabHeadClass> tHeadclass = new ArrayList<TabHeadClass>();

    /**
     * Set by the first bind; later calls return at once.
     */
    private boolean isbind = false;
    /**
     * HorizontalScrollView in mode 1, LinearLayout otherwise; onScrollCursor casts it to the
     * scroll type only in mode 1.
     */
    View scroll_view = null;
    private Context context;

    public TabHeadClass getHeadClass(int postion) {
        return tHeadclass.get(postion);
    }

    public View getHeadChildView(int postion) {
        return viewHeads.get(postion);
    }

    public List<View> getHeadChildAllView() {
        return viewHeads;
    }

    public View getHeadNumView(int postion) {
        // Returns null when the head has no view tagged Num; inflated heads must carry that tag
        // themselves.
        return viewHeads.get(postion).findViewWithTag("Num");
    }

    public void setHeadMode(int head_mode) {
        this._head_mode = head_mode;
    }

    public void setHeadScrollWitdh(int head_scroll_width) {
        this._head_scroll_width = head_scroll_width;
    }

    public void setHeadLineColor(String value) {
        this._line_color = value;
    }

    public void setHeadLineHeight(int value) {
        this._line_height = value;
    }

    public void setHeadHeight(int value) {
        this._head_height = value;
    }

    public void setHeadIconHeight(int value) {
        this._head_icon_height = value;
    }

    public void setHeadTextColor(String defColor, String selColor) {
        this._text_defcolor = defColor;
        this._text_selcolor = selColor;
    }

    public void setHeadNumRes(int Head_Num_Resid) {
        this._head_num_resid = Head_Num_Resid;
    }

    public void setCursorHeight(int ImageView_Cursor_Heigh) {
        this._cursor_height = ImageView_Cursor_Heigh;
    }

    public void setCursorColor(String ImageView_Cursor_Color) {
        this._cursor_color = ImageView_Cursor_Color;
    }

    public void setHeadEvent(TabFrmanetHeadEvent TabFrmanetHead_Event) {
        this._headEvent = TabFrmanetHead_Event;
    }

    /**
     * Only stores the index; no color, icon or cursor changes until setCurrHeadState or a tap.
     */
    public void setCurrHeadIndex(int Head_Currentindex) {
        this._head_index = Head_Currentindex;
    }

    public int getCurrHeadIndex() {
        return _head_index;
    }

    public void setIconDirection(IconDirection Head_IconDirection) {
        this.iconDirection = Head_IconDirection;
    }

    public void setLineDirection(LineDirection Head_LineDirection) {
        this.lineDirection = Head_LineDirection;
    }

    /**
     * Empties both parallel lists; views already moved into the nav row, and the isbind flag, stay
     * as they are.
     */
    public void clearHead() {
        viewHeads.clear();
        tHeadclass.clear();
    }

    public TabFramentHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TabFramentHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public TabFramentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Vertical so the line and the head container stack; it starts with wrap-content params, which
     * initHead keeps if a parent has replaced them.
     */
    private void init() {
        dm = context.getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        super.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        super.setLayoutParams(params);
    }

    /**
     * Creates the container, cursor and line in an order that follows lineDirection: for
     * LineInBottomHead the heads come first and the line is added after, and for LineInTopHead the
     * line is added first. It then fixes the per-head width that the cursor uses.
     */
    private void initHead() {
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // the parent's params stay: they size the head and may belong to another layout
        if (getLayoutParams() == null) setLayoutParams(params);
        // Reset so the builders below must supply them; because bind runs once, scroll_view is
        // still null here and both get created.
        scroll_cursor = null;
        line = null;
        switch (lineDirection) {
            case LineInBottomHead:
                switch (_head_mode) {
                    case 1:
                        initHead_Scroll();
                        tabWidth_scroll = (int) MobileHelper.dip2px(context, _head_scroll_width);
                        break;
                    default:
                        initHead_Fixed();
                        // Guards the division: with no heads, tabWidth_scroll keeps its last
                        // value, which is 0 at first.
                        if (viewHeads.size() > 0)
                            tabWidth_scroll = screenW / viewHeads.size();
                        break;
                }
                initLine();
                break;
            case LineInTopHead:
                initLine();
                switch (_head_mode) {
                    case 1:
                        initHead_Scroll();
                        tabWidth_scroll = (int) MobileHelper.dip2px(context, _head_scroll_width);
                        break;
                    default:
                        initHead_Fixed();
                        if (viewHeads.size() > 0)
                            tabWidth_scroll = screenW / viewHeads.size();
                        break;
                }
                break;
        }
        if (scroll_cursor != null) {
            // The builders gave the cursor full width; narrowing it to one head lets the translate
            // animation step it from head to head.
            scroll_cursor.getLayoutParams().width = tabWidth_scroll;
            scroll_cursor.setVisibility(_cursor_height <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Entry i belongs to head i and is null when that head has no Text-tagged view.
     */
    public List<TextView> getListText() {
        List<TextView> lt = new ArrayList<TextView>();
        for (int i = 0; i < viewHeads.size(); i++) {
            TextView Text = (TextView) viewHeads.get(i).findViewWithTag("Text");
            lt.add(Text);
        }
        return lt;
    }

    public List<TextView> getListNum() {
        List<TextView> lt = new ArrayList<TextView>();
        for (int i = 0; i < viewHeads.size(); i++) {
            TextView Num = (TextView) viewHeads.get(i).findViewWithTag("Num");
            lt.add(Num);
        }
        return lt;
    }

    /**
     * Runs once: it builds the container, moves every queued head into scroll_nav, then sizes each
     * head and aligns its icon and text. Heads added after the first call are not attached.
     */
    public void bind() {
        if (!isbind) {
            isbind = true;
            initHead();
            int index = 0;
            for (View view : viewHeads) {
                switch (_head_mode) {
                    case 1:
                        scroll_nav.addView(view);
                        // The cast holds because addTab gave every head LinearLayout params.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params.width = (int) MobileHelper.dip2px(context, _head_scroll_width);
                        params.height = (int) MobileHelper.dip2px(context, _head_height);
                        view.setLayoutParams(params);
                        break;
                    default:
                        scroll_nav.addView(view);
                        // Weight 1 on every head splits the row evenly, matching the
                        // screenW-divided-by-count width used for the cursor.
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                        params2.weight = 1.0f;
                        params2.height = (int) MobileHelper.dip2px(context, _head_height);
                        view.setLayoutParams(params2);
                        break;
                }
                TextView Text = (TextView) viewHeads.get(index).findViewWithTag("Text");
                TextView Num = (TextView) viewHeads.get(index).findViewWithTag("Num");
                ImageView Icon = (ImageView) viewHeads.get(index).findViewWithTag("Icon");
                // An Icon-tagged view requires a Text-tagged sibling with RelativeLayout params,
                // or the casts and getText below fail.
                if (Icon != null) {
                    RelativeLayout.LayoutParams params_text = (RelativeLayout.LayoutParams) Text.getLayoutParams();
                    RelativeLayout.LayoutParams params_icon = (RelativeLayout.LayoutParams) Icon.getLayoutParams();
                    // With an icon height set, the icon becomes a square of that many dp.
                    if (_head_icon_height != -1) {
                        params_icon.height = (int) MobileHelper.dip2px(context, _head_icon_height);
                        params_icon.width = (int) MobileHelper.dip2px(context, _head_icon_height);
                    } else if (params_icon.height < 0) {
                        // WRAP_CONTENT is no size: the margins below need the icon's own
                        Icon.measure(0, 0);
                        params_icon.height = Icon.getMeasuredHeight();
                        params_icon.width = Icon.getMeasuredWidth();
                    }
                    // With an empty title no margin or rule is added, so icon and text keep their
                    // default place at the panel's top left.
                    if (!Text.getText().toString().isEmpty()) {
                        int margin;
                        switch (iconDirection) {
                            // Margins here are raw pixels, 15 beside the icon: a 48 px icon puts
                            // the text at left margin 63.
                            case LeftByText:
                                margin = 15;
                                params_text.leftMargin = params_icon.width + margin;
                                params_text.addRule(RelativeLayout.CENTER_VERTICAL);
                                params_icon.addRule(RelativeLayout.CENTER_VERTICAL);
                                break;
                            case RightByText:
                                margin = 15;
                                // The text's drawn width comes from its paint, so the icon starts
                                // 15 px past the end of the text: text 90 px wide gives an icon
                                // margin of 105.
                                TextPaint textPaint = Text.getPaint();
                                float textPaintWidth = textPaint.measureText(Text.getText().toString());
                                params_icon.leftMargin = (int) (margin + textPaintWidth);
                                params_icon.addRule(RelativeLayout.CENTER_VERTICAL);
                                params_text.addRule(RelativeLayout.CENTER_VERTICAL);
                                break;
                            case TopByText:
                                // The text sits 3 px below the icon: a 40 px icon gives a top
                                // margin of 43.
                                margin = 3;
                                params_text.topMargin = params_icon.height + margin;
                                params_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                params_icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                break;
                            case BottomByText:
                                margin = 3;
                                params_icon.topMargin = params_icon.height + margin;
                                params_icon.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                params_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                break;
                        }
                    }
                    // Reapplied so the changed sizes, margins and rules take effect.
                    Text.setLayoutParams(params_text);
                    Icon.setLayoutParams(params_icon);
                }
                if (Num != null) {
                    if (_head_num_resid != -1) {
                        Num.setBackgroundResource(_head_num_resid);
                    }
                }
                index++;
            }
        }
    }

    /**
     * Fires the head event for position without touching colors or the cursor.
     */
    public void setCurrHeadClick(int position) {
        _head_index = position;
        new HeadClickListener(position).setCurrHeadClick();
    }

    /**
     * Updates colors, icons and the cursor for position without firing the head event.
     */
    public void setCurrHeadState(int position) {
        _head_index = position;
        new HeadClickListener(position).setCurrHeadState();
    }

    /**
     * Builds the scrolling container only when none exists: a HorizontalScrollView with its scroll
     * bar off, holding a vertical panel. The cursor goes under the nav row for LineInBottomHead
     * and over it for LineInTopHead.
     */
    private void initHead_Scroll() {
        if (scroll_view == null) {
            scroll_view = new HorizontalScrollView(context);
            ((HorizontalScrollView) scroll_view).setHorizontalScrollBarEnabled(false);
            addView(scroll_view);
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scroll_view.setLayoutParams(params);
            LinearLayout scroll_panel = new LinearLayout(context);
            scroll_panel.setOrientation(LinearLayout.VERTICAL);
            ((HorizontalScrollView) scroll_view).addView(scroll_panel);
            switch (lineDirection) {
                case LineInBottomHead:
                    scroll_nav = new LinearLayout(context);
                    scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
                    scroll_panel.addView(scroll_nav);
                    scroll_cursor = new ImageView(context);
                    scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
                    scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
                    scroll_panel.addView(scroll_cursor);
                    break;
                case LineInTopHead:
                    scroll_cursor = new ImageView(context);
                    scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
                    scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
                    scroll_panel.addView(scroll_cursor);
                    scroll_nav = new LinearLayout(context);
                    scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
                    scroll_panel.addView(scroll_nav);
                    break;
            }
            // The panel fills the scroll view; the cursor starts at full width and _cursor_height
            // dp tall until initHead narrows it.
            FrameLayout.LayoutParams scroll_panel_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            scroll_panel.setLayoutParams(scroll_panel_params);
            LinearLayout.LayoutParams scroll_cursor_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) MobileHelper.dip2px(context, _cursor_height));
            scroll_cursor.setLayoutParams(scroll_cursor_params);
            LinearLayout.LayoutParams scroll_nav_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scroll_nav.setLayoutParams(scroll_nav_params);
        }
    }

    /**
     * Same layout as initHead_Scroll but inside a plain LinearLayout, so the heads cannot scroll
     * past the screen.
     */
    private void initHead_Fixed() {
        if (scroll_view == null) {
            scroll_view = new LinearLayout(context);
            addView(scroll_view);
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scroll_view.setLayoutParams(params);
            LinearLayout scroll_panel = new LinearLayout(context);
            scroll_panel.setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) scroll_view).addView(scroll_panel);
            switch (lineDirection) {
                case LineInBottomHead:
                    scroll_nav = new LinearLayout(context);
                    scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
                    scroll_panel.addView(scroll_nav);
                    scroll_cursor = new ImageView(context);
                    scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
                    scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
                    scroll_panel.addView(scroll_cursor);
                    break;
                case LineInTopHead:
                    scroll_cursor = new ImageView(context);
                    scroll_cursor.setScaleType(ImageView.ScaleType.FIT_XY);
                    scroll_cursor.setBackgroundColor(Color.parseColor(_cursor_color));
                    scroll_panel.addView(scroll_cursor);
                    scroll_nav = new LinearLayout(context);
                    scroll_nav.setOrientation(LinearLayout.HORIZONTAL);
                    scroll_panel.addView(scroll_nav);
                    break;
            }
            LinearLayout.LayoutParams scroll_panel_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            scroll_panel.setLayoutParams(scroll_panel_params);
            LinearLayout.LayoutParams scroll_cursor_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) MobileHelper.dip2px(context, _cursor_height));
            scroll_cursor.setLayoutParams(scroll_cursor_params);
            LinearLayout.LayoutParams scroll_nav_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scroll_nav.setLayoutParams(scroll_nav_params);
        }
    }

    /**
     * Adds the divider only once, then reapplies color and visibility on each call, so those two
     * settings follow the current fields.
     */
    private void initLine() {
        if (line == null) {
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, _line_height);
            line = new View(context);
            addView(line, params);
        }
        line.setBackgroundColor(Color.parseColor(_line_color));
        line.setVisibility(_line_height <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Inflates a head from a layout id; bind and the click handlers find its parts only by the
     * tags Text, Num and Icon.
     */
    public void addTab(int Head_ResID) {
        View view = LayoutInflater.from(context).inflate(Head_ResID, null);
        switch (_head_mode) {
            case 1:
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, (int) MobileHelper.dip2px(context, _head_height));
                params.gravity = Gravity.CENTER;
                params.width = (int) MobileHelper.dip2px(context, _head_scroll_width);
                view.setLayoutParams(params);
                // The index is the head count before this add, so the first head gets 0, matching
                // its later place in both lists.
                view.setOnClickListener(new HeadClickListener(viewHeads.size()));
                break;
            default:
                LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                params2.gravity = Gravity.CENTER;
                params2.weight = 1.0f;
                view.setLayoutParams(params2);
                view.setOnClickListener(new HeadClickListener(viewHeads.size()));
                break;
        }
        viewHeads.add(view);
        tHeadclass.add(new TabHeadClass(Head_ResID));
    }

    /**
     * Builds a head in code: a RelativeLayout holding a centered panel with the title and, if both
     * icon ids are positive, an icon, plus a hidden Num badge.
     */
    public void addTab(String title, int DefIcon, int SelIcon) {
        RelativeLayout fullView = new RelativeLayout(context);
        switch (_head_mode) {
            case 1:
                LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, (int) MobileHelper.dip2px(context, _head_height));
                params.gravity = Gravity.CENTER;
                params.width = (int) MobileHelper.dip2px(context, _head_scroll_width);
                fullView.setLayoutParams(params);
                fullView.setOnClickListener(new HeadClickListener(viewHeads.size()));
                break;
            default:
                LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                params2.gravity = Gravity.CENTER;
                params2.weight = 1.0f;
                fullView.setLayoutParams(params2);
                fullView.setOnClickListener(new HeadClickListener(viewHeads.size()));
                break;
        }
        RelativeLayout panel = new RelativeLayout(context);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        panel.setGravity(Gravity.CENTER);
        panel.setLayoutParams(params3);
        TextView Text = new TextView(context);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Ids let RelativeLayout rules refer to these children; the tags are what every lookup in
        // this class uses.
        Text.setId(1003);
        Text.setTag("Text");
        Text.setLayoutParams(params4);
        Text.setTextColor(Color.parseColor(_text_defcolor));
        Text.setText(title);
        panel.addView(Text);
        if (D) {
            panel.setBackgroundColor(Color.GREEN);
        }
        // Both ids must be above zero; if either is missing, the head has text only and the icon
        // code in bind and onClickState skips it.
        if (DefIcon > 0 && SelIcon > 0) {
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView Icon = new ImageView(context);
            Icon.setId(1001);
            Icon.setTag("Icon");
            Icon.setLayoutParams(params5);
            Icon.setBackgroundResource(DefIcon);
            panel.addView(Icon);
        }
        fullView.addView(panel);
        fullView.addView(createNumView(panel.getId()));
        viewHeads.add(fullView);
        tHeadclass.add(new TabHeadClass(DefIcon, SelIcon));
    }

    /**
     * Badge pinned 5 dp in from the head's top right corner, white on blue, showing 0 and hidden
     * until a caller shows it.
     */
    private View createNumView(int id) {
        TextView num = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = (int) MobileHelper.dip2px(context, 5);
        params.rightMargin = (int) MobileHelper.dip2px(context, 5);
        num.setId(1002);
        num.setTag("Num");
        num.setLayoutParams(params);
        num.setTextColor(Color.parseColor("#ffffff"));
        num.setBackgroundColor(Color.parseColor("#0000ff"));
        num.setText("0");
        num.setVisibility(View.GONE);
        num.setGravity(Gravity.CENTER);
        return num;
    }

    /**
     * Holds one head's index; taps and both setCurrHead calls go through it.
     */
    public class HeadClickListener implements View.OnClickListener {
        private int index = 0;
        /**
         * Start x of the next cursor animation, refreshed from the cursor's tag before each move.
         */
        private int offsetX = 0;

        public HeadClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // State is applied before the event, so a handler sees the new colors, icons and
            // cursor target.
            _head_index = index;
            setCurrHeadState();
            setCurrHeadClick();
        }

        public void setCurrHeadClick() {
            if (_headEvent != null) {
                _headEvent.onTabHeadClick(index);
            }
        }

        public void setCurrHeadState() {
            onClickState(index);
            onScrollCursor(index);
        }

        /**
         * In mode 1 this scrolls so the chosen head sits about two heads from the left edge. It
         * then slides the cursor from its last x to postion times the head width: with 300 px
         * heads, moving to head 3 animates to 900 and stores 900 in the tag.
         */
        public void onScrollCursor(int postion) {
            if (scroll_cursor != null) {
                // the cursor's tag holds the x offset it was last moved to
                if (scroll_cursor.getTag() != null) {
                    offsetX = Integer.parseInt(scroll_cursor.getTag().toString());
                }
                switch (_head_mode) {
                    case 1:
                        ((HorizontalScrollView) scroll_view).smoothScrollTo((postion - 2) * tabWidth_scroll, 0);
                        break;
                    default:
                        break;
                }
                TranslateAnimation animation = new TranslateAnimation(offsetX, tabWidth_scroll * postion, 0, 0);
                // Fill-after keeps the cursor drawn at the end x while its layout position stays
                // at 0, which is why the offset is kept in the tag.
                animation.setFillAfter(true);
                animation.setDuration(300);
                scroll_cursor.startAnimation(animation);
                scroll_cursor.setTag(tabWidth_scroll * postion);
            }
        }

        /**
         * Walks every head with its record from tHeadclass by the same index; the chosen head gets
         * SelIcon and the selected color, the rest get DefIcon and the default color.
         */
        public void onClickState(int postion) {
            int index = 0;
            for (View item : viewHeads) {
                TabHeadClass _class = tHeadclass.get(index);
                ImageView Icon = (ImageView) item.findViewWithTag("Icon");
                TextView Text = (TextView) item.findViewWithTag("Text");
                if (Icon != null) {
                    if (index == postion) {
                        Icon.setBackgroundResource(_class.SelIcon);
                    } else {
                        Icon.setBackgroundResource(_class.DefIcon);
                    }
                }
                if (Text != null) {
                    if (index == postion) {
                        Text.setTextColor(Color.parseColor(_text_selcolor));
                    } else {
                        Text.setTextColor(Color.parseColor(_text_defcolor));
                    }
                }
                index++;
            }
        }
    }

    /**
     * Per-head record: heads from a layout keep icon ids of 0, and heads from a title keep a
     * layout id of 0.
     */
    public class TabHeadClass {
        public String title = "";
        public int Head_ResID = 0;
        public int DefIcon = 0;
        public int SelIcon = 0;

        public TabHeadClass() {
        }

        public TabHeadClass(int Head_ResID) {
            this.Head_ResID = Head_ResID;
        }

        public TabHeadClass(int DefIcon, int SelIcon) {
            this.DefIcon = DefIcon;
            this.SelIcon = SelIcon;
        }
    }

    /**
     * Where the icon goes relative to the title, applied as margins in bind.
     */
    public enum IconDirection {
        LeftByText,
        TopByText,
        BottomByText,
        RightByText
    }

    /**
     * Whether the divider line is above or below the heads; it also puts the cursor on the same
     * side of the nav row.
     */
    public enum LineDirection {
        LineInTopHead,
        LineInBottomHead
    }

    /**
     * Callback for taps and setCurrHeadClick, receiving the zero-based head index.
     */
    public interface TabFrmanetHeadEvent {
        void onTabHeadClick(int index);
    }
}
