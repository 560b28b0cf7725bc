// Stand-in for the app API's payment calls: top-up orders, cash-out, and the signed Alipay and WeChat orders (part of the API stand-in, see ApiServer).
package standin;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Top-up orders ("cash_orders"), course orders ("orders"), balances ("wallets") and withdrawals
 * are rows of the store. The server signs each checkout order with HMAC-SHA256 and the merchant
 * key of the seed's "pay" section; the payment providers themselves are billing stand-ins.
 */
public class ApiPay {

	public static void register(Map<String, ApiServer.Call> calls) {
		calls.put("Reg/createCashOrder", ApiPay::createCashOrder);
		calls.put("Reg/cashMoney", ApiPay::cashMoney);
		calls.put("Bank/apliayRsa", ApiPay::apliayRsa);
		calls.put("Bank/wxPayRsa", ApiPay::wxPayRsa);
	}

	/** uid, total, type (1 Alipay, 2 WeChat): a new unpaid top-up order. */
	static Object createCashOrder(ApiServer.Request r) {
		BigDecimal total = amount(r.get("total"));
		if (r.get("uid").isEmpty()) {
			return ApiServer.fail("请先登录");
		}
		if (total == null || total.compareTo(new BigDecimal(config("max_total"))) > 0) {
			return ApiServer.fail("充值金额不正确");
		}
		JsonObject order = new JsonObject();
		order.addProperty("order_id", "T" + (10001 + ApiServer.table("cash_orders").size()));
		order.addProperty("uid", r.get("uid"));
		order.addProperty("price", total.toPlainString());
		order.addProperty("channel", r.get("type"));
		order.addProperty("status", "unpaid");
		ApiServer.table("cash_orders").add(order);
		JsonObject data = new JsonObject();
		data.add("order_id", order.get("order_id"));
		data.addProperty("notifyurl", config("notifyurl"));
		return ApiServer.ok(data);
	}

	/** uid, name, account, type (user type), money: takes the money from the balance and records the withdrawal. */
	static Object cashMoney(ApiServer.Request r) {
		BigDecimal money = amount(r.get("money"));
		if (r.get("name").trim().isEmpty() || r.get("account").trim().isEmpty()) {
			return ApiServer.fail("请填写姓名和账号");
		}
		if (money == null) {
			return ApiServer.fail("提现金额不正确");
		}
		List<JsonObject> wallets = ApiServer.where("wallets", "uid", r.get("uid"));
		BigDecimal balance = wallets.isEmpty() ? BigDecimal.ZERO : new BigDecimal(wallets.get(0).get("balance").getAsString());
		if (balance.compareTo(money) < 0) {
			return ApiServer.fail("余额不足");
		}
		wallets.get(0).addProperty("balance", balance.subtract(money).toPlainString());
		JsonObject withdrawal = new JsonObject();
		for (String field : new String[] { "uid", "name", "account", "type", "money" }) {
			withdrawal.addProperty(field, r.get(field));
		}
		withdrawal.addProperty("status", "pending");
		ApiServer.table("withdrawals").add(withdrawal);
		return ApiServer.reply("success", "提现申请已提交", null);
	}

	/** type (1 course order, 2 top-up), order_id: the Alipay order string, signed. */
	static Object apliayRsa(ApiServer.Request r) throws Exception {
		JsonObject order = order(r);
		if (order == null) {
			return ApiServer.fail("订单不存在");
		}
		JsonObject biz = new JsonObject();
		biz.add("out_trade_no", order.get("order_id"));
		biz.add("total_amount", order.get("price"));
		biz.addProperty("subject", r.get("type").equals("2") ? "余额充值" : "课程订单");
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("app_id", config("alipay_app_id"));
		fields.put("biz_content", biz.toString());
		fields.put("charset", "utf-8");
		fields.put("method", "alipay.trade.app.pay");
		fields.put("notify_url", config("notifyurl"));
		// Alipay accepts only RSA or RSA2 as sign_type for alipay.trade.app.pay and checks the
		// sign with the merchant's public key. This stub labels and computes an HMAC-SHA256 over
		// the sorted fields with the seed's merchant key instead, so its order string would not
		// pass Alipay's check.
		fields.put("sign_type", "HMAC-SHA256");
		fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		fields.put("version", "1.0");
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			signed.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")).append('&');
		}
		signed.append("sign=").append(URLEncoder.encode(sign(fields), "UTF-8"));
		return ApiServer.reply("success", "成功", new JsonPrimitive(signed.toString()));
	}

	/** type (1 course order, 2 top-up), order_id: the WeChat prepay fields for the order, signed. */
	static Object wxPayRsa(ApiServer.Request r) throws Exception {
		JsonObject order = order(r);
		if (order == null) {
			return ApiServer.fail("订单不存在");
		}
		String fen = new BigDecimal(order.get("price").getAsString()).movePointRight(2).toBigInteger().toString();
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("appid", config("wx_app_id"));
		fields.put("partnerid", config("wx_partner_id"));
		// WeChat Pay issues the prepay id from its unified order call. This stub builds one from
		// an HMAC of the order id and the amount in fen, so the id is the same for the same order
		// and amount, but WeChat Pay does not know it.
		fields.put("prepayid", "wx" + sign(order.get("order_id").getAsString() + "|" + fen).substring(0, 30));
		fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
		fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		fields.put("package", "Sign=WXPay");
		order.addProperty("prepayid", fields.get("prepayid"));
		order.addProperty("total_fee", fen);
		JsonObject data = new JsonObject();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			data.addProperty(field.getKey().equals("package") ? "packageValue" : field.getKey(), field.getValue());
		}
		// WeChat Pay's version 2 signing appends "&key=" and the API key to the sorted fields
		// before hashing. sign(fields) here only uses the key as the HMAC secret and appends
		// nothing.
		data.addProperty("sign", sign(fields).toUpperCase());
		return ApiServer.ok(data);
	}

	private static JsonObject order(ApiServer.Request r) {
		return ApiServer.first(r.get("type").equals("2") ? "cash_orders" : "orders", "order_id", r.get("order_id"));
	}

	/** A positive amount of yuan with at most two decimals, or null. */
	private static BigDecimal amount(String text) {
		if (!text.trim().matches("\\d+(\\.\\d{1,2})?")) {
			return null;
		}
		BigDecimal amount = new BigDecimal(text.trim());
		return amount.signum() > 0 ? amount : null;
	}

	private static String config(String name) {
		return ApiServer.store.getAsJsonObject("pay").get(name).getAsString();
	}

	/** HMAC-SHA256 of the fields as k=v joined by '&' (keys sorted), in hex. */
	private static String sign(Map<String, String> fields) throws Exception {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			content.append(content.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
		}
		return sign(content.toString());
	}

	private static String sign(String content) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(config("key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
