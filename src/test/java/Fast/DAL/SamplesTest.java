/*
 * Checks the sample DALs on the application context. UserVerify and UserRemember each save a
 * username and password pair. Clearing the verify store must leave the remember store untouched.
 * The test DAL saves a note model and finds it again by id.
 */
package Fast.DAL;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {
	@Test
	public void theSampleDalsSaveAndFindTheirModels() {
		App.server();
		Context context = RuntimeEnvironment.getApplication();
		// The verify store must start empty, so nothing from earlier runs may remain in it.
		assertTrue(UserVerify.isVerifyEmpty(context));
		UserVerify.saveVerify(context, "13800000001", "123456");
		UserRemember.saveRemember(context, "13800000001", "123456");
		assertEquals("123456", UserVerify.getVerify(context).password);
		assertEquals("13800000001", UserRemember.getRemember(context).username);
		// The two stores are kept apart, so clearing one leaves the other's saved pair in place.
		UserVerify.clearVerify(context);
		assertTrue(UserVerify.isVerifyEmpty(context));
		assertFalse(UserRemember.isRememberEmpty(context));

		Fast.Model.test note = new Fast.Model.test();
		note.id = 7;
		note.title = "第一次翻身";
		note.content = "宝宝四个月";
		// A fresh DAL instance does the find, so the note must come from storage and not from the
		// saving object.
		new test(context).save(note);
		assertEquals("第一次翻身", new test(context).find(7).title);
	}
}
