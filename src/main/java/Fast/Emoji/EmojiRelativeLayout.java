/*
 * Emoji picker panel: one seven-column GridView page and one indicator dot are built for each
 * emoji list in EmojiConversionUtil, and a ViewPager pages through them. Tapping a cell inserts
 * that emoji's addFace result at the cursor of the EditText given by setInputText. The delete cell
 * removes the text before the cursor. toggleFace shows or hides the panel, and hides the soft
 * keyboard when it shows it. setInputText must be called before any cell is tapped, because
 * onItemClick reads et_input.
 */
package Fast.Emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltadex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：ViewPager 分页显示表情，点选插入输入框
 *
 */
public class EmojiRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private Context context;
	private View faceView;// 表情面板
	private ViewPager vp_face;// 表情分页
	private LinearLayout layout_point;// 分页圆点
	/**
	 * Pages and dots are added together, so index i in pageViews matches index i in pointViews.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	private EditText et_input;// 输入框

	public EmojiRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.fast_emoji_facerelativelayout, this);
		faceView = findViewById(R.id.ll_facechoose);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		// Runs inside the constructor, after the views it fills have been found.
		Init_viewPager();
	}

	public void setInputText(EditText editText) {
		this.et_input = editText;
	}

	/**
	 * 显示/隐藏表情面板
	 */
	public void toggleFace() {
		if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
		} else {
			// Only the show branch hides the keyboard; hiding the panel leaves the keyboard as it
			// is.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			faceView.setVisibility(View.VISIBLE);
		}
	}

	private void Init_viewPager() {
		for (List<EmojiConversionUtil.Emoji> list : EmojiConversionUtil.getInstace().emojiLists) {
			GridView view = new GridView(context);
			view.setAdapter(new FaceAdapter(list));
			view.setOnItemClickListener(this);
			// Seven columns per page; the number of emojis on the page decides how many rows there
			// are.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);

			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			layout_point.addView(point, params);
			pointViews.add(point);
		}
		// All pages are built in advance, so the adapter only attaches and detaches the same View
		// objects. isViewFromObject can compare by identity because instantiateItem returns the
		// view itself.
		vp_face.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_face.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				draw_Point(position);
			}
		});
		// Highlights the first dot before any page change has been reported.
		draw_Point(0);
	}

	// 当前页圆点
	private void draw_Point(int index) {
		// Only the dot at index gets the focus image; an index out of range leaves every dot
		// blurred.
		for (int i = 0; i < pointViews.size(); i++) {
			pointViews.get(i).setImageResource(i == index ? R.drawable.fast_view_slideview_dot_focus : R.drawable.fast_view_slideview_dot_blur);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent is a GridView backed by a FaceAdapter, so the item is the Emoji in that cell.
		EmojiConversionUtil.Emoji emoji = (EmojiConversionUtil.Emoji) parent.getItemAtPosition(position);
		Editable text = et_input.getText();
		int selection = et_input.getSelectionStart();
		// The delete cell is recognised by its drawable id, not by its character.
		if (emoji.id == R.drawable.face_del_icon) {
			// 删除：光标前是 ] 就删整个 [名称]
			if (selection > 0) {
				int start = selection - 1;
				// Example: text "ab[smile]" with the cursor at 9 gives start 8. The char there is
				// ']' and lastIndexOf('[', 8) is 2, so delete(2, 9) removes "[smile]" and leaves
				// "ab". Without a ']' only the single char before the cursor is removed.
				if (text.charAt(start) == ']' && text.toString().lastIndexOf('[', start) >= 0) {
					start = text.toString().lastIndexOf('[', start);
				}
				text.delete(start, selection);
			}
		} else if (!emoji.character.isEmpty()) {
			// Cells with an empty character do nothing. Math.max turns a selection of -1 into an
			// insert at position 0.
			text.insert(Math.max(selection, 0), EmojiConversionUtil.getInstace().addFace(context, emoji.id, emoji.character));
		}
	}

	// 一页表情
	class FaceAdapter extends BaseAdapter {
		private List<EmojiConversionUtil.Emoji> data;

		public FaceAdapter(List<EmojiConversionUtil.Emoji> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fast_emoji_item_face, parent, false);
			}
			ImageView iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			// Id 0 marks a blank cell. Its image is cleared so a recycled view does not keep an
			// old emoji.
			if (data.get(position).id == 0) {
				iv_face.setImageDrawable(null);
			} else {
				iv_face.setImageResource(data.get(position).id);
			}
			((TextView) convertView.findViewWithTag("名称")).setText(data.get(position).id == R.drawable.face_del_icon ? "删除" : data.get(position).character);
			// The label is looked up by its tag in the item layout; the delete cell shows "删除"
			// instead of its character.
			return convertView;
		}
	}
}
