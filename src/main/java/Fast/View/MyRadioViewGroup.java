/*
 * Builds a horizontal segmented selector: each added label becomes a rounded cell holding a
 * centred TextView, and one cell at a time is highlighted. addRadioText fills two parallel lists,
 * so index i in itemBG and itemText is the same item. setRadioGroup must come after all items and
 * all colour or border setters, since it reads them to select the first item, round the outer
 * corners, give every cell equal weight and attach click handlers. The border comes from padding
 * the group by the border width over its borderColor background.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyRadioViewGroup extends CornerLinearView {
    public interface RadioGroupEvent {
        public void Item_click(View view,int index);
    }
    private RadioGroupEvent _RadioGroupEvent;
    private LinearLayout panelLayout;
    Drawable[] sDrawables;
    /**
     * Colours are #rrggbb strings parsed with Color.parseColor when applied; an unparsable string
     * throws IllegalArgumentException at that point.
     */
    private String BGDefcolor = "#fff8e5";
    private String BGSelcolor = "#ffc100";
    private String TextDefcolor = "#ffc100";
    private String TextSelcolor = "#ffffff";
    private List<TextView> itemText = new ArrayList<>();
    private List<CornerRelativeView> itemBG = new ArrayList<>();
    /**
     * Border width in pixels, used as padding on all four sides of the group.
     */
    private int border = 1;
    private int radius = 10;
    private String borderColor="#ffc100";

    public MyRadioViewGroup(Context context) {
        super(context);
        init();
    }

    public MyRadioViewGroup(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRadioViewGroup(Context context,
                            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        if (!isInEditMode()) {
            //初始化布局,控件
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            panelLayout = new LinearLayout(getContext());
            addView(panelLayout, params);
            panelLayout.setLayoutDirection(LinearLayout.HORIZONTAL);
        }
    }
    public void setRadioBorder(int bord){
        border = bord;
    }
    public void setRadioBorderColor(String _borderColor){
        borderColor = _borderColor;
    }
    public void setRadioRadius(int rdo){
        radius = rdo;
    }
    /**
     * Cells added after setRadioGroup get no click handler, sizing or colours until it is called
     * again.
     */
    public void addRadioText(String itemvalue){
        CornerRelativeView textLayout = new CornerRelativeView(getContext());
        itemBG.add(textLayout);
        panelLayout.addView(textLayout);
        //初始化布局,控件
        TextView text = new TextView(getContext());
        text.setText(itemvalue);
        itemText.add(text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textLayout.addView(text, params);
    }
    public void setRadioTextFontColor(String Defcolor,String Selcolor){
        TextDefcolor =  Defcolor;
        TextSelcolor =  Selcolor;
    }
    public void setRadioTextBGColor(String Defcolor,String Selcolor){
        BGDefcolor =  Defcolor;
        BGSelcolor =  Selcolor;
    }
    /**
     * Carries its index in a field so each cell's handler keeps its own position; the anonymous
     * subclass in setRadioGroup reads this field, since the loop's local index keeps changing.
     */
    private class OnClickListener_Ex implements OnClickListener{
        public int index = 0;
        public OnClickListener_Ex(int index){
            this.index = index;
        }
        @Override
        public void onClick(View v) {
        };
    }
    public void setRadioGroup(final RadioGroupEvent radioGroupEvent){
        _RadioGroupEvent  = radioGroupEvent;
        int index = 0;
        int padding = 10;
        setRadioChangeBGColor(index);
        setRadioChangeTextColor(index);
        for (final CornerRelativeView view : itemBG) {
            // With a single item both branches run, and the second setRadius call replaces the
            // first.
            if (index == 0) {
                view.setRadius(radius,0,radius,0);
            }
            if ((index + 1) == itemBG.size()) {
                view.setRadius(0,radius,0,radius);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight=1;
            view.setLayoutParams(params);
            view.setPadding(padding,0,padding,0);
            // The handler first reports the cell and its index, then recolours every cell so only
            // the clicked one shows the selected colours; tapping the third cell passes index 2.
            view.setOnClickListener( new OnClickListener_Ex(index) {
                @Override
                public void onClick(View v) {
                    if(_RadioGroupEvent!=null){
                        _RadioGroupEvent.Item_click(view,index);
                    }
                    invalidate();
                    setRadioChangeBGColor(index);
                    setRadioChangeTextColor(index);
                }
            });
            index++;
        }
        setPadding(border,border,border,border);//边框
        setBackgroundColor(Color.parseColor(borderColor));
        setRadius(radius,radius,radius,radius);

        this.invalidate();
    }
    /**
     * A cell gets BGSelcolor if its position equals index, else BGDefcolor; an index outside the
     * list leaves every cell in the default colour.
     */
    private void setRadioChangeBGColor(int index) {
        for (int i = 0; i < itemBG.size(); i++) {
            View item = itemBG.get(i);
            item.setBackgroundColor(Color.TRANSPARENT);
            if (i == index) {
                item.setBackgroundColor(Color.parseColor(BGSelcolor));
            } else {
                item.setBackgroundColor(Color.parseColor(BGDefcolor));
            }
        }
    }
    /**
     * Applies the same rule to label text colours; label backgrounds stay transparent so the cell
     * colour shows through.
     */
    private void setRadioChangeTextColor(int index) {
        for (int i = 0; i < itemText.size(); i++) {
            TextView item = itemText.get(i);
            item.setBackgroundColor(Color.TRANSPARENT);
            if (i == index) {
                item.setTextColor(Color.parseColor(TextSelcolor));
            } else {
                item.setTextColor(Color.parseColor(TextDefcolor));
            }
        }
    }
}
