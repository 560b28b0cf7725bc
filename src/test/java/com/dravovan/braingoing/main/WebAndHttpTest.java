/*
 * Drives the app's web-page screens and its two HTTP helpers under Robolectric against ApiServer,
 * which starts once for the class, stops after it and is reset before every test. The helpers
 * chain together: open builds a screen from url and title extras, page fetches the HTML its
 * WebView was last told to load, tap finds a link by its text in that HTML and hands its href to
 * the screen's WebViewClient, and opened checks the Intent that came out. Work that finishes
 * asynchronously is waited on through AppTest.waitFor before any assertion reads the toast, the
 * stored order or the recorded request.
 */
package com.dravovan.braingoing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.WXPayDate;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.main.pay.PayActivity;
import com.dravovan.braingoing.main.pay.PayDemoActivity;
import com.dravovan.braingoing.main.pay.WithdrawalActivity;
import com.dravovan.braingoing.simcpux.PayWXActivity;
import com.dravovan.braingoing.teacher.TeacherApplicationTest;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.SelectPayActivity;
import com.dravovan.braingoing.utils.configStringshelp;
import com.dravovan.braingoing.utils.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The web page screens and the two HTTP helpers against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebAndHttpTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Before
	public void resetServer() {
		// Runs before each test; the order-status and lastRequest assertions below rely on server
		// state that no earlier test has touched.
		ApiServer.reset();
	}

	@Test
	public void webPagesShowTitleAndLoadUrl() {
		// The same extras and checks run over all three screen classes, so each must read url and
		// title, show the title in R.id.title and load the url into R.id.video_webview.
		for (Class<? extends Activity> screen : List.of(WebViewActivity.class, WebViewActivityOne.class, WebViewPayActivity.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
					.putExtra("url", "http://app-server.example/index.php?g=Mobile&m=User&a=myOrder&uid=1001")
					.putExtra("title", "我的订单");
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			assertEquals("我的订单", ((TextView) activity.findViewById(R.id.title)).getText().toString());
			assertEquals("http://app-server.example/index.php?g=Mobile&m=User&a=myOrder&uid=1001",
					shadowOf((WebView) activity.findViewById(R.id.video_webview)).getLastLoadedUrl());
			// R.id.locationpic acts as the back control on every one of these screens; clicking it
			// must finish the activity.
			activity.findViewById(R.id.locationpic).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	/** Opens a web page screen with the extras its menu gives. */
	static Activity open(Class<? extends Activity> screen, String url, String title) {
		// setup() takes the activity through create, start and resume, so the url has already been
		// handed to the WebView when this returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url).putExtra("title", title);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Fetches the page the screen loaded from the stand-in. */
	static String page(Activity screen) throws Exception {
		// The shadowed WebView only records the URL it was asked to load, so the page is fetched
		// directly through TeacherApplicationTest.fetch and decoded as UTF-8.
		String url = shadowOf((WebView) screen.findViewById(R.id.video_webview)).getLastLoadedUrl();
		return new String(TeacherApplicationTest.fetch(url), StandardCharsets.UTF_8);
	}

	/** Hands the link with that text on the screen's page to its WebViewClient, as a tap does. */
	static Intent tap(Activity screen, String text) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.video_webview);
		String page = page(screen);
		// The link text is quoted so characters with regex meaning, such as the dot in a price,
		// match literally; only anchors written exactly as <a href="...">text</a> with no other
		// attributes are found, and the href is group 1.
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
		assertTrue(text + " not in " + page, link.find());
		// true means the client handled the link itself instead of letting the WebView navigate;
		// whatever Intent it started is returned, or null when it started none.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * A null title checks that no title extra was set, since getStringExtra returns null for a
	 * missing key.
	 */
	static void opened(Intent intent, Class<?> screen, String url, String title) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		assertEquals(title, intent.getStringExtra("title"));
	}

	@Test
	public void aStudentBuysACoursePackageAndAlipayAnswersUnpaid() throws Exception {
		// The static configStrings fields carry the signed-in user into the screens and their
		// requests; both are set to 1001 here.
		configStrings.userid = configStrings.token = "1001";
		Activity course = open(WebViewActivity.class, "http://app-server.example/index.php?g=Mobile&m=Public&a=course&id=1&uid=1001", "初中数学提高班");
		// The package link must open WebViewPayActivity on the detail page, keeping the course
		// title of the screen it came from.
		Intent detail = tap(course, "初中数学一对一 ￥199.99");
		opened(detail, WebViewPayActivity.class, "http://edu-portal.example/index.php?g=Mobile&m=Public&a=l_detail&kid=301&uid=1001", "初中数学提高班");

		Activity buy = Robolectric.buildActivity(WebViewPayActivity.class, detail).setup().get();
		assertEquals("初中数学提高班", ((TextView) buy.findViewById(R.id.title)).getText().toString());
		Intent select = tap(buy, "立即购买");
		opened(select, SelectPayActivity.class, "protocol://android?order_id=K20004&price=199.99&uid=1003&type=2&kid=301&num=10", null);
		assertEquals("1001 unpaid", ApiServer.where("orders", "order_id", "K20004").get(0).get("student").getAsString() + " "
				+ ApiServer.where("orders", "order_id", "K20004").get(0).get("status").getAsString());

		Activity choose = Robolectric.buildActivity(SelectPayActivity.class, select).setup().get();
		choose.findViewById(R.id.pay).performClick();
		// The Alipay screen is built from the Intent the chooser actually started, so its order
		// extras come from the parsed link rather than from the test.
		final Activity alipay = Robolectric.buildActivity(PayDemoActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		// The checkout completes asynchronously, so the toast and the recorded Bank/apliayRsa
		// request are only read once the screen has finished.
		AppTest.waitFor(alipay::isFinishing);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("K20004", ApiServer.lastRequest("Bank/apliayRsa").get("order_id"));
		assertNull(shadowOf(alipay).getNextStartedActivity());
	}

	@Test
	public void theTeacherPageOpensTheTeachersCoursesUnderItsTitle() throws Exception {
		configStrings.userid = "1001";
		Activity teacher = open(WebViewActivity.class, "http://app-server.example/index.php?g=Mobile&m=User&a=t_detail&uids=1003", "Carol");
		// The course link keeps the teacher page's title instead of the course name, and the
		// expected URL ends in uid=1001, matching configStrings.userid set above.
		opened(tap(teacher, "小学奥数"), WebViewActivity.class, "http://edu-portal.example/index.php?g=Mobile&m=Public&a=course&id=3&uid=1001", "Carol");
	}

	@Test
	public void theWalletOpensTopUpAndCashOut() throws Exception {
		// myWalletUrl is followed directly by the user id, so the field has to end exactly where
		// the id belongs.
		Activity wallet = open(WebViewActivity.class, configStringshelp.myWalletUrl + "1001", "我的钱包");
		assertTrue(page(wallet).contains("余额：58.00"));
		assertEquals(WithdrawalActivity.class.getName(), tap(wallet, "提现").getComponent().getClassName());
		assertEquals(PayActivity.class.getName(), tap(wallet, "充值").getComponent().getClassName());
		// After both taps have started their screens, the wallet page itself must be finishing.
		assertTrue(wallet.isFinishing());
	}

	@Test
	public void theOrdersPagePaysAnUnpaidOrderEitherWay() throws Exception {
		// For user 1002 the orders page lists one unpaid order whose Alipay link must carry all
		// six extras: K20003, 0.29, uid 1003, type 3, kid 302, num 1.
		Activity orders = open(WebViewActivityOne.class, configStringshelp.stuOrder + "1002", "我的订单");
		Intent alipay = tap(orders, "支付宝支付");
		assertEquals(PayDemoActivity.class.getName(), alipay.getComponent().getClassName());
		assertEquals("K20003 0.29 1003 3 302 1", String.join(" ", alipay.getStringExtra("order"), alipay.getStringExtra("price"),
				alipay.getStringExtra("uid"), alipay.getStringExtra("type"), alipay.getStringExtra("kid"), alipay.getStringExtra("num")));
		assertEquals(PayWXActivity.class.getName(), tap(orders, "微信支付").getComponent().getClassName());
		// After the WeChat tap the order and price are read from WXPayDate's static fields, with
		// the price in fen: 0.29 yuan becomes 29.
		assertEquals("K20003 29", WXPayDate.order + " " + WXPayDate.price);
	}

	@Test
	public void myProtocolPostsFormAndFileAndHandsReplyToHandler() throws Exception {
		// A temporary file with known content lets the upload be matched byte for byte in the
		// recorded request.
		File picture = File.createTempFile("head", ".png");
		Files.write(picture.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
		final List<Message> replies = new ArrayList<Message>();
		// Each Message is copied with Message.obtain because the Looper recycles the original once
		// handleMessage returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", "1001");
		// UPLOAD holds a file path, and the server is checked for a file part under that same key
		// rather than a plain form field.
		map.put("UPLOAD", picture.getPath());
		MyProtocol.getQuestionClassifyFromNet(handler, 5, map, "g=Yapi&m=Reg&a=getBanner",
				RuntimeEnvironment.getApplication(), true);
		// The request id 5 passed below must come back as Message.what, which is how one handler
		// can tell several requests' replies apart.
		AppTest.waitFor(() -> !replies.isEmpty());

		assertEquals(5, replies.get(0).what);
		// obj holds the raw JSON body as a String; it is parsed here only to read status.
		assertEquals("success", new JSONObject((String) replies.get(0).obj).getString("status"));
		ApiServer.Request request = ApiServer.lastRequest("Reg/getBanner");
		assertTrue("sent over TLS", request.tls);
		assertEquals("1001", request.get("token"));
		assertEquals("picture", new String(request.files.get("UPLOAD"), StandardCharsets.UTF_8));
	}

	@Test
	public void httpClientPostsToTheAppServer() throws Exception {
		final JSONObject[] reply = new JSONObject[1];
		RequestParams params = new RequestParams();
		params.put("token", "1001");
		// HttpClient takes a path relative to the app server; both the userid query parameter and
		// the token form field must arrive.
		HttpClient.post("index.php?g=Yapi&m=Reg&a=getBanner&userid=1001", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				reply[0] = response;
			}
		});
		AppTest.waitFor(() -> reply[0] != null);

		// Reading data.urls[0].slide_name proves the body reached onSuccess already parsed as
		// JSON.
		assertEquals("名师推荐", reply[0].getJSONObject("data").getJSONArray("urls").getJSONObject(0).getString("slide_name"));
		ApiServer.Request request = ApiServer.lastRequest("Reg/getBanner");
		assertNotNull(request);
		assertEquals("1001", request.get("userid"));
		assertEquals("1001", request.get("token"));
	}
}
