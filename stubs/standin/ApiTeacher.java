// Stand-in for the app API's teacher calls: the teacher application, image upload, course packages and invitations (part of the API stand-in, see ApiServer).
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Applications ("teacher_applications", one per uid, checkstate 0 none, 1 under review, 2 approved,
 * 3 rejected), course packages ("teacher_packages", grade and subject as 1-based codes into the
 * seed's "grade_labels" and "subject_labels") and referrals ("referrals": each user's invite code
 * and who invited them) are rows of the store.
 */
public class ApiTeacher {

	/** The application form's keys, as AppyTeacher sends them and reads them back. */
	private static final String[] FORM = { "name", "sex", "birthday", "email", "phone", "high_school", "address", "pic",
			"schooling", "school", "professional", "biye", "class_c", "j_price", "des", "card", "card_type", "q_pic",
			"card_pic" };

	public static void register(Map<String, ApiServer.Call> calls) {
		calls.put("Apply/getTeacherInfo", ApiTeacher::getTeacherInfo);
		calls.put("Apply/applyTeacher", ApiTeacher::applyTeacher);
		calls.put("Reg/uploadPic", ApiTeacher::uploadPic);
		calls.put("Reg/teacherSubject", ApiTeacher::teacherSubject);
		calls.put("Reg/delPackage", ApiTeacher::delPackage);
		calls.put("Reg/saveSubjectPage", ApiTeacher::saveSubjectPage);
		calls.put("Reg/saveSubjectDetail", ApiTeacher::saveSubjectDetail);
		calls.put("Reg/getInvieCode", ApiTeacher::getInvieCode);
		calls.put("Reg/actionInviteList", ApiTeacher::actionInviteList);
	}

	/** uid: the state of the user's application; a rejected one comes with the reason and the answers. */
	static Object getTeacherInfo(ApiServer.Request r) {
		List<JsonObject> rows = ApiServer.where("teacher_applications", "uid", r.get("uid"));
		JsonObject data = new JsonObject();
		if (rows.isEmpty()) {
			data.addProperty("checkstate", 0);
		} else {
			JsonObject row = rows.get(0);
			data.add("checkstate", row.get("checkstate"));
			data.add("msginfo", row.get("msginfo"));
			data.add("user_info", row.get("user_info"));
		}
		return ApiServer.reply("success", "获取成功", data);
	}

	/** The form, uid, t_id and id ("0" for a first application): stored for review. */
	static Object applyTeacher(ApiServer.Request r) {
		if (r.get("uid").isEmpty()) {
			return ApiServer.fail("请先登录");
		}
		List<JsonObject> rows = ApiServer.where("teacher_applications", "uid", r.get("uid"));
		JsonObject row = rows.isEmpty() ? new JsonObject() : rows.get(0);
		if (rows.isEmpty()) {
			row.addProperty("uid", r.get("uid"));
			ApiServer.table("teacher_applications").add(row);
		}
		int number = ApiServer.table("teacher_applications").size();
		JsonObject info = new JsonObject();
		for (String key : FORM) {
			info.addProperty(key, r.get(key));
		}
		info.add("professor", codes(r.get("professor")));
		info.add("subjects", codes(r.get("subjects")));
		info.addProperty("t_id", r.get("t_id").isEmpty() || r.get("t_id").equals("0") ? "" + (100 + number) : r.get("t_id"));
		info.addProperty("id", r.get("id").isEmpty() || r.get("id").equals("0") ? "" + (500 + number) : r.get("id"));
		row.addProperty("checkstate", 1);
		row.addProperty("msginfo", "");
		row.add("user_info", info);
		return ApiServer.reply("success", "操作成功", null);
	}

	/** UPLOAD (a file): stored; data.pic is the path it is served under on the image hosts. */
	static Object uploadPic(ApiServer.Request r) {
		byte[] file = r.files.get("UPLOAD");
		if (file == null || file.length == 0) {
			return ApiServer.fail("请选择图片");
		}
		String url = ApiServer.saveUpload(r.get("UPLOAD"), file);
		JsonObject data = new JsonObject();
		data.addProperty("pic", url.substring("http://images.example".length()));
		return ApiServer.reply("success", "上传成功", data);
	}

	/** uid: the teacher's packages, with the subjects as labels and the grades as a label array. */
	static Object teacherSubject(ApiServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject row : ApiServer.where("teacher_packages", "uid", r.get("uid"))) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "kid", "type", "title", "price", "remain", "num" }) {
				item.add(key, row.get(key));
			}
			item.addProperty("subject", String.join(" ", labels(row.get("subject").getAsString(), "subject_labels")));
			JsonArray grades = new JsonArray();
			for (String label : labels(row.get("grade").getAsString(), "grade_labels")) {
				grades.add(label);
			}
			item.add("grade", grades);
			list.add(item);
		}
		return ApiServer.reply("success", "读取成功", list);
	}

	/** kid, uid: removes the teacher's package. */
	static Object delPackage(ApiServer.Request r) {
		for (Iterator<JsonElement> it = ApiServer.table("teacher_packages").iterator(); it.hasNext();) {
			JsonObject row = it.next().getAsJsonObject();
			if (row.get("kid").getAsString().equals(r.get("kid")) && row.get("uid").getAsString().equals(r.get("uid"))) {
				it.remove();
				return ApiServer.reply("success", "删除成功", null);
			}
		}
		return ApiServer.fail("课时包不存在");
	}

	/** kid, type: the package's editable fields (codes) with the label arrays they index. */
	static Object saveSubjectPage(ApiServer.Request r) {
		JsonObject row = pack(r.get("kid"), r.get("type"));
		if (row == null) {
			return ApiServer.fail("课时包不存在");
		}
		JsonObject lists = new JsonObject();
		for (String key : new String[] { "title", "num", "price", "des", "grade", "subject" }) {
			lists.add(key, row.get(key));
		}
		JsonObject data = new JsonObject();
		data.add("lists", lists);
		data.add("subject", ApiServer.table("subject_labels"));
		data.add("grade", ApiServer.table("grade_labels"));
		return ApiServer.reply("success", "操作成功", data);
	}

	/** id (kid), type, title, des, add_num, class (grade codes), subject, price: changes the package. */
	static Object saveSubjectDetail(ApiServer.Request r) {
		JsonObject row = pack(r.get("id"), r.get("type"));
		if (row == null) {
			return ApiServer.fail("课时包不存在");
		}
		int add = Integer.parseInt(r.get("add_num").isEmpty() ? "0" : r.get("add_num"));
		row.addProperty("title", r.get("title"));
		row.addProperty("des", r.get("des"));
		row.addProperty("price", r.get("price"));
		row.addProperty("grade", r.get("class"));
		row.addProperty("subject", r.get("subject"));
		row.addProperty("num", "" + (row.get("num").getAsInt() + add));
		row.addProperty("remain", "" + (row.get("remain").getAsInt() + add));
		return ApiServer.reply("success", "修改成功", null);
	}

	/** uid: the user's invite code and the picture of its QR code. */
	static Object getInvieCode(ApiServer.Request r) {
		List<JsonObject> rows = ApiServer.where("referrals", "uid", r.get("uid"));
		if (rows.isEmpty()) {
			return ApiServer.fail("用户不存在");
		}
		String code = rows.get(0).get("invitecode").getAsString();
		JsonObject data = new JsonObject();
		data.addProperty("invitecode", code);
		data.addProperty("qc_url", "http://images.example/qrcode/" + code + ".png");
		return ApiServer.ok(data);
	}

	/** status 1 / 2: the teachers / students the uid invited; 3: every inviter by number invited. */
	static Object actionInviteList(ApiServer.Request r) {
		JsonArray list = new JsonArray();
		if (r.get("status").equals("3")) {
			List<JsonObject> ranked = new ArrayList<JsonObject>();
			for (JsonElement e : ApiServer.table("referrals")) {
				JsonObject user = e.getAsJsonObject();
				int nums = ApiServer.where("referrals", "invited_by", user.get("uid").getAsString()).size();
				if (nums > 0) {
					JsonObject item = new JsonObject();
					item.add("name", user.get("name"));
					item.add("mobile", user.get("mobile"));
					item.addProperty("nums", nums);
					ranked.add(item);
				}
			}
			ranked.sort((a, b) -> b.get("nums").getAsInt() - a.get("nums").getAsInt());
			ranked.forEach(list::add);
			return ApiServer.ok(list);
		}
		for (JsonObject user : ApiServer.where("referrals", "invited_by", r.get("uid"))) {
			if (user.get("type").getAsString().equals(r.get("status"))) {
				JsonObject item = new JsonObject();
				item.add("pic", user.get("pic"));
				item.add("nickname", user.get("name"));
				item.add("mobile", user.get("mobile"));
				item.add("create_date", user.get("create_date"));
				list.add(item);
			}
		}
		return ApiServer.ok(list);
	}

	private static JsonObject pack(String kid, String type) {
		for (JsonObject row : ApiServer.where("teacher_packages", "kid", kid)) {
			if (row.get("type").getAsString().equals(type)) {
				return row;
			}
		}
		return null;
	}

	/** "1,3" as ["1","3"]; "" as []. */
	private static JsonArray codes(String joined) {
		JsonArray array = new JsonArray();
		for (String code : joined.split(",")) {
			if (!code.trim().isEmpty()) {
				array.add(code.trim());
			}
		}
		return array;
	}

	/** The labels that 1-based codes "1,3" stand for in the named label table. */
	private static List<String> labels(String joined, String table) {
		List<String> labels = new ArrayList<String>();
		for (JsonElement code : codes(joined)) {
			labels.add(ApiServer.table(table).get(code.getAsInt() - 1).getAsString());
		}
		return labels;
	}
}
