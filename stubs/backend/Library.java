// Stand-in for the HLM backend server: the Fast library's own endpoints (OAuth verify, the update file), on the tables of Backend.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Fast 库自己的接口。oauth 表的行：id, name（sina/weixin/qq）, openid, access_token, expires, member_id。
 * app_update 表（种子数据）：version, file（安装包文件名）, description；/API/update.xml 由它得出，
 * 安装包放在 /API/&lt;file&gt;，按路径取回。
 */
final class Library {
	private Library() {
	}

	static void routes() {
		Backend.route("/App/user_oauth_verify", Library::verify);
		Backend.route("/App/user_oauth_bind", Library::bind);
		Backend.route("/App/user_oauth_register", Library::register);
		Backend.route("/API/update.xml", Library::update);
	}

	// 已绑定的第三方账号 → 该会员的 OAuthModel；未绑定 → state 1（客户端弹出绑定/注册）
	private static Backend.Reply verify(Backend.Request request) {
		Map<String, Object> oauth = Backend.first("oauth", "name", request.get("name"), "openid", request.get("openid"));
		Map<String, Object> member = oauth == null ? null : Backend.first("member", "id", oauth.get("member_id"));
		if (member == null) {
			return Backend.Reply.fail("该账号未绑定");
		}
		Map<String, Object> profile = Backend.pick(member, "nickname", "head_pic", "username");
		Map<String, Object> info = Backend.pick(oauth, "name", "openid", "expires");
		info.put("access_token", request.get("access_token"));
		info.put("nickname", profile.get("nickname"));
		info.put("avatar", profile.get("head_pic"));
		info.put("username", profile.get("username"));
		return Backend.Reply.ok(info);
	}

	// 把第三方账号绑定到已有会员（用户名和密码要对）
	private static Backend.Reply bind(Backend.Request request) {
		Map<String, Object> member = Members.member(request);
		if (member == null) {
			return Backend.Reply.fail("用户名或密码错误");
		}
		link(request, member);
		return Backend.Reply.ok("绑定成功");
	}

	// 用第三方账号的资料注册新会员并绑定
	private static Backend.Reply register(Backend.Request request) {
		String username = request.get("username").trim();
		if (username.length() == 0 || request.get("password").length() == 0) {
			return Backend.Reply.fail("用户名和密码不能为空");
		} else if (Backend.first("member", "username", username) != null) {
			return Backend.Reply.fail("该用户名已注册");
		}
		Map<String, Object> member = new LinkedHashMap<String, Object>();
		member.put("username", username);
		member.put("password", request.get("password"));
		member.put("nickname", request.get("nickname").length() > 0 ? request.get("nickname") : username);
		member.put("head_pic", request.get("avatar"));
		member.put("birthday", request.get("birthday"));
		member.put("add_time", Backend.now());
		link(request, Backend.insert("member", member));
		return Backend.Reply.ok("注册成功");
	}

	// (name, openid) 只绑定一个会员：先去掉旧的
	private static void link(Backend.Request request, Map<String, Object> member) {
		Backend.table("oauth").removeAll(Backend.where("oauth", "name", request.get("name"), "openid", request.get("openid")));
		Map<String, Object> oauth = new LinkedHashMap<String, Object>();
		oauth.put("name", request.get("name"));
		oauth.put("openid", request.get("openid"));
		oauth.put("access_token", request.get("access_token"));
		oauth.put("expires", request.get("expires"));
		oauth.put("member_id", member.get("id"));
		Backend.insert("oauth", oauth);
	}

	// 更新信息 <info><version/><url/><description/></info>；安装包同时放到它的地址上
	private static Backend.Reply update(Backend.Request request) throws IOException {
		Map<String, Object> latest = Backend.first("app_update");
		if (latest == null) {
			return Backend.Reply.raw(404, "text/plain; charset=utf-8", new byte[0]);
		}
		String path = "/API/" + latest.get("file");
		Backend.uploads().put(path, apk(String.valueOf(latest.get("version"))));
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
				+ "\t<version>" + latest.get("version") + "</version>\n"
				+ "\t<url>" + Backend.start() + path + "</url>\n"
				+ "\t<description>" + latest.get("description") + "</description>\n"
				+ "</info>";
		return Backend.Reply.raw(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	// 安装包替身：一个 zip，里面记着版本号
	private static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(version.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
