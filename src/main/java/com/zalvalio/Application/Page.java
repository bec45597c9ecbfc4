/*
 * Sets this app's name to HLM and its caption to 怀了妈 on top of the shared md Page's init.
 */
package com.zalvalio.Application;

import Fast.Activity.BasePage;

/**
 * 怀了妈的 Application
 */
public class Page extends com.zalvalio.md.Application.Page {

	public static Page getInstance() {
		return (Page) BasePage.getInstance();
	}

	@Override
	protected void _OnInit() {
		super._OnInit();
		setAppName("HLM");
		setAppCaption("怀了妈");
	}
}
