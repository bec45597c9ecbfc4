// Stand-in for the HLM backend server: the store side's endpoints for its members, their labels and replies to comments, on the tables of Backend.
package backend;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店端的会员管理。store_lab 表（种子数据，门店的会员标签）：id, store_id, lab_name, sort；
 * member_lab 表（会员持有的标签）：id, store_id, member_id, lab_id。
 */
final class StoreSide {
	/** 孕育状态 breed_stage 1..3 对应会员的 body_state */
	private static final String[] STAGES = { "", "我备孕了", "我怀孕了", "宝宝已出生" };
	/** GB2312 一级汉字按拼音排列：各声母首字的区位码，与 LETTERS 对应 */
	private static final int[] GB_STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private StoreSide() {
	}

	static void routes() {
		Backend.route("/Store/getMemberInfoList", StoreSide::getMemberInfoList);
		Backend.route("/Store/GetMemberLab", StoreSide::getMemberLab);
		Backend.route("/Store/SetMemberLab", StoreSide::setMemberLab);
		Backend.route("/Member/UpdateCommentReply", StoreSide::updateCommentReply);
	}

	// 本店会员，按标签、宝宝年龄段、孕育状态、关键字筛选，按首字母排序 → {state, info:[…], total}
	private static Backend.Reply getMemberInfoList(Backend.Request request) throws JSONException {
		Map<String, Object> store = Stores.store(request);
		if (store == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		String labId = request.get("lab_id");
		int age = number(request.get("age_range_id"));
		int stage = number(request.get("breed_stage"));
		String keywords = request.get("keywords").trim();
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> member : Backend.where("member", "store_id", store.get("id"))) {
			if (number(labId) > 0 && Backend.first("member_lab", "member_id", member.get("id"), "lab_id", labId) == null) {
				continue;
			} else if (age > 0 && !hasBabyAged(member, age)) {
				continue;
			} else if (stage > 0 && stage < STAGES.length && !STAGES[stage].equals(member.get("body_state"))) {
				continue;
			}
			Map<String, Object> info = Backend.pick(member, "id", "realname", "nickname", "head_pic");
			String showName = showName(member);
			if (keywords.length() > 0 && !(showName + "," + member.get("nickname") + "," + member.get("username")).contains(keywords)) {
				continue;
			}
			info.put("telephone", member.get("username"));
			info.put("show_name", showName);
			info.put("show_pinyin", initial(showName));
			info.put("nickname_pinyin", initial(text(member.get("nickname"))));
			List<String> labs = new ArrayList<String>();
			for (Map<String, Object> held : Backend.where("member_lab", "member_id", member.get("id"))) {
				Map<String, Object> lab = Backend.first("store_lab", "id", held.get("lab_id"));
				if (lab != null) {
					labs.add(text(lab.get("lab_name")));
				}
			}
			info.put("labs", String.join(",", labs));
			info.put("remark", "");
			info.put("Shutup_remark", "");
			found.add(info);
		}
		Collections.sort(found, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int byLetter = text(a.get("show_pinyin")).compareTo(text(b.get("show_pinyin")));
				return byLetter != 0 ? byLetter : text(a.get("show_name")).compareTo(text(b.get("show_name")));
			}
		});
		return list(found);
	}

	/** 会员显示的名字：真实姓名，没有时为昵称，再没有时为手机号 */
	static String showName(Map<String, Object> member) {
		return text(member.get("realname")).length() > 0 ? text(member.get("realname"))
				: text(member.get("nickname")).length() > 0 ? text(member.get("nickname")) : text(member.get("username"));
	}

	// 本店的会员标签，按 sort 排序 → {state, info:[{id, store_id, lab_name, sort}], total}
	private static Backend.Reply getMemberLab(Backend.Request request) throws JSONException {
		Map<String, Object> store = Stores.store(request);
		if (store == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Map<String, Object>> labs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> lab : Backend.where("store_lab", "store_id", store.get("id"))) {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			for (String field : new String[] { "id", "store_id", "lab_name", "sort" }) {
				info.put(field, text(lab.get(field)));
			}
			labs.add(info);
		}
		Collections.sort(labs, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return number(text(a.get("sort"))) - number(text(b.get("sort")));
			}
		});
		return list(labs);
	}

	// 给本店会员加标签（labs 以逗号分隔）；门店还没有的标签名记为新标签
	private static Backend.Reply setMemberLab(Backend.Request request) {
		Map<String, Object> store = Stores.store(request);
		if (store == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		Map<String, Object> member = Backend.first("member", "id", request.get("member_id"), "store_id", store.get("id"));
		if (member == null) {
			return Backend.Reply.fail("会员不存在");
		} else if (request.get("labs").trim().length() == 0) {
			return Backend.Reply.fail("请输入或选择标签");
		}
		for (String name : request.get("labs").split(",")) {
			if (name.trim().length() == 0) {
				continue;
			}
			Map<String, Object> lab = Backend.first("store_lab", "store_id", store.get("id"), "lab_name", name.trim());
			if (lab == null) {
				lab = new LinkedHashMap<String, Object>();
				lab.put("store_id", store.get("id"));
				lab.put("lab_name", name.trim());
				lab.put("sort", Backend.where("store_lab", "store_id", store.get("id")).size() + 1);
				lab = Backend.insert("store_lab", lab);
			}
			if (Backend.first("member_lab", "member_id", member.get("id"), "lab_id", lab.get("id")) == null) {
				Map<String, Object> held = new LinkedHashMap<String, Object>();
				held.put("store_id", store.get("id"));
				held.put("member_id", member.get("id"));
				held.put("lab_id", lab.get("id"));
				Backend.insert("member_lab", held);
			}
		}
		return Backend.Reply.ok("设置成功");
	}

	// 回复了评论：message 表里 id 为 comment_id 的那条记为已回复、已读（没有这条时无事可做）
	private static Backend.Reply updateCommentReply(Backend.Request request) {
		for (Map<String, Object> comment : Backend.where("message", "id", request.get("comment_id"))) {
			comment.put("is_reply", 1);
			comment.put("is_read", 1);
		}
		return Backend.Reply.ok("回复成功");
	}

	// 会员有没有已出生、年龄在此段的宝宝：1 为 0-1 岁，2 为 1-3 岁，3 为 3-6 岁
	private static boolean hasBabyAged(Map<String, Object> member, int range) {
		int[] from = { 0, 0, 12, 36 };
		int[] to = { 0, 12, 36, 72 };
		if (range >= from.length) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		for (Map<String, Object> baby : Backend.where("baby", "member_id", member.get("id"))) {
			Calendar born = Calendar.getInstance();
			try {
				born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(text(baby.get("birthday"))));
			} catch (ParseException e) {
				continue;
			}
			if (born.after(now)) {
				continue;
			}
			int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - born.get(Calendar.MONTH)
					- (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
			if (months >= from[range] && months < to[range]) {
				return true;
			}
		}
		return false;
	}

	/** 名字的首字母（大写）：英文字母照用，GB2312 一级汉字按拼音，其他为 "#" */
	static String initial(String name) {
		if (name.length() == 0) {
			return "#";
		}
		char first = name.charAt(0);
		if (first < 128) {
			return Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : "#";
		}
		byte[] gb = String.valueOf(first).getBytes(Charset.forName("GB2312"));
		if (gb.length == 2) {
			int code = ((gb[0] & 0xff) - 160) * 100 + (gb[1] & 0xff) - 160;
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
					return String.valueOf(LETTERS.charAt(i));
				}
			}
		}
		return "#";
	}

	// {state:0, info:[…], total:n}
	private static Backend.Reply list(List<Map<String, Object>> rows) throws JSONException {
		JSONArray info = new JSONArray();
		for (Map<String, Object> row : rows) {
			info.put(new JSONObject(row));
		}
		JSONObject reply = new JSONObject();
		reply.put("state", 0);
		reply.put("info", info);
		reply.put("total", rows.size());
		return Backend.Reply.raw(200, "application/json; charset=utf-8", reply.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
