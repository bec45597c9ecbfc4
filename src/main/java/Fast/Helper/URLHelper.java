/*
 * Percent-encodes a whole URL one code point at a time, leaving printable ASCII unchanged.
 */
package Fast.Helper;

import java.nio.charset.Charset;

/**
 * URL辅助类
 *
 */
public class URLHelper {

	/**
	 * 编码整个URL：只编码非ASCII、空格和控制字符，保留 :/?&=#% 等
	 */
	public static String Encode(String s, String charset) {
		StringBuilder sb = new StringBuilder();
		Charset cs = Charset.forName(charset);
		int i = 0;
		while (i < s.length()) {
			int c = s.codePointAt(i);
			int n = Character.charCount(c);
			// Only 0x21–0x7E pass through. Everything else, including a space, becomes its bytes
			// in the given charset written as %XX: a space gives %20, and é in UTF-8 gives %C3%A9.
			if (c > 0x20 && c < 0x7f) {
				sb.append((char) c);
			} else {
				// Taking a substring of charCount characters keeps a surrogate pair together, so
				// it is encoded as one character.
				for (byte b : s.substring(i, i + n).getBytes(cs)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			}
			i += n;
		}
		return sb.toString();
	}
}
