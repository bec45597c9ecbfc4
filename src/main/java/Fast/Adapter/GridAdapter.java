/*
 * Feeds a grid or list from an in-memory item list, inflating one layout for ordinary rows and a
 * second layout for positions registered as group headers. Callers fill the list with add, edit
 * and remove, then call bindTo, which installs this adapter on the view and forwards taps to the
 * GridListener. getView fills every row through that same listener, so bindListener must be called
 * before the view first asks for rows. Group positions are indexes into the same item list, so
 * header rows are data items too and reach the listener like any other row.
 */
package Fast.Adapter;

import Fast.Activity.BaseFonts;
import Fast.Helper.ImageHelper;
import Fast.View.BaseGridView;
import Fast.View.BaseListView;
import Fast.View.ModelBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter<T> extends BaseAdapter{

    /**
     * Shared by getView, which fills every row through it, and by the click handlers installed in
     * bindTo.
     */
    private GridListener<T> Listener;
    private int item_layout_id =0;
    /**
     * Stays 0 with the two-argument constructor, and while it is 0 addGroup ignores every call.
     */
    private int item_layout_group_id=0;

    private List<T> TArray = new ArrayList<T>();
    /**
     * Holds boxed Integer positions; getItemViewType and getView test membership with contains,
     * which compares by Integer equality, so addGroup(3) marks row 3.
     */
    private List<Object> TGroup = new ArrayList<Object>();

    private Context context = null;
    private LayoutInflater layoutInflater;
    public ImageHelper imageHelper=null;
    public ModelBinding viewBinding;
    private AbsListView.LayoutParams param = null;
    private int duration = 1000;
    private Animation slide_bottom_to_top;
    private Animation slide_top_to_bottom;
    private Animation push_left_in;
    private Animation push_right_in;

    public GridAdapter(Context context,int layoutid) {
        this.context = context;
        item_layout_id=layoutid;
        layoutInflater = LayoutInflater.from(context);
        imageHelper=new ImageHelper(context);
        viewBinding=new ModelBinding(context);

    }

    public GridAdapter(Context context,int layoutid,int layoutgroupid) {
        this.context = context;
        item_layout_id=layoutid;
        item_layout_group_id=layoutgroupid;
        layoutInflater = LayoutInflater.from(context);
        imageHelper=new ImageHelper(context);
        viewBinding=new ModelBinding(context);

    }



    public void LayoutParams(AbsListView.LayoutParams param){
        this.param = param;
    }

    /**
     * None of the mutators notify the view, so callers call notifyDataSetChanged after changing
     * the list.
     */
    public void clear() {
        TArray.clear();
    }

    public void add(T src) {
        TArray.add(src);
    }

    public void addGroup(int group) {
        if(item_layout_group_id>0)
        {
            // Boxed to Integer; a repeated position is stored again, which contains treats the
            // same as a single entry.
            TGroup.add(group);}
    }

    public void add(ArrayList<T> src) {
        TArray.addAll(src);
    }

    public void add(int index, T src) {
        TArray.add(index, src);
    }

    public List<T> getList(){
        return this.TArray;
    }

    public T get(int index) {
        synchronized (TArray) {
            // index + 1 <= size means index < size; with 3 items, get(3) returns null instead of
            // throwing.
            if (index + 1 <= TArray.size()) {
                return TArray.get(index);
            } else {
                return null;
            }
        }
    }

    public void edit(int index, T src) {
        TArray.set(index,src);
    }

    public void add(List<T> src) {
        TArray.addAll(src);
    }

    public void remove(int index) {
        TArray.remove(index);
    }

    public void bindListener( GridListener<T> Listener) {
        this.Listener = Listener;
    }

    public void bindTo(GridView grid) {
        grid.setAdapter(this);
        // Taps pass the tapped view, the item from get (null past the end) and the raw position to
        // the listener; nothing happens while no listener is bound.
        grid.setOnItemClickListener(new GridView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if(Listener!=null)
                {
                    Listener.Item_Click(arg1,get(position),position);
                }
            }
        });
    }

    public void bindTo(ListView grid) {
        grid.setAdapter(this);
        grid.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if(Listener!=null)
                {
                    Listener.Item_Click(arg1,get(position),position);
                }
            }
        });
    }

    /**
     * Accepts the project's own grid and list view types with the same click forwarding as the
     * standard overloads.
     */
    public void bindTo(BaseGridView grid) {
        grid.setAdapter(this);
        grid.setOnItemClickListener(new GridView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if(Listener!=null)
                {
                    Listener.Item_Click(arg1,get(position),position);
                }
            }
        });
    }

    public void bindTo(BaseListView grid) {
        grid.setAdapter(this);
        grid.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if(Listener!=null)
                {
                    Listener.Item_Click(arg1,get(position),position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return TArray.size();
    }

    @Override
    public Object getItem(int position) {
        return TArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the position itself, so they shift when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the framework's recycler hand back only a convertView inflated for
        // the same type, so a header view is not reused for an ordinary row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a group header and must agree with the layout choice made in getView.
        return TGroup.contains(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The layout is chosen only when a view is created; recycled views keep the layout of
        // their type, which getItemViewType keeps consistent.
        if (convertView == null) {
            holder = new ViewHolder();
            if(TGroup.contains(position)){
                convertView =  layoutInflater.inflate(item_layout_group_id,null);

            }else{
                convertView =   layoutInflater.inflate(item_layout_id,null);
            }
            holder.convertView= convertView;
            convertView.setTag(holder);
            // Fonts are set once per inflated view; recycled views already carry them.
            BaseFonts fontSet = new BaseFonts(context,holder.convertView);
            fontSet.initSystemFont();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled views alike, so the listener must overwrite every field a
        // previous row may have set.
        Listener.Item_View( holder.convertView,TArray.get(position), position);
        return convertView;
    }

    public interface GridListener<T> {
        public void Item_View(View holder, T m, int PotID);
        public void Item_Click(View view,T m,int PotID);
    }

    /**
     * Carries only the row's root view through setTag, which getView reads back when the view is
     * recycled.
     */
    public static class ViewHolder {
        public View convertView;
    }

}
