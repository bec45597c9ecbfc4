// Stand-in for the HLM backend server: the news endpoint of the library's demo screens, on the tables of Backend.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 演示程序的资讯接口。news 表（种子数据）的行：id, class_name（栏目，如 资讯模块）, news_class_name, publish_date,
 * comment_cnt, brief, title, pic（相对主机的图片路径）。
 */
final class News {
	private News() {
	}

	static void routes() {
		Backend.route("/ZX/ZXList", News::list);
	}

	// 资讯分页：class_name 栏目, PageSize 每页条数, pageIndex 页码（从 1 起）→ {total, info:[资讯…]}
	private static Backend.Reply list(Backend.Request request) throws JSONException {
		List<Map<String, Object>> rows = Backend.where("news", "class_name", request.get("class_name"));
		int size = number(request.get("PageSize"), 10);
		int index = number(request.get("pageIndex"), 1);
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (int i = Math.max(index - 1, 0) * size; i < rows.size() && page.size() < size; i++) {
			page.add(Backend.pick(rows.get(i), "id", "news_class_name", "publish_date", "comment_cnt", "brief", "title", "pic"));
		}
		JSONObject reply = new JSONObject();
		reply.put("total", rows.size());
		reply.put("info", JSONObject.wrap(page));
		return Backend.Reply.raw(200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static int number(String value, int otherwise) {
		try {
			return Math.max(Integer.parseInt(value.trim()), 1);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
