/*
 * List adapter whose rows can be dragged left to reveal an action area beneath the row content.
 * getView creates or reuses a row, snaps its swipe layout shut, attaches a new SwipeTouch for the
 * current position, and then lets the subclass fill the values. SwipeTouch moves the top child
 * while dragging. On release it either animates the child open and records the layout in
 * openSwipes, or closes it. A touch without a drag becomes an item click, and closeSwipe() closes
 * every recorded layout.
 */
package Fast.Adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * 可侧滑的适配器:每行的侧滑布局(getSwipeLayoutResourceId)是一个ViewGroup,
 * 第一个子控件是底下的操作区,最后一个子控件是上面的内容,左滑露出操作区
 * @param <T>
 */
public abstract class SwipeBaseAdapter<T> extends V1Adapter<T> {

    /**
     * 已打开的侧滑布局
     */
    private Set<ViewGroup> openSwipes = new HashSet<ViewGroup>();
    /**
     * Distance in pixels a finger must move before a touch counts as a drag rather than a click.
     */
    private int touchSlop;

    public SwipeBaseAdapter(Context context, int layoutid) {
        super(context, layoutid);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip generateView, so fillValues must set everything the row shows.
        if (convertView == null) {
            convertView = generateView(position, parent);
        }
        ViewGroup swipe = (ViewGroup) convertView.findViewById(getSwipeLayoutResourceId(position));
        if (swipe != null) {
            // A recycled row may still be open from an earlier item; it is reset without animation
            // and removed from openSwipes.
            closeSwipe(swipe, false);
            // A new listener is attached each time so its position matches the item now bound to
            // the row.
            swipe.setOnTouchListener(new SwipeTouch(swipe, convertView, position, parent));
        }
        fillValues(position, convertView);
        return convertView;
    }

    /**
     * 关闭所有打开的侧滑
     */
    public void closeSwipe() {
        // Iterates over a copy because closeSwipe removes each layout from openSwipes, which would
        // otherwise throw ConcurrentModificationException during the loop.
        for (ViewGroup swipe : new HashSet<ViewGroup>(openSwipes)) {
            closeSwipe(swipe, true);
        }
    }

    private void closeSwipe(ViewGroup swipe, boolean smooth) {
        openSwipes.remove(swipe);
        // The last child is the sliding content; translationX 0 means closed.
        View surface = swipe.getChildAt(swipe.getChildCount() - 1);
        if (surface != null) {
            if (smooth) {
                surface.animate().translationX(0).setDuration(200);
            } else {
                // Cancelling first stops an open animation that is still running from moving the
                // view again after the reset.
                surface.animate().cancel();
                surface.setTranslationX(0);
            }
        }
    }

    /**
     * 拖动上层内容,松手时打开或关闭;没拖动就当点击这一行
     */
    private class SwipeTouch implements View.OnTouchListener {
        private ViewGroup swipe;
        private View row;
        private int position;
        private ViewGroup parent;
        private float downX, startX;
        private boolean dragging;

        public SwipeTouch(ViewGroup swipe, View row, int position, ViewGroup parent) {
            this.swipe = swipe;
            this.row = row;
            this.position = position;
            this.parent = parent;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A layout with fewer than two children has nothing to reveal, so the touch is not
            // consumed.
            if (swipe.getChildCount() < 2) return false;
            View surface = swipe.getChildAt(swipe.getChildCount() - 1);
            // The first child's width is the full open distance; translation runs from -hideWidth
            // (open) to 0 (closed).
            int hideWidth = swipe.getChildAt(0).getWidth();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    startX = surface.getTranslationX();
                    dragging = false;
                    // Consuming DOWN is needed to receive the MOVE and UP events that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    // Nothing moves until the finger passes touchSlop; after that the parent list
                    // is told not to intercept, so its scrolling cannot take over the gesture.
                    if (!dragging && Math.abs(dx) > touchSlop) {
                        dragging = true;
                        swipe.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        // Clamped to the open range: with hideWidth 120 and startX -120, dx 50
                        // gives -70, and dx -30 gives -150, clamped to -120.
                        surface.setTranslationX(Math.max(-hideWidth, Math.min(0, startX + dx)));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        // Opens only past the halfway point: with hideWidth 120 the threshold is
                        // -60, so -70 opens and -50 closes.
                        if (surface.getTranslationX() < -hideWidth / 2) {
                            surface.animate().translationX(-hideWidth).setDuration(200);
                            openSwipes.add(swipe);
                        } else {
                            closeSwipe(swipe, true);
                        }
                    } else if (parent instanceof AdapterView) {
                        // 点击:交给列表的OnItemClickListener
                        int headerCnt = parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0;
                        ((AdapterView<?>) parent).performItemClick(row, position + headerCnt, getItemId(position));
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture that was dragged past halfway still settles open;
                    // anything else closes.
                    if (dragging && surface.getTranslationX() < -hideWidth / 2) {
                        surface.animate().translationX(-hideWidth).setDuration(200);
                        openSwipes.add(swipe);
                    } else {
                        closeSwipe(swipe, true);
                    }
                    return true;
            }
            return false;
        }
    }
}
