/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, and carries ciphertext as
 * Base64 text. The key's ASCII bytes serve as both the DES key and the initialization vector.
 * Encrypt and Decrypt throw on any failure, while En and De wrap them and return an empty string
 * instead.
 */
package Fast.Common;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 辅助类
 * 密钥同时用作 CBC 的初始向量
 */
public class Des
{
	/***
	 * 加密
	 * @param src
	 * @param key
	 */
	public static String Encrypt(String src, String key) throws Exception  
	{  
		// The key must give exactly 8 bytes: DESKeySpec needs at least 8, and the same array
		// becomes the CBC IV, which DES requires to be 8 bytes long.
		byte[] keybytes = key.getBytes("ASCII");
		
	    Cipher	cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	    DESKeySpec keySpec = new DESKeySpec(keybytes);
	    cipher.init(Cipher.ENCRYPT_MODE,
	    SecretKeyFactory.getInstance("DES").generateSecret(keySpec),new IvParameterSpec(keybytes));
	    return Base64.encode(cipher.doFinal(src.getBytes("utf-8")));
	}
	
	/***
	 * 解密
	 * @param dest
	 * @param key
	 * @return
	 */
	public static String Decrypt(String dest, String key) throws Exception {
		byte[] datas = Base64.decode(dest);

		byte[] keybytes = key.getBytes("ASCII");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec keySpec = new DESKeySpec(keybytes);
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
				new IvParameterSpec(keybytes));

		return new String(cipher.doFinal(datas), "utf-8");
	}
	
	public static String De(String dest, String key){
		String ls_content = "";
		try
		{
			// On any failure the empty string is returned, which callers cannot tell apart from an
			// empty plaintext.
			ls_content = Decrypt(dest,key);
		}catch (Exception e){
			e.printStackTrace();
		}

		return ls_content;
	}
	
	public static String En(String src, String key){
		String ls_content = "";
		try
		{
			ls_content = Encrypt(src,key);
		}catch (Exception e){
			e.printStackTrace();
		}

		return ls_content;
	}
}
