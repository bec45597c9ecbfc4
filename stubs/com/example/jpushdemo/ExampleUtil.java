// Stand-in for the JPush demo's ExampleUtil (com.example.jpushdemo): the one helper the app calls.
package com.example.jpushdemo;

public class ExampleUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
