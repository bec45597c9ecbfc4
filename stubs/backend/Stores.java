// Stand-in for the HLM backend server: the store side's endpoints (/Store/…), on the tables of Backend.
package backend;

import java.util.Map;

/**
 * 门店端接口。store 表的行（种子数据）：id, username, password, name, store_no, telephone, head_pic,
 * latitude, longitude, address, introduce, is_attestation, posters_pics。
 */
final class Stores {
	private Stores() {
	}

	static void routes() {
		Backend.route("/Store/storeLogin", Stores::storeLogin);
		Backend.route("/Store/getStoreInfoById", Stores::getStoreInfoById);
		Backend.route("/Store/addTopicInfo", Stores::addTopicInfo);
	}

	/** 门店：用户名和密码都对时为该行，否则 null */
	static Map<String, Object> store(Backend.Request request) {
		return Backend.account("2", request.get("username"), request.get("password"));
	}

	// 门店登录 → {id, name, no, head_pic, address, introduce}
	private static Backend.Reply storeLogin(Backend.Request request) {
		Map<String, Object> store = store(request);
		if (store == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		Map<String, Object> info = Backend.pick(store, "id", "name");
		info.put("no", store.get("store_no"));
		info.putAll(Backend.pick(store, "head_pic", "address", "introduce"));
		return Backend.Reply.ok(info);
	}

	// 门店资料；会员数 = store_id 为此门店的会员
	private static Backend.Reply getStoreInfoById(Backend.Request request) {
		Map<String, Object> store = Backend.first("store", "id", request.get("store_id"));
		if (store == null) {
			return Backend.Reply.fail("门店不存在");
		}
		Map<String, Object> info = Backend.pick(store, "name", "telephone", "head_pic", "latitude", "longitude", "address", "introduce", "store_no", "is_attestation");
		info.put("member_count", String.valueOf(Backend.where("member", "store_id", store.get("id")).size()));
		info.put("posters_pics", store.get("posters_pics"));
		return Backend.Reply.ok(info);
	}

	// 发表话题（会员 usertype 1 发到自己的门店社区）；topic 表的行：id, member_id, usertype, store_id, title, content, pics, videos, location, add_time
	private static Backend.Reply addTopicInfo(Backend.Request request) {
		Map<String, Object> who = Backend.account(request.get("usertype"), request.get("username"), request.get("password"));
		if (who == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (request.get("title").trim().length() == 0 || request.get("content").trim().length() == 0) {
			return Backend.Reply.fail("请输入标题和内容");
		} else if (Backend.first("store", "id", request.get("store_id")) == null) {
			return Backend.Reply.fail("门店不存在");
		}
		Map<String, Object> topic = new java.util.LinkedHashMap<String, Object>();
		topic.put("member_id", who.get("id"));
		topic.put("usertype", request.get("usertype"));
		for (String field : new String[] { "store_id", "title", "content", "pics", "videos", "location" }) {
			topic.put(field, request.get(field));
		}
		topic.put("add_time", Backend.now());
		Backend.insert("topic", topic);
		return Backend.Reply.ok("发表成功");
	}
}
