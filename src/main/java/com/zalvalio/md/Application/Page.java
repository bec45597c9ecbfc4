/*
 * Gives the store side a typed getInstance that casts BasePage's shared instance to Page.
 */
package com.zalvalio.md.Application;

import Fast.Activity.BasePage;

import com.beltadex.test__Page;

/**
 * 门店端的 Application（由会员端的 Page 继承）
 */
public class Page extends test__Page {

	public static Page getInstance() {
		return (Page) BasePage.getInstance();
	}
}
