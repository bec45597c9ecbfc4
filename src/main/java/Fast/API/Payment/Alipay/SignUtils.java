/*
 * Signs a string with an RSA private key given as Base64 PKCS8 and returns the signature as Base64
 * on one line, or null if any step throws.
 */
package Fast.API.Payment.Alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名 (SHA1WithRSA, 商户私钥为 PKCS8 Base64)
 *
 */
public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// Content is signed as UTF-8 bytes, so verification must use the same encoding.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP leaves out line breaks, so the signature can be placed directly in a
			// parameter string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
