// Stand-in for the app API's course calls: my courses, courseware and course ratings (part of the API stand-in, see ApiServer).
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

/**
 * A user's courses are the classes of "booked_classes" (see ApiSchedule), started, not started or
 * over by their sdate and edate against the clock; a class's id is its room (TIM group and live
 * room number). Seed sections: "coursewares" (cid, uid of its teacher, title, img_1, remark,
 * grade_id and subject_id as 1-based codes into "grade_labels" and "subject_labels", ppt_img: the
 * page pictures) and "course_comments" (kid, uid, star, content, time).
 */
public class ApiCourses {

	/** Finished courses per page. */
	static final int PAGE = 10;
	/** Courseware per page. */
	static final int WARE_PAGE = 20;

	public static void register(Map<String, ApiServer.Call> calls) {
		calls.put("Reg/pcGetClass", ApiCourses::pcGetClass);
		calls.put("Courseware/courseList", ApiCourses::courseList);
		calls.put("Courseware/courseWareDeatil", ApiCourses::courseWareDeatil);
		calls.put("Courseware/getCourse", ApiCourses::getCourse);
		calls.put("Reg/courseComment", ApiCourses::courseComment);
	}

	/** tid (the user), type (1 as teacher, 2 as student), page: started, not started and (paged) finished classes. */
	static Object pcGetClass(ApiServer.Request r) {
		if (r.get("tid").isEmpty()) {
			return ApiServer.fail("请先登录");
		}
		List<JsonObject> rows = ApiServer.where("booked_classes", "1".equals(r.get("type")) ? "tid" : "uid", r.get("tid"));
		Collections.sort(rows, Comparator.comparing(row -> row.get("sdate").getAsString()));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		JsonArray start = new JsonArray(), notStart = new JsonArray();
		List<JsonObject> over = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			JsonObject course = new JsonObject();
			course.add("groupid", row.get("id"));
			course.add("kid", row.get("kid"));
			course.add("oid", row.get("order_id"));
			course.add("sdate", row.get("sdate"));
			course.add("edate", row.get("edate"));
			course.add("title", row.get("title"));
			List<JsonObject> order = ApiServer.where("orders", "order_id", row.get("order_id").getAsString());
			course.add("type", order.isEmpty() ? null : order.get(0).get("type"));
			if (now.compareTo(row.get("sdate").getAsString()) < 0) {
				notStart.add(course);
			} else if (now.compareTo(row.get("edate").getAsString()) < 0) {
				start.add(course);
			} else {
				over.add(0, course);
			}
		}
		JsonObject data = new JsonObject();
		data.add("start", start);
		data.add("not_start", notStart);
		data.add("over", page(over, r.get("page"), PAGE));
		return ApiServer.ok(data);
	}

	/** uid, page: that teacher's courseware, with grade and subject named. */
	static Object courseList(ApiServer.Request r) {
		List<JsonObject> wares = new ArrayList<JsonObject>();
		for (JsonObject ware : ApiServer.where("coursewares", "uid", r.get("uid"))) {
			JsonObject item = new JsonObject();
			for (String field : new String[] { "cid", "title", "img_1", "remark", "grade_id", "subject_id" }) {
				item.add(field, ware.get(field));
			}
			item.add("grade", label("grade_labels", ware.get("grade_id").getAsInt()));
			item.add("subject", label("subject_labels", ware.get("subject_id").getAsInt()));
			wares.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("courselist", page(wares, r.get("page"), WARE_PAGE));
		return ApiServer.ok(data);
	}

	/** cid: the courseware's title and page pictures. */
	static Object courseWareDeatil(ApiServer.Request r) {
		JsonObject ware = ware(r.get("cid"));
		if (ware == null) {
			return ApiServer.fail("课件不存在");
		}
		JsonObject data = new JsonObject();
		data.add("title", ware.get("title"));
		data.add("ppt_img", ware.get("ppt_img"));
		return ApiServer.ok(data);
	}

	/**
	 * kid (a courseware's cid), uid, group_id: the pages for the board; the server also puts them in
	 * the room's group as uid ({"desc":"wb","info":{"type":"ppt","data":…}}), so the others' boards
	 * load them too.
	 */
	static Object getCourse(ApiServer.Request r) {
		JsonObject ware = ware(r.get("kid"));
		if (ware == null) {
			return ApiServer.fail("课件不存在");
		}
		JsonObject data = new JsonObject();
		data.add("urls", ware.get("ppt_img"));
		data.add("points", new JsonArray());
		if (!r.get("group_id").isEmpty()) {
			JsonObject info = new JsonObject();
			info.addProperty("type", "ppt");
			info.add("data", data);
			JsonObject wb = new JsonObject();
			wb.addProperty("desc", "wb");
			wb.addProperty("roomid", r.get("group_id"));
			wb.add("info", info);
			final TIMMessage msg = new TIMMessage();
			TIMCustomElem elem = new TIMCustomElem();
			elem.setData(wb.toString().getBytes(StandardCharsets.UTF_8));
			msg.addElement(elem);
			final String sender = r.get("uid"), group = r.get("group_id");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					TIMManager.getInstance().deliverForTest(sender, TIMConversationType.Group, group, msg);
				}
			});
		}
		return ApiServer.ok(data);
	}

	/** kid, uid, star, content: the rating is kept. */
	static Object courseComment(ApiServer.Request r) {
		if (r.get("uid").isEmpty()) {
			return ApiServer.fail("请先登录");
		}
		JsonObject comment = new JsonObject();
		for (String field : new String[] { "kid", "uid", "star", "content" }) {
			comment.addProperty(field, r.get(field));
		}
		comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		ApiServer.table("course_comments").add(comment);
		return ApiServer.reply("success", "评价成功", null);
	}

	private static JsonObject ware(String cid) {
		return ApiServer.first("coursewares", "cid", cid);
	}

	private static JsonElement label(String table, int code) {
		JsonArray labels = ApiServer.table(table);
		return code >= 1 && code <= labels.size() ? labels.get(code - 1) : new JsonPrimitive("");
	}

	/** The 1-based page of rows (page 1 when not a number). */
	private static JsonArray page(List<JsonObject> rows, String page, int size) {
		int n;
		try {
			n = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
			n = 1;
		}
		JsonArray array = new JsonArray();
		for (int i = (n - 1) * size; i < Math.min(rows.size(), n * size); i++) {
			array.add(rows.get(i));
		}
		return array;
	}
}
