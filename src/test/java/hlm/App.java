package hlm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** What the tests share: the backend stand-in, waiting for Connect's callbacks, and following started screens. */
public class App {
	/** Starts the backend stand-in (once) with its seed data, before any app class reads the server setting. */
	public static void server() {
		// start is called by every test. reset restores the seed data so no test sees another's
		// rows.
		Backend.start();
		Backend.reset();
		// each test has a new application: the helpers that Fast keeps for the life of the process must be made anew for it
		// (the database helper opens that application's database; the WeChat share talks to WeChat through it)
		try {
			for (java.lang.reflect.Field f : new java.lang.reflect.Field[] { Fast.SQLite.DbBase.class.getDeclaredField("mInstance"),
					Fast.API.Share.WeiXin.class.getDeclaredField("instance") }) {
				f.setAccessible(true);
				// A null target sets the static field.
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A member registered on the backend, as the app's registration would leave it. */
	public static void member(String username, String password, String nickname) {
		try {
			// Username and password go into the query unencoded, so they must hold no '&', '+' or
			// spaces. Only the nickname is UTF-8 encoded. Opening the stream sends the request,
			// and the reply is not read.
			new java.net.URL(Backend.start() + "/Member/register?username=" + username + "&password=" + password + "&password_re=" + password
					+ "&name=" + java.net.URLEncoder.encode(nickname, "UTF-8")).openStream().close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until done: Connect answers on its own thread, then posts to the main looper. */
	public static void until(BooleanSupplier done) {
		// The limit is 15 s of wall time, because replies come from another thread.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before each check so posted callbacks run. The check still runs once after the
			// limit has passed.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			// A short sleep lets the reply thread progress without a busy loop.
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Opens the screen that the app started last, as Android would. */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Comparing class names gives a readable failure. With no intent queued the actual value
		// is null.
		assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
		// Building with the started intent keeps its extras.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits until the app starts that screen (a reply may come first), then opens it. */
	public static <T extends Activity> T follow(Class<T> expected) {
		until(() -> {
			// peek leaves the intent queued for next to take. A queued intent for another screen
			// is not skipped.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName());
		});
		return next(expected);
	}

	/** The screen's visible texts and tags, in layout order. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		// Hidden views are left out along with their children.
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view.getTag() instanceof String) out.append('[').append(view.getTag()).append("] ");
		// Empty texts are skipped, and each piece ends with one space.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append(' ');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(describe(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}
}
