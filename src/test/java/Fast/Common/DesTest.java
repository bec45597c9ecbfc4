/*
 * Encrypts a phone-and-text string with Des.En and an eight-character key, and checks that the
 * result is Base64 text whose plain decoding is not the input. Des.De with the same key must give
 * the original string back.
 */
package Fast.Common;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesTest {
	@Test
	public void encryptThenDecryptGivesTheTextBack() {
		String secret = Des.En("13800000001|怀了妈123", "hlm2016k");
		// Only the standard Base64 alphabet with trailing padding, and the message shows the
		// output on failure.
		assertTrue(secret, secret.matches("[A-Za-z0-9+/]+=*"));
		// Base64 here is the package's own class, whose decode takes a String.
		assertNotEquals("13800000001|怀了妈123", new String(Base64.decode(secret)));
		assertEquals("13800000001|怀了妈123", Des.De(secret, "hlm2016k"));
	}
}
