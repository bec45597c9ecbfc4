/*
 * Sets the host from AppConfig.getServer() and SQLite source 0 when the page initialises.
 */
package com.beltadex;

import Fast.Activity.BasePage;
import Fast.Config.AppConfig;

/**
 * 演示程序的 Application：主机地址取自服务器设置，数据库在应用自己的数据库目录
 */
public class test__Page extends BasePage {

	@Override
	protected void _OnInit() {
		setHost(AppConfig.getServer());
		setSqliteDbFrom(0);
	}
}
