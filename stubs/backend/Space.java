// Stand-in for the HLM backend server: the baby space's endpoints, on the tables of Backend.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝空间。moment 表（动态）的行：id, member_id, baby_id（个人动态为 ""）, title, content, pics（逗号分隔的上传路径）,
 * videos, videos_pic, visible_range（1 所有家人、2 仅自己可见、3 加到社区）, location, release_time。
 * babyfirst 表（第一次）的行：id, member_id, baby_id, tag_id（-999 为自定义）, tag_name, is_first（1 是、2 否）, content,
 * pics, video（语音）, location, visible_range, add_time。babyfirst_tag（种子数据）：id, name, pic。
 * 宝宝由本人或凭邀请码关注的家人（family 表）可见；visible_range 为 2 的只有作者本人可见。
 */
final class Space {
	private Space() {
	}

	static void routes() {
		Backend.route("/Member/getBabymomentList", Space::getBabymomentList);
		Backend.route("/Member/addBabymoment", Space::addBabymoment);
		Backend.route("/Member/addPersonal", Space::addPersonal);
		Backend.route("/Member/updateBabymoment", Space::updateBabymoment);
		Backend.route("/Member/updatePersonal", Space::updatePersonal);
		Backend.route("/Member/getBabyfirstTAGList", Space::getBabyfirstTAGList);
		Backend.route("/Member/addBabyfirst", Space::addBabyfirst);
		Backend.route("/Member/updateBabyfirst", Space::updateBabyfirst);
		Backend.route("/Member/getBabyfirstList", Space::getBabyfirstList);
		Backend.route("/Member/BabymomentPicsVideosList2", Space::babymomentPicsVideosList2);
		Backend.route("/Member/GetBabymomentPicsVideosList", Space::getBabymomentPicsVideosList);
	}

	/** 会员能看的宝宝（自己的，或关注的家人的），否则 null */
	private static Map<String, Object> baby(Map<String, Object> member, String babyId) {
		Map<String, Object> baby = Backend.first("baby", "id", babyId);
		if (baby == null) {
			return null;
		}
		if (Backend.same(baby.get("member_id"), member.get("id"))
				|| Backend.first("family", "member_id", member.get("id"), "owner_id", baby.get("member_id")) != null) {
			return baby;
		}
		return null;
	}

	/** 会员能看的一行：不是仅自己可见，或自己写的 */
	private static boolean visible(Map<String, Object> row, Map<String, Object> member) {
		return !"2".equals(String.valueOf(row.get("visible_range"))) || Backend.same(row.get("member_id"), member.get("id"));
	}

	/** 宝宝的动态（baby_id 为 "" 时是会员的个人动态），新的在前；宝宝不可见时为 null */
	private static List<Map<String, Object>> moments(Map<String, Object> member, String babyId) {
		List<Map<String, Object>> rows;
		if (babyId.length() == 0) {
			rows = Backend.where("moment", "member_id", member.get("id"), "baby_id", "");
		} else if (baby(member, babyId) == null) {
			return null;
		} else {
			rows = Backend.where("moment", "baby_id", babyId);
		}
		List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (visible(row, member)) {
				shown.add(0, row);
			}
		}
		return shown;
	}

	// 动态列表
	private static Backend.Reply getBabymomentList(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Map<String, Object>> rows = moments(member, request.get("baby_id"));
		if (rows == null) {
			return Backend.Reply.fail("宝宝不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			list.add(Backend.pick(row, "id", "title", "content", "release_time", "pics", "videos", "videos_pic", "visible_range", "location"));
		}
		return Backend.Reply.ok(list);
	}

	// 新动态的各字段（来自请求）
	private static Map<String, Object> moment(Backend.Request request, Map<String, Object> member, String babyId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("member_id", member.get("id"));
		row.put("baby_id", babyId);
		row.put("title", request.get("title"));
		row.put("content", request.get("content").trim());
		row.put("pics", request.get("pics"));
		row.put("videos", request.get("videos"));
		row.put("videos_pic", request.get("videos_pic"));
		row.put("visible_range", request.get("visible_range").length() == 0 ? "1" : request.get("visible_range"));
		row.put("location", request.get("location"));
		row.put("release_time", request.get("release_time").length() == 0 ? Backend.now() : request.get("release_time"));
		return row;
	}

	// 发布宝宝动态
	private static Backend.Reply addBabymoment(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (baby(member, request.get("baby_id")) == null) {
			return Backend.Reply.fail("宝宝不存在");
		} else if (request.get("content").trim().length() == 0) {
			return Backend.Reply.fail("请填写内容");
		}
		Backend.insert("moment", moment(request, member, request.get("baby_id")));
		return Backend.Reply.ok("发布成功");
	}

	// 发布个人动态（还没有宝宝时）
	private static Backend.Reply addPersonal(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (request.get("content").trim().length() == 0) {
			return Backend.Reply.fail("请填写内容");
		}
		Backend.insert("moment", moment(request, member, ""));
		return Backend.Reply.ok("发布成功");
	}

	// 修改自己的一条动态：请求里带了的字段才改
	private static Backend.Reply update(Backend.Request request, boolean personal) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		Map<String, Object> row = Backend.first("moment", "id", request.get("moment_id"), "member_id", member.get("id"));
		if (row == null || personal != "".equals(row.get("baby_id"))) {
			return Backend.Reply.fail("动态不存在");
		} else if (request.get("content").trim().length() == 0) {
			return Backend.Reply.fail("请填写内容");
		}
		for (String field : new String[] { "title", "content", "pics", "videos", "videos_pic", "visible_range", "location", "release_time" }) {
			if (request.params.containsKey(field)) {
				row.put(field, "content".equals(field) ? request.get(field).trim() : request.get(field));
			}
		}
		return Backend.Reply.ok("修改成功");
	}

	private static Backend.Reply updateBabymoment(Backend.Request request) {
		return update(request, false);
	}

	private static Backend.Reply updatePersonal(Backend.Request request) {
		return update(request, true);
	}

	// 第一次的标签（种子数据）→ {state, total, info:[{id, name, pic}]}
	private static Backend.Reply getBabyfirstTAGList(Backend.Request request) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> tag : Backend.table("babyfirst_tag")) {
			list.add(Backend.pick(tag, "id", "name", "pic"));
		}
		return reply(list, list.size());
	}

	// 第一次的各字段；不合要求时为回复的错误信息
	private static Object babyfirst(Backend.Request request, Map<String, Object> member) {
		if (member == null) {
			return "用户名或密码错误";
		} else if (baby(member, request.get("baby_id")) == null) {
			return "宝宝不存在";
		} else if (request.get("content").trim().length() == 0) {
			return "请填写内容";
		} else if (request.get("pics").length() == 0 && request.get("video").length() == 0) {
			return "请上传图片或录音";
		}
		String tagName;
		if ("-999".equals(request.get("tag_id"))) {
			tagName = request.get("tag_name").trim();
		} else {
			Map<String, Object> tag = Backend.first("babyfirst_tag", "id", request.get("tag_id"));
			tagName = tag == null ? "" : String.valueOf(tag.get("name"));
		}
		if (tagName.length() == 0) {
			return "请选择标签";
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("member_id", member.get("id"));
		row.put("baby_id", request.get("baby_id"));
		row.put("tag_id", Integer.parseInt(request.get("tag_id")));
		row.put("tag_name", tagName);
		row.put("is_first", "1".equals(request.get("is_first")) ? 1 : 2);
		row.put("content", request.get("content").trim());
		row.put("pics", request.get("pics"));
		row.put("video", request.get("video"));
		row.put("location", request.get("location"));
		row.put("visible_range", request.get("visible_range"));
		row.put("add_time", request.get("add_time").length() == 0 ? Backend.now().substring(0, 10) : request.get("add_time"));
		return row;
	}

	// 添加第一次
	@SuppressWarnings("unchecked")
	private static Backend.Reply addBabyfirst(Backend.Request request) {
		Object row = babyfirst(request, Members.member(request));
		if (row instanceof String) {
			return Backend.Reply.fail((String) row);
		}
		Backend.insert("babyfirst", (Map<String, Object>) row);
		return Backend.Reply.ok("添加成功");
	}

	// 修改自己记下的一条第一次
	@SuppressWarnings("unchecked")
	private static Backend.Reply updateBabyfirst(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		Object row = babyfirst(request, member);
		if (row instanceof String) {
			return Backend.Reply.fail((String) row);
		}
		Map<String, Object> first = Backend.first("babyfirst", "id", request.get("first_id"), "member_id", member.get("id"));
		if (first == null) {
			return Backend.Reply.fail("记录不存在");
		}
		((Map<String, Object>) row).remove("member_id");
		first.putAll((Map<String, Object>) row);
		return Backend.Reply.ok("修改成功");
	}

	// 宝宝的第一次，新的在前
	private static Backend.Reply getBabyfirstList(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (baby(member, request.get("baby_id")) == null) {
			return Backend.Reply.fail("宝宝不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> row : Backend.where("babyfirst", "baby_id", request.get("baby_id"))) {
			if (visible(row, member)) {
				list.add(0, Backend.pick(row, "id", "tag_id", "is_first", "tag_name", "content", "pics", "video", "location", "visible_range", "add_time"));
			}
		}
		return Backend.Reply.ok(list);
	}

	/**
	 * 宝宝空间里的照片（type 2：动态和第一次的图片）或视频（type 3：动态的视频），新的在前。
	 * 每项 {month: yyyy-MM, original_path / path, videos_pic}；宝宝不可见时为 null。
	 */
	private static List<Map<String, Object>> media(Map<String, Object> member, String babyId, String type) {
		List<Map<String, Object>> moments = moments(member, babyId);
		if (moments == null) {
			return null;
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> moment : moments) {
			String time = String.valueOf(moment.get("release_time"));
			if ("3".equals(type)) {
				if (String.valueOf(moment.get("videos")).length() > 0) {
					items.add(item(time, "path", moment.get("videos"), moment.get("videos_pic")));
				}
			} else {
				pictures(items, time, moment.get("pics"));
			}
		}
		if ("2".equals(type) && babyId.length() > 0) {
			List<Map<String, Object>> firsts = Backend.where("babyfirst", "baby_id", babyId);
			for (int i = firsts.size() - 1; i >= 0; i--) {
				if (visible(firsts.get(i), member)) {
					pictures(items, String.valueOf(firsts.get(i).get("add_time")), firsts.get(i).get("pics"));
				}
			}
		}
		// 按时间排（稳定排序，同一时间保持原顺序）
		Collections.sort(items, (a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
		return items;
	}

	private static void pictures(List<Map<String, Object>> items, String time, Object pics) {
		for (String pic : String.valueOf(pics).split(",")) {
			if (pic.trim().length() > 0) {
				items.add(item(time, "original_path", pic.trim(), null));
			}
		}
	}

	private static Map<String, Object> item(String time, String pathField, Object path, Object cover) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("time", time);
		item.put("month", time.length() >= 7 ? time.substring(0, 7) : time);
		item.put(pathField, path);
		if (cover != null) {
			item.put("videos_pic", cover);
		}
		return item;
	}

	// 按月分组的照片/视频：每月一张封面 → {state, total, info:[{month_pic, daterange}]}
	private static Backend.Reply babymomentPicsVideosList2(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Map<String, Object>> items = media(member, request.get("baby_id"), request.get("type"));
		if (items == null) {
			return Backend.Reply.fail("宝宝不存在");
		}
		Map<String, Map<String, Object>> months = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> item : items) {
			String month = String.valueOf(item.get("month"));
			if (!months.containsKey(month)) {
				Map<String, Object> card = new LinkedHashMap<String, Object>();
				card.put("month_pic", item.containsKey("videos_pic") ? item.get("videos_pic") : item.get("original_path"));
				card.put("daterange", month);
				months.put(month, card);
			}
		}
		return page(new ArrayList<Object>(months.values()), request);
	}

	// 一个月里的照片 [{original_path}] 或视频 [{videos_pic, path}]
	private static Backend.Reply getBabymomentPicsVideosList(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Map<String, Object>> items = media(member, request.get("baby_id"), request.get("type"));
		if (items == null) {
			return Backend.Reply.fail("宝宝不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> item : items) {
			if (request.get("daterange").equals(item.get("month"))) {
				list.add("3".equals(request.get("type")) ? Backend.pick(item, "videos_pic", "path") : Backend.pick(item, "original_path"));
			}
		}
		return page(list, request);
	}

	// 第 pageIndex 页（从 1 起，每页 pageSize 条），total 为总条数
	private static Backend.Reply page(List<Object> all, Backend.Request request) {
		int size = request.get("pageSize").length() == 0 ? 10 : Math.max(1, Integer.parseInt(request.get("pageSize")));
		int index = request.get("pageIndex").length() == 0 ? 1 : Math.max(1, Integer.parseInt(request.get("pageIndex")));
		int from = Math.min(all.size(), (index - 1) * size);
		return reply(all.subList(from, Math.min(all.size(), from + size)), all.size());
	}

	// {"state":0,"total":n,"info":[…]}
	private static Backend.Reply reply(List<Object> info, int total) {
		try {
			JSONObject reply = new JSONObject();
			reply.put("state", 0);
			reply.put("total", total);
			reply.put("info", JSONObject.wrap(new ArrayList<Object>(info)));
			return Backend.Reply.raw(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
