// Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu.lib.app): a support FragmentActivity whose SlidingMenu is put under the content when the behind view is set.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean slidingActionBarEnabled = true;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) slidingMenu = new SlidingMenu(this);
		return slidingMenu;
	}

	// 菜单放在内容下面
	public void setBehindContentView(int layoutResID) {
		SlidingMenu menu = getSlidingMenu();
		menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
		if (menu.getParent() == null) {
			((ViewGroup) getWindow().getDecorView()).addView(menu, 0);
		}
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}
}
