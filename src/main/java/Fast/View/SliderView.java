/*
 * Carousel of images or custom views built on a ViewPager, with a row of indicator dots below it.
 * Pages and their values are added first through addSliderImageUrls or addSliderView, which keep
 * views, values and dots in parallel lists. setSliderEvent or setSliderResetEvent then binds the
 * adapter, hands each page to the SliderEvent for filling, wires clicks and, with auto-play on,
 * starts the timer. A single-thread scheduler posts a message every four seconds to a Handler,
 * which advances the pager and either wraps to the first page or, in turn-once mode, stops at the
 * last. Page changes update the dots and report Item_Changed.
 */
package Fast.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** <br>
 * 简述:滑动视图<br>
 *
 */
public class SliderView extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * viewsList, valuesList and dotViewsList are parallel: index i holds a page, its caller value
     * and its dot.
     */
    private List<View> viewsList;
    private List<Object> valuesList;
    private LinearLayout dotLayout;
    private List<View> dotViewsList;
    /**
     * isAutoPlay decides whether setSliderResetEvent starts the timer; isTurnOne stops the
     * slideshow at the last page instead of wrapping; isInit keeps startPlay from creating a
     * second scheduler.
     */
    private boolean isAutoPlay = true;
    private boolean isTurnOne = false;
    private boolean isInit = false;
    private SliderEvent _SliderEvent;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int p = viewPager.getCurrentItem() + 1;
            if (p >= viewsList.size()) {
                if (isTurnOne) {
                    stopPlay();
                    return;
                } else {
                    p = 0;
                }
            }
            viewPager.setCurrentItem(p);
        }
    };
    /**
     * Set once the layout has been inflated into this view.
     */
    private boolean isload = false;

    public SliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SliderView(Context context) {
        // The constructors chain to the three-argument one and each also calls init, so init runs
        // up to three times; isload keeps the layout from being inflated twice, while the lists
        // are recreated empty each time.
        this(context, null);
        init(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated and the lists stay null.
        if (!isInEditMode()) {
            this.context = context;
            initData();
        }
    }

    public void startPlay() {
        if (!isInit) {
            isInit = true;
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first advance comes after 2 seconds, then every 4 seconds; the first dot is
            // highlighted at once because no page-change event fires for page 0.
            scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 2, 4, TimeUnit.SECONDS);
            setSliderdotView(0);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.isAutoPlay = autoPlay;
    }

    public void stopPlay() {
        // no executor when auto-play never started
        if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
        // Clearing isInit lets a later startPlay build a new scheduler, since a shut-down executor
        // cannot be reused.
        isInit = false;
    }

    private void initData() {
        if (!isload) {
            isload = true;
            LayoutInflater.from(context).inflate(R.layout.fast_view_slideview, this, true);
        }
        viewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
        valuesList = new ArrayList<>();
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();
    }

    public void setSliderEvent(SliderEvent sliderEvent) {
        _SliderEvent = sliderEvent;
        setSliderResetEvent();
    }

    public void setSliderResetEvent() {
        // Must run after pages are added: the adapter reads viewsList directly, and Item_View and
        // click listeners are set only for the pages present now.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        for (int i = 0; i < viewsList.size(); i++) {
            View view = viewsList.get(i);
            if (_SliderEvent != null) {
                // Item_View is where the caller fills each page, for example by loading the stored
                // URL into the ImageView.
                _SliderEvent.Item_View(view, valuesList.get(i), i);
            }
            // The index travels in OnClickListenerEx because the loop variable i is not
            // effectively final, while view can be captured directly.
            view.setOnClickListener(new OnClickListenerEx(i) {
                public void onClick(View v) {
                    if (_SliderEvent != null) {
                        _SliderEvent.Item_Click(view, index);
                    }
                }
            });
        }
        if (isAutoPlay) {
            startPlay();
        }
    }

    /**
     * 显示当前点
     */
    private void setSliderdotView(int postion) {

        if (_SliderEvent != null) {
            // Guards against positions outside the list, such as setSliderdotView(0) on an empty
            // slider.
            if (postion < viewsList.size()) {
                View view = viewsList.get(postion);
                _SliderEvent.Item_Changed(view, valuesList.get(postion), postion);
            }
        }
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == postion) {
                dotViewsList.get(postion).setBackgroundResource(R.drawable.fast_view_slideview_dot_focus);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.fast_view_slideview_dot_blur);
            }
        }
    }

    /**
     * 换行切换任务
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread, so it only posts a message and the page switch happens
            // in the handler.
            handler.obtainMessage().sendToTarget();
        }

    }

    /**
     * 页面切换监听器
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int pos) {
            setSliderdotView(pos);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (isTurnOne) {
                        return;
                    }
                    if (isAutoPlay) {
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                    }
                    break;
                // A manual drag clears isAutoPlay and settling sets it again; the handler does not
                // read this flag, so the timer keeps advancing during drags.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
            }
        }

    }

    /**
     * Carries the page index into the anonymous click listener in setSliderResetEvent, which
     * overrides this empty onClick.
     */
    private class OnClickListenerEx implements OnClickListener {
        public int index = 0;

        public OnClickListenerEx(int index) {
            this.index = index;
        }

        public void onClick(View v) {

        }
    }

    /**
     * 填充ViewPager的页面适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Pages are the stored views themselves, so removing and adding by position matches
         * instantiateItem, and isViewFromObject compares by identity.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = viewsList.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return viewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the current page is not restored after recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Empties pages, values and dots; setSliderResetEvent then installs a fresh adapter over the
     * refilled lists.
     */
    public void clearSlider() {
        viewsList.clear();
        valuesList.clear();
        dotLayout.removeAllViews();
        dotViewsList.clear();
    }

    public void addSliderImageUrls(String[] imageUrls) {
        if (imageUrls == null || imageUrls.length == 0)
            return;
        for (int i = 0; i < imageUrls.length; i++) {
            // Each URL gets an empty ImageView, and the URL is kept as its value for Item_View to
            // load; a null or empty array adds nothing.
            ImageView view = new ImageView(context);
            view.setAdjustViewBounds(true);
            viewsList.add(view);
            valuesList.add(imageUrls[i]);
            ImageView dotView = new ImageView(context);
            // Dots get 4 pixel side margins and no background until setSliderdotView gives them
            // the focus or blur drawable.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }
    }

    public void addSliderView(int layout_id, Object value) {
        // Inflated with no parent, so the page root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(layout_id, null);

        viewsList.add(view);
        valuesList.add(value);
        ImageView dotView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = 4;
        params.rightMargin = 4;
        dotLayout.addView(dotView, params);
        dotViewsList.add(dotView);

    }


    /**
     * Read by the handler when it reaches the last page and by the idle scroll state.
     */
    public void setSliderTurnOne(boolean isTurnOne) {
        this.isTurnOne = isTurnOne;
    }

    /**
     * Like setAutoPlay, this only matters when setSliderResetEvent next runs.
     */
    public void setSliderAutoPlay(boolean autoPlay) {
        this.isAutoPlay = autoPlay;
    }

    public void setSliderDotVisibility(int visibility) {
        if (dotLayout != null) {
            dotLayout.setVisibility(visibility);
        }
    }

    public void setSliderViewHeight(int height) {
        // getLayoutParams is null until the view has been added to a parent, so call this only
        // afterwards.
        ViewGroup.LayoutParams layoutParam = getLayoutParams();
        layoutParam.height = height;
        setLayoutParams(layoutParam);
        invalidate();
    }

    public interface SliderEvent {
        void Item_Changed(View view, Object value, int index);

        void Item_View(View view, Object value, int index);

        void Item_Click(View view, int index);
    }

    private void destoryBitmaps() {
    }
}
