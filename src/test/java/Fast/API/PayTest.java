/*
 * Checks the Alipay order flow end to end. A freshly generated RSA private key, a partner and a
 * seller go into the shared AppConfig. The built order string's signature is checked with the
 * matching public key. Then pay runs twice against PayTask: once with the test switch off, when
 * the payment fails, and once with it on, when it succeeds. The callback gets the order number
 * only on success, and a toast reports each outcome.
 */
package Fast.API;

import static org.junit.Assert.*;

import android.util.Base64;

import Fast.API.Payment.Alipay.Pay;
import Fast.Config.AppConfig;
import Fast.Const.Alipay;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@Test
	public void theOrderIsSignedAndTheUnpaidAnswerIsReportedAsNotPaid() throws Exception {
		OAuthVerifyTest.Host host = Robolectric.buildActivity(OAuthVerifyTest.Host.class).setup().get();
		// A new key pair is made on each run, so the signature check below needs the public half
		// of this same pair and no stored key.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Alipay alipay = AppConfig.get(host).Alipay;
		alipay.setPartner("2088000000000001");
		alipay.setSeller("pay@hlm.example");
		// The private key goes in as Base64 text of its encoded bytes, the form the Pay object
		// reads back to sign with.
		alipay.setRSA_Private(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
		Pay pay = new Pay(host);
		pay.setOrderNo("HLM20160101001");

		String order = pay.getOrderInfo("孕妇奶粉", "一罐", 168.0);
		// The prefix fixes the field order partner, seller_id, out_trade_no, with each value
		// quoted. The message argument prints the whole order if the check fails.
		assertTrue(order, order.startsWith("partner=\"2088000000000001\"&seller_id=\"pay@hlm.example\"&out_trade_no=\"HLM20160101001\""));
		Signature check = Signature.getInstance("SHA1WithRSA");
		check.initVerify(keys.getPublic());
		check.update(order.getBytes("UTF-8"));
		// sign returns Base64, so it is decoded before the SHA1WithRSA check over the order's
		// UTF-8 bytes.
		assertTrue(check.verify(Base64.decode(pay.sign(order), Base64.DEFAULT)));

		List<String> paid = new ArrayList<String>();
		pay.pay(paid::add);
		// The failure toast is the only sign that the unpaid answer came back, and the list must
		// still be empty afterwards.
		App.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(paid.isEmpty());

		PayTask.setPaidForTest(true);
		// The flag is static, so the finally block turns it off again even if the wait throws, and
		// later tests start in the unpaid state.
		try {
			pay.pay(paid::add);
			App.until(() -> !paid.isEmpty());
		} finally {
			PayTask.setPaidForTest(false);
		}
		assertEquals("[HLM20160101001]", paid.toString());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}
}
