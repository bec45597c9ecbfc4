/*
 * Adapts a List of items to any AbsListView, creating a ViewHolder per inflated row and routing
 * both row filling and taps through one V1AdapterListener. add, remove and clear lock the list
 * while changing it; only clear also notifies the view, so after add, edit or remove the caller
 * calls notifyDataSetChanged. setMaxCount switches getCount to Integer.MAX_VALUE for an endless
 * list, while getTrueCount still reports the real size.
 */
package Fast.Adapter;

import Fast.Activity.BaseFonts;
import Fast.Helper.ImageHelper;
import Fast.View.BaseListViewV1;
import Fast.View.ModelBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用ViewHolder
 * @param <T>
 */
public class V1Adapter<T> extends BaseAdapter{

    /**
     * 布局文件ID
     */
    protected int item_layout_id =0;
    /**
     * 数据
     */
    protected List<T> data = new ArrayList<T>();
    protected V1AdapterListener<T> listener;
    protected Context context = null;
    protected LayoutInflater layoutInflater;
    public ImageHelper imageHelper=null;
    public ModelBinding viewBinding;
    public View bindView;
    /**
     * 是否是用一创巨实现循环
     */
    private boolean isMaxCount=false;
    public V1Adapter(Context context,int layoutid) {
        this.context = context;
        item_layout_id=layoutid;
        layoutInflater = LayoutInflater.from(context);
        imageHelper=new ImageHelper(context);
        viewBinding=new ModelBinding(context);
    }

    public void clear() {
        synchronized (data){
            data.clear();
            notifyDataSetChanged();
        }
    }

    public void add(T src) {
        synchronized (data){
            data.add(src);
        }
    }

    public void add(ArrayList<T> src) {
        synchronized (data){
            data.addAll(src);
        }
    }

    public void add(int index, T src) {
        synchronized (data){
            data.add(index, src);
        }
    }

    public List<T> getList(){
        return this.data;
    }

    public T get(int position) {
        // Returns null instead of throwing for a negative or past-the-end position; with 3 items,
        // get(3) and get(-1) both give null.
        return (position < 0 || position + 1 > data.size()) ? null : data.get(position);
    }

    public void edit(int index, T src) {
        data.set(index, src);
    }

    public void add(List<T> src)
    {
        synchronized (data){
            data.addAll(src);
        }
    }

    public void remove(int index) {
        synchronized (data) {
            data.remove(index);
        }
    }

    public V1AdapterListener<T> getAdapterListener(){
       return  listener;
    }

    public void bindListener( V1AdapterListener<T> Listener) {
        this.listener = Listener;
    }

    public void bindTo(View absListView) {
        if (absListView instanceof AbsListView) {
            AbsListView abs = ((AbsListView) absListView);
            abs.setAdapter(this);
            abs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                    // Header rows count in the click position, so for BaseListViewV1 the header
                    // count is subtracted to get the data index; with one header, a tap at i = 1
                    // reads item 0, while PotID keeps the raw i.
                    int headerCnt = 0;
                    if (absListView instanceof BaseListViewV1) {
                        headerCnt = ((BaseListViewV1) absListView).getHeaderViewCount();
                    }
                    if (listener != null) {
                        // Wraps the tapped view in a new ViewHolder rather than reading its tag.
                        listener.Item_Click(new ViewHolder(context, v), get(i - headerCnt), i);
                    }
                }
            });
        }
    }


    @Override
    public int getCount() {
        // In looping mode the view asks for positions past the data; get returns null there, so
        // the listener receives a null item and must work from the raw position.
        return isMaxCount?Integer.MAX_VALUE:data.size();
    }



    /**
     * 获取真实的长度 不包含循环长度
     * @return
     */
    public int getTrueCount(){
        return data.size();
    }

    /**
     * 设置成循环
     */
    public void setMaxCount(){
        isMaxCount=true;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the element; use get for the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled convertView already carries its holder in the tag and its fonts, so both are
        // set up only for newly inflated rows.
        if (convertView == null) {
            convertView =   layoutInflater.inflate(item_layout_id,null);
            holder = new ViewHolder(context,convertView);
            convertView.setTag(holder);

            //设置字体
            BaseFonts fontSet = new BaseFonts(context,holder.convertView);
            fontSet.initSystemFont();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (listener!= null) {
            listener.Item_View(holder, get(position), position);
        }
        return convertView;
    }

    public interface V1AdapterListener<T> {
        void Item_View(ViewHolder holder , T m, int PotID);
        void Item_Click(ViewHolder holder ,T m, int PotID);
    }
}
