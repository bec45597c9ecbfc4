// Stand-in for the HLM backend server: the endpoints of the member's tabs, profile, state and settings, on the tables of Backend.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员的首页、资料、状态和设置。latest_message 表（种子数据）的行：id, title, pics, api_url（相对本服务器的详情页）,
 * jianyao, add_time；oauth 表：member_id, oauth_name（sina|weixin）, oauth_openid；wx_code 表：微信已换过的 code。
 */
final class Profile {
	private Profile() {
	}

	static void routes() {
		Backend.route("/Member/getLatestMessageList2", Profile::getLatestMessageList2);
		Backend.route("/API/latestMessage", Profile::latestMessagePage);
		Backend.route("/Member/updateMemberInfo", Profile::updateMemberInfo);
		Backend.route("/Member/ExitStore", Profile::exitStore);
		Backend.route("/Other/BindOauth", Profile::bindOauth);
		Backend.route("/Member/MemChangeState", Profile::memChangeState);
		Backend.route("/sns/oauth2/access_token", Profile::accessToken);
		Backend.route("/API/web_about_hlm/index.html", Profile::about);
	}

	// 最新消息分页（新的在前）：pageSize 每页条数, pageIndex 页码（从 1 起）→ {state, total, info:[消息…]}；详情页地址补上本服务器
	private static Backend.Reply getLatestMessageList2(Backend.Request request) throws JSONException {
		if (Members.member(request) == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Backend.table("latest_message"));
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("add_time")).compareTo(String.valueOf(a.get("add_time")));
			}
		});
		int size = number(request.get("pageSize"), 10);
		int index = number(request.get("pageIndex"), 1);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (int i = (index - 1) * size; i < rows.size() && page.size() < size; i++) {
			Map<String, Object> info = Backend.pick(rows.get(i), "id", "title", "pics", "api_url", "jianyao", "add_time");
			info.put("api_url", Backend.start() + info.get("api_url"));
			page.add(info);
		}
		JSONObject reply = new JSONObject();
		reply.put("state", 0);
		reply.put("total", rows.size());
		reply.put("info", JSONObject.wrap(page));
		return Backend.Reply.raw(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	// 一条最新消息的详情页（首页的 WebView 打开它）
	private static Backend.Reply latestMessagePage(Backend.Request request) {
		Map<String, Object> message = Backend.first("latest_message", "id", request.get("id"));
		if (message == null) {
			return Backend.Reply.raw(404, "text/html; charset=utf-8", page("找不到", "这条消息不存在。"));
		}
		return Backend.Reply.raw(200, "text/html; charset=utf-8", page(String.valueOf(message.get("title")),
				message.get("add_time") + "</p><p>" + message.get("jianyao")));
	}

	// 修改资料：头像、昵称（1 到 8 个字）、备注名、生日
	private static Backend.Reply updateMemberInfo(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		String nickname = request.get("nickname").trim();
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (nickname.length() == 0 || nickname.length() > 8) {
			return Backend.Reply.fail("昵称为1到8个字");
		}
		member.put("nickname", nickname);
		member.put("realname", request.get("realname"));
		member.put("birthday", request.get("birthday"));
		member.put("head_pic", request.get("head_pic"));
		return Backend.Reply.ok("修改成功");
	}

	// 退出社区：会员离开门店
	private static Backend.Reply exitStore(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if ("0".equals(String.valueOf(member.get("store_id")))) {
			return Backend.Reply.fail("您还没有加入社区");
		}
		member.put("store_id", 0);
		return Backend.Reply.ok("已退出社区");
	}

	// 绑定微博（sina）或微信（weixin）账号；一个第三方账号只能绑定一个会员
	private static Backend.Reply bindOauth(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		String name = request.get("oauth_name");
		String openid = request.get("oauth_openid");
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (!"sina".equals(name) && !"weixin".equals(name)) {
			return Backend.Reply.fail("不支持的绑定方式");
		} else if (openid.length() == 0) {
			return Backend.Reply.fail("授权失败");
		}
		Map<String, Object> bound = Backend.first("oauth", "oauth_name", name, "oauth_openid", openid);
		if (bound != null && !Backend.same(bound.get("member_id"), member.get("id"))) {
			return Backend.Reply.fail("该账号已绑定其他会员");
		}
		Backend.table("oauth").removeAll(Backend.where("oauth", "member_id", member.get("id"), "oauth_name", name));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("member_id", member.get("id"));
		row.put("oauth_name", name);
		row.put("oauth_openid", openid);
		Backend.insert("oauth", row);
		member.put("sina".equals(name) ? "is_bindWeibo" : "is_bindWeixin", 1);
		return Backend.Reply.ok("绑定成功");
	}

	// 改变状态：我备孕了 / 我怀孕了 / 宝宝已出生；prepare_date 为 "0" 时没有预产期
	private static Backend.Reply memChangeState(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		String state = request.get("body_state");
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (!"我备孕了".equals(state) && !"我怀孕了".equals(state) && !"宝宝已出生".equals(state)) {
			return Backend.Reply.fail("状态不正确");
		}
		String date = request.get("prepare_date");
		if ("我怀孕了".equals(state) && ("0".equals(date) || date.length() == 0)) {
			return Backend.Reply.fail("请选择预产期");
		}
		member.put("body_state", state);
		member.put("prepare_date", "0".equals(date) ? "" : date);
		return Backend.Reply.ok("修改成功");
	}

	// 微信用 code 换 access_token 和 openid（微信接口的格式；每个 code 只能用一次）
	private static Backend.Reply accessToken(Backend.Request request) throws JSONException {
		// Only appid, code and grant_type are read here. The secret that WeChat's endpoint
		// requires is never checked, and appid is not checked either, so any values get a token.
		// WeChat itself rejects a wrong appid or secret.
		String appid = request.get("appid");
		String code = request.get("code");
		JSONObject reply = new JSONObject();
		if (code.length() == 0 || !"authorization_code".equals(request.get("grant_type"))) {
			reply.put("errcode", 40029).put("errmsg", "invalid code");
		} else if (Backend.first("wx_code", "code", code) != null) {
			reply.put("errcode", 40163).put("errmsg", "code been used");
		} else {
			Map<String, Object> used = new LinkedHashMap<String, Object>();
			used.put("code", code);
			used.put("appid", appid);
			Backend.insert("wx_code", used);
			reply.put("access_token", digest("access_token:" + appid + ":" + code));
			reply.put("expires_in", 7200);
			reply.put("refresh_token", digest("refresh_token:" + appid + ":" + code));
			// The openid here is a hash of appid and code, so each new code gives the same user a
			// different openid. WeChat instead keeps one openid per user for each app.
			reply.put("openid", "o" + digest("openid:" + appid + ":" + code).substring(0, 27));
			reply.put("scope", "snsapi_userinfo");
		}
		return Backend.Reply.raw(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	// 关于页
	private static Backend.Reply about(Backend.Request request) {
		return Backend.Reply.raw(200, "text/html; charset=utf-8", page("关于怀了妈",
				"怀了妈陪伴妈妈从备孕、怀孕到宝宝出生：记录宝宝空间，加入门店社区，随时私信门店。</p><p>会员 "
						+ Backend.table("member").size() + " 位，门店 " + Backend.table("store").size() + " 家。"));
	}

	private static byte[] page(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int number(String value, int otherwise) {
		try {
			return Math.max(Integer.parseInt(value.trim()), 1);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
