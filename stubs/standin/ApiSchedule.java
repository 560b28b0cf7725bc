// Stand-in for the app API's schedule calls: free time, booking and classes (part of the API stand-in, see ApiServer).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Seed sections: "free_slots" (a teacher's free time: id, uid, sdate, edate as yyyy-MM-dd HH:mm)
 * and "booked_classes" (id, kid, order_id, tid teacher, uid student, title, name of the teacher,
 * nickname of the student, pic, sdate, edate). A booking takes the teacher's free slot and one
 * lesson of a course order ("orders": uid teacher, student, kid, num) and makes a class of it,
 * titled from "teacher_packages" and named from "referrals".
 */
public class ApiSchedule {

	public static void register(Map<String, ApiServer.Call> calls) {
		// one user's free days and busy days of a month (date = yyyy-MM)
		calls.put("Reg/getFreeClass", r -> {
			JsonObject data = new JsonObject();
			data.add("free", dated(ApiServer.where("free_slots", "uid", r.get("uid")), r.get("date")));
			data.add("busy", dated(ApiServer.where("booked_classes", "tid", r.get("uid")), r.get("date")));
			return ApiServer.ok(data);
		});
		// a student's classes of a month
		calls.put("Reg/getStudentClass",
				r -> ApiServer.ok(dated(ApiServer.where("booked_classes", "uid", r.get("uid")), r.get("date"))));
		// one day (stime = yyyy-MM-dd): a teacher's free slots and classes, or a student's classes
		calls.put("Reg/getClass", r -> {
			boolean teacher = "1".equals(r.get("userType"));
			JsonObject data = new JsonObject();
			data.add("kong", teacher ? dated(ApiServer.where("free_slots", "uid", r.get("uid")), r.get("stime"))
					: new JsonArray());
			data.add("class_list", dated(ApiServer.where("booked_classes", teacher ? "tid" : "uid", r.get("uid")),
					r.get("stime")));
			return ApiServer.ok(data);
		});
		// state 1 adds the free slot stime..etime, state 2 deletes slot zid
		calls.put("Reg/editKongDate", r -> {
			if ("1".equals(r.get("state"))) {
				if (r.get("stime").length() != 16 || r.get("etime").compareTo(r.get("stime")) <= 0
						|| !r.get("etime").startsWith(r.get("stime").substring(0, 11))) {
					return ApiServer.fail("请填写同一天的开始和结束时间");
				}
				JsonObject slot = new JsonObject();
				slot.addProperty("id", nextId("free_slots"));
				slot.addProperty("uid", r.get("uid"));
				slot.addProperty("sdate", r.get("stime"));
				slot.addProperty("edate", r.get("etime"));
				ApiServer.table("free_slots").add(slot);
				return ApiServer.reply("success", "添加成功", null);
			}
			if ("2".equals(r.get("state"))) {
				for (JsonObject slot : ApiServer.where("free_slots", "id", r.get("zid"))) {
					if (slot.get("uid").getAsString().equals(r.get("uid"))) {
						ApiServer.table("free_slots").remove(slot);
						return ApiServer.reply("success", "删除成功", null);
					}
				}
				return ApiServer.fail("没有这个空闲时间");
			}
			return ApiServer.fail("state 错误");
		});
		// the class a student bought (kid), for a group class
		calls.put("Reg/getOrderSelectSuject", r -> {
			for (JsonObject c : ApiServer.where("booked_classes", "kid", r.get("kid"))) {
				if (c.get("uid").getAsString().equals(r.get("uid"))) {
					return ApiServer.ok(c);
				}
			}
			return ApiServer.fail("暂无课程");
		});
		// books one lesson of order_id on teacher tid's free slot idarr
		calls.put("Booking/bookSubject", r -> {
			JsonObject order = null;
			for (JsonObject o : ApiServer.where("orders", "order_id", r.get("order_id"))) {
				if (o.get("student").getAsString().equals(r.get("uid")) && o.get("uid").getAsString().equals(r.get("tid"))) {
					order = o;
				}
			}
			if (order == null) {
				return ApiServer.fail("订单不存在");
			}
			int left = order.get("num").getAsInt() - ApiServer.where("booked_classes", "order_id", r.get("order_id")).size();
			if (left < 1) {
				return ApiServer.fail("购买课时不足，请重新购买！");
			}
			JsonObject slot = null;
			for (JsonObject s : ApiServer.where("free_slots", "id", r.get("idarr"))) {
				if (s.get("uid").getAsString().equals(r.get("tid"))) {
					slot = s;
				}
			}
			if (slot == null) {
				return ApiServer.fail("该时间已被预约");
			}
			ApiServer.table("free_slots").remove(slot);
			JsonObject booked = new JsonObject();
			booked.addProperty("id", nextId("booked_classes"));
			booked.addProperty("kid", order.get("kid").getAsString());
			booked.addProperty("order_id", r.get("order_id"));
			booked.addProperty("tid", r.get("tid"));
			booked.addProperty("uid", r.get("uid"));
			booked.add("title", field("teacher_packages", "kid", order.get("kid").getAsString(), "title"));
			booked.add("name", field("referrals", "uid", r.get("tid"), "name"));
			booked.add("nickname", field("referrals", "uid", r.get("uid"), "name"));
			booked.add("pic", field("referrals", "uid", r.get("tid"), "pic"));
			booked.add("sdate", slot.get("sdate"));
			booked.add("edate", slot.get("edate"));
			ApiServer.table("booked_classes").add(booked);
			return ApiServer.reply("success", "预约成功", null);
		});
	}

	/** The rows whose sdate starts with prefix (a month or a day), by sdate. */
	private static JsonArray dated(List<JsonObject> rows, String prefix) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			if (row.get("sdate").getAsString().startsWith(prefix)) {
				found.add(row);
			}
		}
		Collections.sort(found, Comparator.comparing(row -> row.get("sdate").getAsString()));
		JsonArray array = new JsonArray();
		for (JsonObject row : found) {
			array.add(row);
		}
		return array;
	}

	/** That field of the first row of table whose key is value, or "". */
	private static JsonElement field(String table, String key, String value, String field) {
		List<JsonObject> rows = ApiServer.where(table, key, value);
		return rows.isEmpty() || !rows.get(0).has(field) ? new JsonPrimitive("") : rows.get(0).get(field);
	}

	private static String nextId(String table) {
		int max = 0;
		for (JsonElement row : ApiServer.table(table)) {
			max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
		}
		return String.valueOf(max + 1);
	}
}
