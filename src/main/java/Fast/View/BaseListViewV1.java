/*
 * ListView whose addHeaderView also accepts a view that already has a parent: the view is detached
 * and given full-width AbsListView params before it is added.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class BaseListViewV1 extends ListView {

	public BaseListViewV1(Context context) {
		super(context);
	}

	public BaseListViewV1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListViewV1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 返回Header View个数
	 */
	public int getHeaderViewCount() {
		// Same value as the platform getHeaderViewsCount.
		return getHeaderViewsCount();
	}

	/**
	 * 添加Header View,已在别的布局里的视图先移出来
	 */
	@Override
	public void addHeaderView(View head, Object data, boolean isSelectable) {
		if (head.getParent() instanceof ViewGroup) {
			((ViewGroup) head.getParent()).removeView(head);
			// Keeps a positive fixed height; 0, wrap_content and match_parent (all non-positive
			// values) become MATCH_PARENT.
			int h = (head.getLayoutParams().height > 0 ? head.getLayoutParams().height : LayoutParams.MATCH_PARENT);
			// Replaces the params from the old parent with AbsListView params at full width.
			head.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
		}
		super.addHeaderView(head, data, isSelectable);
	}
}
