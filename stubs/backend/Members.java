// Stand-in for the HLM backend server: the member side's endpoints (/Member/…), on the tables of Backend.
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员端接口。member 表的行：id, username, password, nickname, realname, head_pic, birthday,
 * body_state, prepare_date, store_id, invite_code, jifen, is_signin, is_bindWeixin, is_bindWeibo, add_time。
 */
final class Members {
	private static final SecureRandom RANDOM = new SecureRandom();

	private Members() {
	}

	static void routes() {
		Backend.route("/Member/memberLogin", Members::memberLogin);
		Backend.route("/Member/register", Members::register);
		Backend.route("/Member/GetMessageNum", Members::getMessageNum);
		Backend.route("/Member/getMemberInfo", Members::getMemberInfo);
	}

	/** 会员：用户名和密码都对时为该行，否则 null */
	static Map<String, Object> member(Backend.Request request) {
		return Backend.account("1", request.get("username"), request.get("password"));
	}

	// 会员登录 → {id, store_id, body_state, prepare_date}
	private static Backend.Reply memberLogin(Backend.Request request) {
		Map<String, Object> member = member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		return Backend.Reply.ok(Backend.pick(member, "id", "store_id", "body_state", "prepare_date"));
	}

	// 注册：新会员加入种子里的门店，并有自己的邀请码
	private static Backend.Reply register(Backend.Request request) {
		String username = request.get("username").trim();
		String password = request.get("password");
		if (username.length() == 0) {
			return Backend.Reply.fail("手机号不能为空");
		} else if (password.length() == 0) {
			return Backend.Reply.fail("密码不能为空");
		} else if (!password.equals(request.get("password_re"))) {
			return Backend.Reply.fail("两次密码不一致");
		} else if (request.get("name").trim().length() == 0) {
			return Backend.Reply.fail("昵称不能为空");
		} else if (Backend.first("member", "username", username) != null) {
			return Backend.Reply.fail("该手机号已注册");
		}
		List<Map<String, Object>> stores = Backend.table("store");
		Map<String, Object> member = new LinkedHashMap<String, Object>();
		member.put("username", username);
		member.put("password", password);
		member.put("nickname", request.get("name").trim());
		member.put("realname", "");
		member.put("head_pic", "");
		member.put("birthday", "");
		member.put("body_state", "");
		member.put("prepare_date", "");
		member.put("store_id", stores.isEmpty() ? 0 : stores.get(0).get("id"));
		member.put("invite_code", inviteCode());
		member.put("jifen", 0);
		member.put("is_signin", 0);
		member.put("is_bindWeixin", 0);
		member.put("is_bindWeibo", 0);
		member.put("add_time", Backend.now());
		Backend.insert("member", member);
		return Backend.Reply.ok("注册成功");
	}

	// 六位数字的邀请码，不与已有的重复
	private static String inviteCode() {
		String code;
		do {
			code = String.valueOf(100000 + RANDOM.nextInt(900000));
		} while (Backend.first("member", "invite_code", code) != null);
		return code;
	}

	// 未读数 "n1,n2"：n1 = message 表里发给此人且未读的私信/评论，n2 = 此用户类型的系统消息
	private static Backend.Reply getMessageNum(Backend.Request request) {
		String usertype = request.get("usertype");
		Map<String, Object> who = Backend.account(usertype, request.get("username"), request.get("password"));
		if (who == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		int unread = Backend.where("message", "rev_usertype", usertype, "rev_member_id", who.get("id"), "is_read", 0).size();
		int system = Backend.where("system_message", "usertype", usertype).size();
		return Backend.Reply.ok(unread + "," + system);
	}

	// 会员资料；话题数、收藏数由 topic、collect 表里此会员的行数得出
	private static Backend.Reply getMemberInfo(Backend.Request request) {
		Map<String, Object> member = member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		Map<String, Object> info = Backend.pick(member, "nickname", "head_pic", "birthday");
		info.put("topic_count", String.valueOf(Backend.where("topic", "member_id", member.get("id")).size()));
		info.put("collect_count", String.valueOf(Backend.where("collect", "member_id", member.get("id")).size()));
		info.putAll(Backend.pick(member, "jifen", "is_signin", "realname", "body_state", "prepare_date", "is_bindWeixin", "is_bindWeibo"));
		return Backend.Reply.ok(info);
	}
}
