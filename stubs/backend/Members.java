// Stand-in for the HLM backend server: the member side's endpoints (/Member/…), on the tables of Backend.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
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
		Backend.route("/Member/getCommentList", Members::getCommentList);
		Backend.route("/Member/getSystemMessageList", Members::getSystemMessageList);
		Backend.route("/Member/getMemberInfo", Members::getMemberInfo);
		Backend.route("/Member/addBabyInfo", Members::addBabyInfo);
		Backend.route("/Member/addBabyByPrepare", Members::addBabyByPrepare);
		Backend.route("/Member/getBabyList", Members::getBabyList);
		Backend.route("/Member/setBabyInfoBG", Members::setBabyInfoBG);
		Backend.route("/Member/MemberCall", Members::memberCall);
		Backend.route("/Other/UploadFile", Members::uploadFile);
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

	// 评论：message 表里发给此人的私信，新的在前；show_name 为发信的会员或门店的名字 → {state, info:[{id, member_id, show_name, content, add_time}]}
	private static Backend.Reply getCommentList(Backend.Request request) {
		String usertype = request.get("usertype");
		Map<String, Object> who = Backend.account(usertype, request.get("username"), request.get("password"));
		if (who == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : Backend.where("message", "rev_usertype", usertype, "rev_member_id", who.get("id"))) {
			Map<String, Object> info = Backend.pick(message, "id", "member_id", "content", "add_time");
			boolean fromMember = "1".equals(message.get("usertype"));
			Map<String, Object> sender = Backend.first(fromMember ? "member" : "store", "id", message.get("member_id"));
			info.put("show_name", sender == null ? "" : fromMember ? StoreSide.showName(sender) : sender.get("name"));
			list.add(0, info);
		}
		return Backend.Reply.ok(list);
	}

	// 系统消息：此用户类型的，新的在前 → {state, info:[{id, title, content, add_time}]}
	private static Backend.Reply getSystemMessageList(Backend.Request request) {
		String usertype = request.get("usertype");
		if (Backend.account(usertype, request.get("username"), request.get("password")) == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : Backend.where("system_message", "usertype", usertype)) {
			list.add(0, Backend.pick(message, "id", "title", "content", "add_time"));
		}
		return Backend.Reply.ok(list);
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

	/** 新宝宝（baby 表的行：id, member_id, childhood_name, birthday, gender, head_pic, relation, bg_pic） */
	private static Map<String, Object> baby(Map<String, Object> member, String name, String birthday, String gender, String headPic, String relation) {
		Map<String, Object> baby = new LinkedHashMap<String, Object>();
		baby.put("member_id", member.get("id"));
		baby.put("childhood_name", name);
		baby.put("birthday", birthday);
		baby.put("gender", gender);
		baby.put("head_pic", headPic);
		baby.put("relation", relation);
		baby.put("bg_pic", "");
		return Backend.insert("baby", baby);
	}

	// 添加已出生的宝宝
	private static Backend.Reply addBabyInfo(Backend.Request request) {
		Map<String, Object> member = member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (request.get("childhood_name").trim().length() == 0) {
			return Backend.Reply.fail("请输入宝宝小名");
		}
		baby(member, request.get("childhood_name").trim(), request.get("birthday"), request.get("gender"), request.get("head_pic"), request.get("relation"));
		member.put("body_state", "宝宝已出生");
		return Backend.Reply.ok("添加成功");
	}

	// 怀孕：记下预产期，宝宝以预产期为生日
	private static Backend.Reply addBabyByPrepare(Backend.Request request) {
		Map<String, Object> member = member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (request.get("prepare_date").length() == 0) {
			return Backend.Reply.fail("请选择预产期");
		}
		member.put("prepare_date", request.get("prepare_date"));
		member.put("body_state", "我怀孕了");
		baby(member, "宝宝", request.get("prepare_date"), request.get("gender"), "", "妈妈");
		return Backend.Reply.ok("保存成功");
	}

	// 宝宝列表：自己的宝宝，和凭邀请码关注的家人的宝宝（family 表：member_id 关注 owner_id）
	private static Backend.Reply getBabyList(Backend.Request request) {
		Map<String, Object> member = member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		List<Object> owners = new java.util.ArrayList<Object>();
		owners.add(member.get("id"));
		for (Map<String, Object> family : Backend.where("family", "member_id", member.get("id"))) {
			owners.add(family.get("owner_id"));
		}
		java.util.Calendar now = java.util.Calendar.getInstance();
		org.json.JSONArray list = new org.json.JSONArray();
		for (Object owner : owners) {
			for (Map<String, Object> baby : Backend.where("baby", "member_id", owner)) {
				Map<String, Object> info = Backend.pick(baby, "member_id", "childhood_name", "birthday", "gender", "head_pic", "bg_pic");
				info.put("baby_id", baby.get("id"));
				// 月龄由生日算出
				int months = 0;
				try {
					java.util.Calendar born = java.util.Calendar.getInstance();
					born.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(String.valueOf(baby.get("birthday"))));
					months = Math.max(0, (now.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR)) * 12 + now.get(java.util.Calendar.MONTH) - born.get(java.util.Calendar.MONTH));
				} catch (java.text.ParseException e) {
				}
				info.put("m_age_year", months / 12);
				info.put("m_age_month", months % 12);
				list.put(new org.json.JSONObject(info));
			}
		}
		return Backend.Reply.ok(list);
	}

	// 宝宝空间的背景图
	private static Backend.Reply setBabyInfoBG(Backend.Request request) {
		Map<String, Object> baby = member(request) == null ? null : Backend.first("baby", "id", request.get("baby_id"));
		if (baby == null) {
			return Backend.Reply.fail("宝宝不存在");
		}
		baby.put("bg_pic", request.get("bg_pic"));
		return Backend.Reply.ok("设置成功");
	}

	// 私信：会员（usertype 1）发给门店，门店（usertype 2）发给会员；message 表记下，收信方未读
	private static Backend.Reply memberCall(Backend.Request request) {
		String usertype = request.get("usertype");
		Map<String, Object> who = Backend.account(usertype, request.get("username"), request.get("password"));
		if (who == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (request.get("content").trim().length() == 0) {
			return Backend.Reply.fail("请输入私信内容");
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("usertype", usertype);
		message.put("member_id", who.get("id"));
		message.put("rev_usertype", "1".equals(usertype) ? "2" : "1");
		message.put("rev_member_id", request.get("rev_member_id"));
		message.put("content", request.get("content"));
		message.put("is_read", 0);
		message.put("add_time", Backend.now());
		Backend.insert("message", message);
		return Backend.Reply.ok("发送成功");
	}

	// 上传文件（filetype 1 图片、2 语音、3 视频）：存下，回复它的路径，之后按路径可取回
	private static Backend.Reply uploadFile(Backend.Request request) {
		Backend.Upload file = request.files.get("file");
		if (Backend.account(request.get("usertype"), request.get("username"), request.get("password")) == null) {
			return Backend.Reply.fail("用户名或密码错误");
		} else if (file == null) {
			return Backend.Reply.fail("请选择文件");
		}
		String path = "/Uploads/" + request.get("filetype") + "/" + (Backend.uploads().size() + 1) + "_" + file.filename;
		Backend.uploads().put(path, file.bytes);
		return Backend.Reply.ok(path);
	}
}
