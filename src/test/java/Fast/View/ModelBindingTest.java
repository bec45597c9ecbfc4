/*
 * Checks ModelBinding in both directions between a Member and views tagged with its field names:
 * set writes the field values into the tagged text views, and get builds a new Member from their
 * text. A Date is expected as yyyy-MM-dd HH:mm:ss and an int as its decimal text. A field with no
 * tagged view keeps its default, and a value that fails to parse is skipped.
 */
package Fast.View;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModelBindingTest {
	public static class Member { public String nickname; public int jifen; public Date birthday; public String head_pic; public String absent; }

	/**
	 * Tags a view with the field name it binds to and adds it under root, where the binding looks
	 * for it.
	 */
	static <V extends android.view.View> V tagged(LinearLayout root, V v, String tag) {
		v.setTag(tag);
		root.addView(v);
		return v;
	}

	@Test
	public void fillsTaggedViewsFromTheModelAndReadsThemBack() {
		Context ctx = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(ctx);
		EditText nickname = tagged(root, new EditText(ctx), "nickname");
		TextView jifen = tagged(root, new TextView(ctx), "jifen");
		TextView birthday = tagged(root, new TextView(ctx), "birthday");
		tagged(root, new ImageView(ctx), "head_pic");

		Member m = new Member();
		m.nickname = "小米";
		m.jifen = 25;
		// In the deprecated Date constructor the year is offset by 1900 and the month counts from
		// 0, so 5 is June, giving 2015-06-01 08:30:00.
		m.birthday = new Date(2015 - 1900, 5, 1, 8, 30, 0);
		m.head_pic = "/upload/a.jpg";
		new ModelBinding(ctx).set(root, m);
		assertEquals("小米", nickname.getText().toString());
		assertEquals("25", jifen.getText().toString());
		assertEquals("2015-06-01 08:30:00", birthday.getText().toString());

		nickname.setText("大米");
		jifen.setText("26");
		birthday.setText("2016-01-02 03:04:05");
		Member back = new ModelBinding(ctx).get(Member.class, root);
		assertEquals("大米", back.nickname);
		assertEquals(26, back.jifen);
		// Month 0 is January, matching the parsed text 2016-01-02 03:04:05.
		assertEquals(new Date(2016 - 1900, 0, 2, 3, 4, 5), back.birthday);
		// absent has no tagged view, so it stays null.
		assertNull(back.absent);
	}

	@Test
	public void skipsAFieldWhoseTextDoesNotParse() {
		Context ctx = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(ctx);
		tagged(root, new EditText(ctx), "nickname").setText("小米");
		tagged(root, new EditText(ctx), "jifen").setText("很多");
		Member back = new ModelBinding(ctx).get(Member.class, root);
		assertEquals("小米", back.nickname);
		// The non-numeric jifen text leaves the int at 0, while nickname still binds, so one bad
		// field does not stop the rest.
		assertEquals(0, back.jifen);
	}
}
