/*
 * A carousel that inflates a layout holding a ViewFlow and a CircleFlowIndicator and collects
 * image URLs. notifyDataSetChanged builds a V1Adapter whose item views load the URL at position
 * modulo the real count into a SmartImageView. With more than one URL it calls setMaxCount, starts
 * far from index 0 and auto-flips every 4.5 s. Clicks report the real URL index. URLs added later
 * appear only after notifyDataSetChanged is called again.
 */
package Fast.View;

import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Image.SmartImageView;
import Fast.View.Flow.CircleFlowIndicator;
import Fast.View.Flow.ViewFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.beltadex.R;

import java.util.ArrayList;

/**
 * 轮播图:ViewFlow + 圆点指示器,图片链接循环自动播放
 */
public class BannerView extends FrameLayout {

	public interface BannerEvent {
		void Item_Click(View view, int position);
	}

	private ViewFlow viewFlow;
	private CircleFlowIndicator indicator;
	private BannerEvent bannerEvent;
	private ArrayList<String> imageUrls = new ArrayList<String>();

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.fast_view_bannerview, this, true);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		indicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
	}

	/**
	 * set__init must follow each colour setter, because the paints read the colours only there.
	 */
	public void setCircleActiveColor(String color) {
		indicator.set__activeColor(color);
		indicator.set__init();
	}

	public void setCircleInActiveColor(String color) {
		indicator.set__inactiveColor(color);
		indicator.set__init();
	}

	public void setBannerEvent(BannerEvent event) {
		this.bannerEvent = event;
	}

	public void clearImageUrl() {
		imageUrls.clear();
	}

	public void addImageUrl(String url) {
		imageUrls.add(url);
	}

	/**
	 * 按当前链接重建轮播
	 */
	public void notifyDataSetChanged() {
		final V1Adapter<String> data = new V1Adapter<String>(getContext(), R.layout.fast_view_bannerview_item);
		data.add(imageUrls);
		if (imageUrls.size() > 1) {
			data.setMaxCount();
		}
		data.bindListener(new V1Adapter.V1AdapterListener<String>() {
			@Override
			public void Item_View(ViewHolder holder, String src, int position) {
				// Adapter positions can exceed the URL count, so index folds them back: with 3
				// URLs, position 3001 maps to 1, and that is also the index the click listener
				// reports.
				final int index = position % data.getTrueCount();
				SmartImageView imgView = (SmartImageView) holder.get(R.id.imgView);
				imgView.setImageUrl(data.get(index));
				holder.convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bannerEvent != null) {
							bannerEvent.Item_Click(v, index);
						}
					}
				});
			}

			@Override
			public void Item_Click(ViewHolder holder, String src, int position) {
			}
		});
		// The side buffer is set to the URL count, which also becomes the indicator's dot count
		// because ViewFlow.getViewsCount returns it.
		viewFlow.setmSideBuffer(data.getTrueCount());
		viewFlow.setAdapter(data);
		viewFlow.setFlowIndicator(indicator);
		if (imageUrls.size() > 1) {
			// 从中间开始,左右都能滑
			viewFlow.setSelection(imageUrls.size() * 1000);
			viewFlow.setTimeSpan(4500);
			viewFlow.startAutoFlowTimer();
		}
	}
}
