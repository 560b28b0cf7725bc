// Stand-in for the app's web pages (g=Mobile), built from the API stand-in's store (part of the API stand-in, see ApiServer).
package standin;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Each page is plain HTML for the ids in its URL, with the links the app's web screens route:
 * pages on the portal host (the app adds "&uid="), {@code l_detail} package pages, and
 * {@code protocol://android?..} links for buying, paying an order, top-up (type=1) and cash-out
 * (type=2). A package page makes the user an unpaid order ("orders") for that package.
 */
public class ApiPages {

	static final String PORTAL = "http://edu-portal.example/index.php?g=Mobile";
	static final String APP = "protocol://android?";

	/** The body of page "m/a", or a line naming it when the stand-in has no such page. */
	static String page(String name, ApiServer.Request r) {
		StringBuilder html = new StringBuilder();
		switch (name) {
		case "Public/goodteachers":
			html.append("<h3>名师</h3>");
			for (JsonElement t : ApiServer.table("teachers")) {
				String uid = t.getAsJsonObject().get("uid").getAsString();
				link(html, PORTAL + "&m=User&a=t_detail&uids=" + uid, ApiHome.nickname(uid));
			}
			return html.toString();
		case "Public/openclass":
			html.append("<h3>课程</h3>");
			for (JsonElement c : ApiServer.table("courses")) {
				courseLink(html, c.getAsJsonObject());
			}
			return html.toString();
		case "Public/course":
			JsonObject course = ApiServer.first("courses", "id", r.get("id"));
			if (course == null) {
				return "<p>课程不存在</p>";
			}
			String tid = course.get("tid").getAsString();
			html.append("<h3>").append(course.get("name").getAsString()).append("</h3><p>授课老师：")
					.append(ApiHome.nickname(tid)).append("</p>");
			for (JsonObject p : ApiServer.where("teacher_packages", "uid", tid)) {
				link(html, PORTAL + "&m=Public&a=l_detail&kid=" + p.get("kid").getAsString() + "&uid=" + r.get("uid"),
						p.get("title").getAsString() + " ￥" + p.get("price").getAsString());
			}
			return html.toString();
		case "Public/l_detail":
			return packagePage(r.get("kid"), r.get("uid"));
		case "User/t_detail":
			JsonObject teacher = ApiServer.first("teachers", "uid", r.get("uids"));
			if (teacher == null) {
				return "<p>老师不存在</p>";
			}
			html.append("<h3>").append(ApiHome.nickname(r.get("uids"))).append("</h3><p>科目：")
					.append(teacher.get("cname").getAsString()).append("</p>");
			for (JsonObject c : ApiServer.where("courses", "tid", r.get("uids"))) {
				courseLink(html, c);
			}
			return html.toString();
		case "User/my_alipay":
			JsonObject wallet = ApiServer.first("wallets", "uid", r.get("uid"));
			html.append("<h3>我的钱包</h3><p>余额：").append(wallet == null ? "0.00" : wallet.get("balance").getAsString())
					.append("</p>");
			link(html, APP + "type=1", "充值");
			link(html, APP + "type=2", "提现");
			return html.toString();
		case "User/stuOrder":
			return orders(ApiServer.where("orders", "student", r.get("uid")));
		case "User/myOrder":
			return orders(ApiServer.where("orders", "uid", r.get("uid")));
		default:
			return "<p>" + name + "</p>";
		}
	}

	/** A package and the link that buys it, for an unpaid order of user uid that is made once. */
	private static String packagePage(String kid, String uid) {
		JsonObject p = ApiServer.first("teacher_packages", "kid", kid);
		if (p == null) {
			return "<p>课程包不存在</p>";
		}
		StringBuilder html = new StringBuilder("<h3>" + p.get("title").getAsString() + "</h3><p>" + p.get("des").getAsString()
				+ "，共" + p.get("num").getAsString() + "课时，￥" + p.get("price").getAsString() + "</p>");
		if (uid.isEmpty()) {
			return html.append("<p>请先登录</p>").toString();
		}
		JsonObject order = null;
		for (JsonObject o : ApiServer.where("orders", "student", uid)) {
			if (o.get("kid").getAsString().equals(kid) && "unpaid".equals(o.get("status").getAsString())) {
				order = o;
			}
		}
		if (order == null) {
			order = new JsonObject();
			order.addProperty("order_id", "K" + (20001 + ApiServer.table("orders").size()));
			order.add("uid", p.get("uid"));
			order.addProperty("student", uid);
			order.addProperty("kid", kid);
			order.add("type", p.get("type"));
			order.add("price", p.get("price"));
			order.add("num", p.get("num"));
			order.addProperty("status", "unpaid");
			ApiServer.table("orders").add(order);
		}
		link(html, payLink(order), "立即购买");
		return html.toString();
	}

	/** Each order, the unpaid ones with a link to pay by Alipay (pay_type=1) and by WeChat (2). */
	private static String orders(List<JsonObject> rows) {
		StringBuilder html = new StringBuilder("<h3>我的订单</h3>");
		for (JsonObject o : rows) {
			JsonObject p = ApiServer.first("teacher_packages", "kid", o.get("kid").getAsString());
			html.append("<p>").append(o.get("order_id").getAsString()).append(" ")
					.append(p == null ? "" : p.get("title").getAsString()).append(" ￥").append(o.get("price").getAsString());
			if ("unpaid".equals(o.get("status").getAsString())) {
				html.append(" 待支付</p>");
				link(html, payLink(o) + "&pay_type=1", "支付宝支付");
				link(html, payLink(o) + "&pay_type=2", "微信支付");
			} else {
				html.append(" 已支付</p>");
			}
		}
		return html.toString();
	}

	/** The six fields the app reads from a buy link, in its order; uid is the teacher. */
	private static String payLink(JsonObject o) {
		return APP + "order_id=" + o.get("order_id").getAsString() + "&price=" + o.get("price").getAsString() + "&uid="
				+ o.get("uid").getAsString() + "&type=" + o.get("type").getAsString() + "&kid=" + o.get("kid").getAsString()
				+ "&num=" + o.get("num").getAsString();
	}

	private static void link(StringBuilder html, String href, String text) {
		html.append("<p><a href=\"").append(href).append("\">").append(text).append("</a></p>");
	}

	private static void courseLink(StringBuilder html, JsonObject course) {
		link(html, PORTAL + "&m=Public&a=course&id=" + course.get("id").getAsString(), course.get("name").getAsString());
	}
}
