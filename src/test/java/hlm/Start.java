package hlm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalvalio.HLM.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): does what Android would do and no more. Starts the backend stand-in and the
 * launcher Picture, lets the main looper run past the splash, and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		App.server();
		Activity screen = Robolectric.buildActivity(Picture.class).setup().get();
		// Advances the main looper clock by two seconds, so tasks Picture posted with a delay of
		// up to two seconds run now; a screen started later is not seen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Null when nothing was started in that time; the launcher screen itself is then printed.
		if (next != null) {
			screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println(App.describe(screen.getWindow().getDecorView()));
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
