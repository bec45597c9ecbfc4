/*
 * Lays out children left to right and wraps to a new row when the next one would overflow the
 * padded width; children added with a value also become selectable items. Each selectable item has
 * a BaseFlowModel at the same index in models as its view in itemViews. setFlowEventSelect lets
 * the listener seed the states, then binds a click handler to each item and draws it. A click
 * updates states according to groupMode, redraws every item through Item_View and reports the
 * values of all selected items through Selected.
 */
package Fast.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局:子控件从左到右排列,放不下时换行
 */
public class FlowLayoutView extends ViewGroup {

	/**
	 * 选择模式:不选/单选/多选
	 */
	public enum GroupMode {
		/**
		 * None leaves states unchanged on click, Radio keeps exactly one item selected after a
		 * click, and Check toggles the clicked item.
		 */
		None, Radio, Check
	}

	public interface FlowEventSelect {
		void Selected(List<Object> items);

		void Item_View(View itemView, BaseFlowModel src, boolean isSelected, int pos);

		void Init_State(List<BaseFlowModel> models);
	}

	public static class BaseFlowModel {
		public Object key;
		public Object value;
		public boolean state = false;
	}

	private GroupMode groupMode = GroupMode.None;
	private FlowEventSelect flowEventSelect;
	/**
	 * Parallel to itemViews: index i of both lists describes the same selectable item, and that
	 * index is what each click handler captures.
	 */
	private List<BaseFlowModel> models = new ArrayList<BaseFlowModel>();
	private List<View> itemViews = new ArrayList<View>();

	public FlowLayoutView(Context context) {
		super(context);
	}

	public FlowLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加控件,value不为空时作为可选项
	 */
	public void addFlowView(View view, Object value) {
		// With a null value the child is only laid out; it gets no model, so it is never clickable
		// through this class and never reported as selected.
		addView(view);
		if (value != null) {
			addFlowItem(view, value, value);
		}
	}

	/**
	 * 用模板添加一项
	 */
	public void addFlowLayout(int layoutId, Object key, Object value) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		addView(view);
		addFlowItem(view, key, value);
	}

	public void setFlowGroupMode(GroupMode mode) {
		this.groupMode = mode;
	}

	/**
	 * 设置事件后先初始化选中状态,再逐项显示
	 */
	public void setFlowEventSelect(FlowEventSelect eventSelect) {
		this.flowEventSelect = eventSelect;
		// Runs before the loop so Item_View already sees the states the listener chose.
		flowEventSelect.Init_State(models);
		for (int i = 0; i < itemViews.size(); i++) {
			bindItem(i);
		}
	}

	private void addFlowItem(View view, Object key, Object value) {
		BaseFlowModel model = new BaseFlowModel();
		model.key = key;
		model.value = value;
		models.add(model);
		itemViews.add(view);
		if (flowEventSelect != null) {
			// Items added after the listener is set are bound at once; earlier ones are bound by
			// setFlowEventSelect.
			bindItem(itemViews.size() - 1);
		}
	}

	private void bindItem(final int pos) {
		View view = itemViews.get(pos);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(pos);
			}
		});
		flowEventSelect.Item_View(view, models.get(pos), models.get(pos).state, pos);
	}

	// 点击切换选中状态
	private void onItemClick(int pos) {
		BaseFlowModel model = models.get(pos);
		// In None mode the states stay as they are, yet every item is still redrawn and the
		// current selection is still reported; in Radio mode clicking the selected item leaves it
		// selected.
		switch (groupMode) {
			case Check:
				model.state = !model.state;
				break;
			case Radio:
				for (BaseFlowModel item : models) {
					item.state = false;
				}
				model.state = true;
				break;
			default:
				break;
		}
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < models.size(); i++) {
			flowEventSelect.Item_View(itemViews.get(i), models.get(i), models.get(i).state, i);
			if (models.get(i).state) {
				values.add(models.get(i).value);
			}
		}
		flowEventSelect.Selected(values);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// An unbounded width spec gives one unbroken row. Example: maxLine 300 and children 120,
		// 120 and 120 wide (margins included) put two on the first row (240) and wrap the third,
		// since 360 > 300.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

		int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test keeps a child wider than maxLine from leaving an empty row
			// behind; it gets a row of its own.
			if (lineWidth > 0 && lineWidth + childWidth > maxLine) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxLine = getWidth() - getPaddingLeft() - getPaddingRight();
		int left = getPaddingLeft(), top = getPaddingTop(), lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same wrap test as onMeasure, so children land in the rows that the measured height
			// accounts for.
			if (lineWidth > 0 && lineWidth + childWidth > maxLine) {
				top += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			int cl = left + lineWidth + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	/**
	 * Measure and layout cast every child's params to MarginLayoutParams; these overrides and
	 * checkLayoutParams make sure children added from XML or code carry them.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
