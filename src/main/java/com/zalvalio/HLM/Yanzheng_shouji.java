/*
 * Holds the verification-code reply: Auth carries state and info.
 */
package com.zalvalio.HLM;

/**
 * 验证码
 */
public class Yanzheng_shouji {

	public static class Auth {
		public int state;
		public String info;
	}
}
