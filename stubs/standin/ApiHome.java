// Stand-in for the app API's home-page calls (part of the API stand-in, see ApiServer).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home page's calls: Reg/popularTeacher, Reg/popularCourses and Reg/getBanner, answered from
 * the store's "users", "teachers", "courses" and "banners".
 */
public class ApiHome {

	/** How many teachers and courses the home page gets. */
	static final int POPULAR = 6;
	static final String SERVER = "http://app-server.example/index.php?g=Mobile";

	public static void register(Map<String, ApiServer.Call> calls) {
		calls.put("Reg/popularTeacher", ApiHome::popularTeacher);
		calls.put("Reg/popularCourses", ApiHome::popularCourses);
		calls.put("Reg/getBanner", ApiHome::getBanner);
	}

	/** The most visited teachers, with their name from "users" and their page. */
	static Object popularTeacher(ApiServer.Request request) {
		JsonArray teachers = new JsonArray();
		for (JsonObject t : top("teachers", "hits", POPULAR)) {
			JsonObject teacher = new JsonObject();
			for (String field : new String[] { "id", "uid", "cname", "old", "pic", "school", "biye" }) {
				teacher.add(field, t.get(field));
			}
			teacher.addProperty("name", nickname(t.get("uid").getAsString()));
			teacher.addProperty("url", SERVER + "&m=User&a=t_detail&uids=" + t.get("uid").getAsString());
			teachers.add(teacher);
		}
		JsonObject data = new JsonObject();
		data.add("teachers", teachers);
		return ApiServer.ok(data);
	}

	/** The most visited courses, each with its page (the app adds "&uid="). */
	static Object popularCourses(ApiServer.Request request) {
		JsonArray courses = new JsonArray();
		for (JsonObject c : top("courses", "hits", POPULAR)) {
			JsonObject course = new JsonObject();
			course.add("id", c.get("id"));
			course.add("name", c.get("name"));
			course.add("img", c.get("img"));
			course.addProperty("url", SERVER + "&m=Public&a=course&id=" + c.get("id").getAsString());
			courses.add(course);
		}
		JsonObject data = new JsonObject();
		data.add("courses", courses);
		return ApiServer.ok(data);
	}

	/** The banners in their list order; slide_pic is host and path, as the app adds "http://". */
	static Object getBanner(ApiServer.Request request) {
		List<JsonObject> banners = rows("banners");
		banners.sort(Comparator.comparingInt(b -> b.get("listorder").getAsInt()));
		JsonArray urls = new JsonArray();
		for (JsonObject b : banners) {
			JsonObject url = new JsonObject();
			url.add("slide_name", b.get("slide_name"));
			url.add("slide_pic", b.get("slide_pic"));
			url.add("slide_url", b.get("slide_url"));
			urls.add(url);
		}
		JsonObject data = new JsonObject();
		data.add("urls", urls);
		return ApiServer.ok(data);
	}

	/** The user's name from "users", or "". */
	static String nickname(String uid) {
		JsonObject user = ApiServer.first("users", "uid", uid);
		return user == null ? "" : user.get("nickname").getAsString();
	}

	private static List<JsonObject> rows(String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : ApiServer.table(table)) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	/** The rows of a table with the highest values of field, highest first. */
	private static List<JsonObject> top(String table, String field, int count) {
		List<JsonObject> rows = rows(table);
		rows.sort(Comparator.comparingInt((JsonObject r) -> r.get(field).getAsInt()).reversed());
		return rows.subList(0, Math.min(count, rows.size()));
	}
}
