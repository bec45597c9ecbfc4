/*
 * Picker for the relation to the baby. It fills a grid with one Guanxi item per entry of names. A
 * click on an item returns that item's name under the "name" extra with RESULT_OK and closes the
 * screen.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;

import android.content.Intent;
import android.view.View;

/**
 * 与宝宝的关系
 */
public class Activity_register_guanxi extends BaseActivity {
	/**
	 * Sets the order of the grid. The chosen string itself is what the caller receives.
	 */
	private String[] names = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他" };

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_register_guanxi);
		__.setText(R.id.title, "关系");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final V1Adapter<Guanxi> data = new V1Adapter<Guanxi>(CurrContext,
				R.layout.guanxi_item);
		data.bindTo(__.get(R.id.gridView1));
		data.bindListener(new V1AdapterListener<Guanxi>() {
			@Override
			public void Item_View(ViewHolder view, Guanxi src, int position) {
				data.viewBinding.set(view.convertView, src);
			}

			@Override
			public void Item_Click(ViewHolder view, Guanxi src, int position) {
				Intent intent = new Intent();
				intent.putExtra("name", src.name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Items are added after the listener is bound, and they appear through the single
		// notifyDataSetChanged call below.
		for (String name : names) {
			Guanxi g = new Guanxi();
			g.name = name;
			data.add(g);
		}
		data.notifyDataSetChanged();
	}

	@Override
	protected void _OnResume() {

	}

	public static class Guanxi {
		public String name;
	}
}
