/*
 * Binds a swipe-enabled list through SwipeBaseAdapter: generateView inflates a fresh row and
 * stores a ViewHolder in its tag, and fillValues reads that holder back and hands it with the item
 * to the listener.
 */
package Fast.Adapter;

import Fast.Activity.BaseFonts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SwipeAdapter<T> extends SwipeBaseAdapter<T> {

    private int item_layout_swipeID=0;

    public SwipeAdapter(Context context,int layoutid,int swipeID)
    {
        super(context,layoutid);
        item_layout_swipeID=swipeID;
    }

    @Override
    public int getSwipeLayoutResourceId(int position){
        return item_layout_swipeID;
    }

    @Override
    public View generateView( int position, ViewGroup parent) {
        View convertView =  layoutInflater.inflate(item_layout_id,null);
        ViewHolder holder = new ViewHolder(context,convertView);
        convertView.setTag(holder);

        BaseFonts fontSet = new BaseFonts(context,holder.convertView);
        fontSet.initSystemFont();
        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // The cast relies on the tag that generateView set.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        listener.Item_View(holder, data.get(position),  position);
    }


}
