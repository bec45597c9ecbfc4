/*
 * Builds a row of three text views under root and expects the query for 宝宝 to visit the two
 * matching views in order, with indices 0 and 1, and to attach a click handler to each.
 */
package Fast.jQuery;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class jQueryTest {
	@Test
	public void findsByTextEachesClicksAndSetsText() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		LinearLayout row = new LinearLayout(context);
		root.addView(row);
		for (String text : new String[] { "宝宝日记", "妈妈日记", "宝宝相册" }) {
			TextView view = new TextView(context);
			view.setText(text);
			row.addView(view);
		}

		StringBuilder seen = new StringBuilder();
		new $(root).find("宝宝").each((index, jq) -> {
			seen.append(index).append(jq.text()).append(' ');
			jq.click(clicked -> clicked.text("已读"));
		});
		assertEquals("0宝宝日记 1宝宝相册 ", seen.toString());

		// Child 2 is 宝宝相册, the second match, so only it reads 已读 after the click.
		row.getChildAt(2).performClick();
		assertEquals("宝宝日记 妈妈日记 已读 ", App.describe(root));
	}
}
