/*
 * Holds the baby-list reply: BabyList carries state and info, and BabyListInfo carries the fields
 * of one baby.
 */
package com.zalvalio.HLM;

/**
 * 宝宝列表
 */
public class KongJian_BaoBao {

	public static class BabyList {
		public int state;
		public String info;

		public BabyList() {
		}

		public static class BabyListInfo {
			public int baby_id;
			public String member_id;
			public String childhood_name;
			public String birthday;
			public String gender;
			public String head_pic;
			public int m_age_year;
			public int m_age_month;
			public String bg_pic;

			public BabyListInfo() {
			}
		}
	}
}
