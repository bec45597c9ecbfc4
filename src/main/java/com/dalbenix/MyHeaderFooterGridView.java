/*
 * Lets a GridView show header and footer views that each span a full row. setAdapter wraps the
 * given adapter in HeaderFooterAdapter, which maps grid positions onto header rows, the wrapped
 * data and footer rows. Each header or footer takes getColumns() cells, with its container in the
 * first cell and invisible placeholders in the rest, and the data is padded to a full row when
 * footers exist. Every header and footer view is hosted in a FullWidthFixedViewLayout measured at
 * the grid's content width, so it stretches across its row.
 */
package com.dalbenix;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 带头部和尾部的GridView:每个头部/尾部独占一整行
 */
public class MyHeaderFooterGridView extends GridView {

	private static class FixedViewInfo {
		public View view;
		public ViewGroup viewContainer;
		public Object data;
		public boolean isSelectable;
	}

	private ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
	private ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
	private HeaderFooterAdapter mWrapAdapter;

	public MyHeaderFooterGridView(Context context) {
		super(context);
	}

	public MyHeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getHeaderViewCount() {
		return mHeaderViewInfos.size();
	}

	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeaderViewInfos.add(newInfo(v, data, isSelectable));
		// Header and footer counts feed getCount, so an attached adapter must be told to
		// recompute.
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		mFooterViewInfos.add(newInfo(v, data, isSelectable));
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	public boolean removeHeaderView(View v) {
		for (int i = 0; i < mHeaderViewInfos.size(); i++) {
			FixedViewInfo info = mHeaderViewInfos.get(i);
			if (info.view == v) {
				mHeaderViewInfos.remove(i);
				// Detaching the view from its container lets it be added to another parent
				// afterwards.
				info.viewContainer.removeView(v);
				if (mWrapAdapter != null) {
					mWrapAdapter.notifyDataSetChanged();
				}
				return true;
			}
		}
		return false;
	}

	private FixedViewInfo newInfo(View v, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		FrameLayout fl = new FullWidthFixedViewLayout(getContext());
		fl.addView(v);
		info.view = v;
		info.viewContainer = fl;
		info.data = data;
		info.isSelectable = isSelectable;
		return info;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter passes straight through; getAdapter then returns the wrapper, not the
		// adapter passed in.
		mWrapAdapter = (adapter == null ? null : new HeaderFooterAdapter(adapter));
		super.setAdapter(mWrapAdapter);
	}

	private int getColumns() {
		// At least 1, so the row arithmetic in the adapter never divides by zero.
		return Math.max(1, getNumColumns());
	}

	/**
	 * 头部容器按整个GridView的宽度测量
	 */
	private class FullWidthFixedViewLayout extends FrameLayout {
		public FullWidthFixedViewLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid's content width instead of the single column cell GridView offers, so
			// the header fills its row; before the grid has been measured, the offered spec is
			// kept.
			int targetWidth = MyHeaderFooterGridView.this.getMeasuredWidth() - MyHeaderFooterGridView.this.getPaddingLeft() - MyHeaderFooterGridView.this.getPaddingRight();
			if (targetWidth > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 头部行 + 数据(补满最后一行) + 尾部行
	 */
	private class HeaderFooterAdapter extends BaseAdapter {
		private ListAdapter mAdapter;

		public HeaderFooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Forwards the wrapped adapter's changes so the grid recounts positions.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int getHeadersCount() {
			return mHeaderViewInfos.size() * getColumns();
		}

		// 数据占的格数,有尾部时补满一行
		private int getItemsCount() {
			int count = mAdapter.getCount();
			// Example: 3 columns, 7 items and a footer give 9 cells, so the footer starts on a new
			// row; without footers the count stays 7.
			if (mFooterViewInfos.size() > 0 && count % getColumns() != 0) {
				count += getColumns() - count % getColumns();
			}
			return count;
		}

		@Override
		public int getCount() {
			// With 3 columns, 1 header, 7 items and 1 footer the total is 3 + 9 + 3 = 15:
			// positions 0-2 are the header row, 3-9 the items, 10-11 padding and 12-14 the footer
			// row.
			return getHeadersCount() + getItemsCount() + mFooterViewInfos.size() * getColumns();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the grid ask isEnabled for each position, which disables
			// placeholders and padding cells.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			FixedViewInfo info = getFixedInfo(position);
			if (info != null) {
				return info.isSelectable && isRowStart(position);
			}
			int adjPosition = position - getHeadersCount();
			return adjPosition < mAdapter.getCount() && mAdapter.isEnabled(adjPosition);
		}

		private boolean isRowStart(int position) {
			// Header offsets count from 0 and footer offsets from the first footer cell; a cell is
			// a row start when its offset is a multiple of the column count.
			return (position < getHeadersCount() ? position : position - getHeadersCount() - getItemsCount()) % getColumns() == 0;
		}

		private FixedViewInfo getFixedInfo(int position) {
			if (position < getHeadersCount()) {
				return mHeaderViewInfos.get(position / getColumns());
			}
			// Negative for data and padding cells, which have no fixed info.
			int footerPosition = position - getHeadersCount() - getItemsCount();
			if (footerPosition >= 0) {
				return mFooterViewInfos.get(footerPosition / getColumns());
			}
			return null;
		}

		@Override
		public Object getItem(int position) {
			FixedViewInfo info = getFixedInfo(position);
			if (info != null) {
				return isRowStart(position) ? info.data : null;
			}
			int adjPosition = position - getHeadersCount();
			return adjPosition < mAdapter.getCount() ? mAdapter.getItem(adjPosition) : null;
		}

		@Override
		public long getItemId(int position) {
			int adjPosition = position - getHeadersCount();
			if (adjPosition >= 0 && adjPosition < mAdapter.getCount()) {
				return mAdapter.getItemId(adjPosition);
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			// The extra type, numbered with the wrapped type count, marks placeholders and
			// padding, so views recycled for them are never handed to the wrapped adapter.
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			FixedViewInfo info = getFixedInfo(position);
			if (info != null) {
				return isRowStart(position) ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getViewTypeCount();
			}
			int adjPosition = position - getHeadersCount();
			return adjPosition < mAdapter.getCount() ? mAdapter.getItemViewType(adjPosition) : mAdapter.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FixedViewInfo info = getFixedInfo(position);
			if (info != null && isRowStart(position)) {
				return info.viewContainer;
			}
			int adjPosition = position - getHeadersCount();
			if (info == null && adjPosition < mAdapter.getCount()) {
				return mAdapter.getView(adjPosition, convertView, parent);
			}
			// 占位:GridView按一行最后一格的高度定行高
			if (convertView == null) {
				convertView = new View(parent.getContext());
			}
			convertView.setVisibility(View.INVISIBLE);
			// Header and footer placeholders copy the container's height so the row keeps it;
			// padding cells after the data get 0.
			convertView.setMinimumHeight(info != null ? info.viewContainer.getHeight() : 0);
			return convertView;
		}
	}
}
