// Stand-in for the HLM backend server: the registration and password reset endpoints, on the tables of Backend.
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 注册与找回密码的接口。auth_code 表的行：id, username, code, add_time（每个手机号只留最新的一条）；
 * family 表的行：id, member_id（关注者）, owner_id（邀请码的主人）, relation, add_time。
 */
final class Account {
	private static final SecureRandom RANDOM = new SecureRandom();

	private Account() {
	}

	static void routes() {
		Backend.route("/Member/makeAuthCode", Account::makeAuthCode);
		Backend.route("/Member/updatePassword", Account::updatePassword);
		Backend.route("/Member/inputInviteCode", Account::inputInviteCode);
	}

	// 给已注册的手机号一个新的四位验证码，记下，回复它（由客户端经短信网关发出）
	private static Backend.Reply makeAuthCode(Backend.Request request) {
		String username = request.get("username").trim();
		if (Backend.first("member", "username", username) == null) {
			return Backend.Reply.fail("该手机号未注册");
		}
		Backend.table("auth_code").removeAll(Backend.where("auth_code", "username", username));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("username", username);
		row.put("code", String.valueOf(1000 + RANDOM.nextInt(9000)));
		row.put("add_time", Backend.now());
		Backend.insert("auth_code", row);
		return Backend.Reply.ok(row.get("code"));
	}

	// 凭验证码设新密码；验证码用过即作废
	private static Backend.Reply updatePassword(Backend.Request request) {
		String username = request.get("username").trim();
		Map<String, Object> code = Backend.first("auth_code", "username", username, "code", request.get("auth_code"));
		Map<String, Object> member = Backend.first("member", "username", username);
		if (code == null || member == null) {
			return Backend.Reply.fail("验证码错误");
		} else if (request.get("password").length() == 0) {
			return Backend.Reply.fail("密码不能为空");
		}
		member.put("password", request.get("password"));
		Backend.table("auth_code").remove(code);
		return Backend.Reply.ok("密码修改成功");
	}

	// 输入家人的邀请码：关注邀请码主人的宝宝
	private static Backend.Reply inputInviteCode(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		Map<String, Object> owner = Backend.first("member", "invite_code", request.get("invite_code").trim());
		if (owner == null) {
			return Backend.Reply.fail("邀请码不存在");
		} else if (owner == member) {
			return Backend.Reply.fail("不能输入自己的邀请码");
		}
		Map<String, Object> family = Backend.first("family", "member_id", member.get("id"), "owner_id", owner.get("id"));
		if (family == null) {
			family = new LinkedHashMap<String, Object>();
			family.put("member_id", member.get("id"));
			family.put("owner_id", owner.get("id"));
			family.put("add_time", Backend.now());
			family = Backend.insert("family", family);
		}
		family.put("relation", request.get("relation"));
		return Backend.Reply.ok("关注成功");
	}
}
