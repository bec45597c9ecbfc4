// Stand-in for the Tencent raster map SDK's InfoWindow (com.tencent.mapsdk.marker.impl): the bubble with a marker's title and snippet.
package com.tencent.mapsdk.marker.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoWindow extends LinearLayout {
	final TextView titleView;
	final TextView snippetView;

	public InfoWindow(Context context, String title, String snippet) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setPadding(12, 8, 12, 8);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setText(title);
		snippetView = new TextView(context);
		snippetView.setTextColor(Color.GRAY);
		snippetView.setText(snippet);
		addView(titleView);
		addView(snippetView);
	}
}
