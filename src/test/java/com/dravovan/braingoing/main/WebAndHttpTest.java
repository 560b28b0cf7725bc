package com.dravovan.braingoing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.utils.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
		ApiServer.reset();
	}

	@Test
	public void webPagesShowTitleAndLoadUrl() {
		for (Class<? extends Activity> screen : List.of(WebViewActivity.class, WebViewActivityOne.class, WebViewPayActivity.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
					.putExtra("url", "http://app-server.example/index.php?g=Mobile&m=User&a=myOrder&uid=1001")
					.putExtra("title", "我的订单");
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			assertEquals("我的订单", ((TextView) activity.findViewById(R.id.title)).getText().toString());
			assertEquals("http://app-server.example/index.php?g=Mobile&m=User&a=myOrder&uid=1001",
					shadowOf((WebView) activity.findViewById(R.id.video_webview)).getLastLoadedUrl());
			activity.findViewById(R.id.locationpic).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void myProtocolPostsFormAndFileAndHandsReplyToHandler() throws Exception {
		File picture = File.createTempFile("head", ".png");
		Files.write(picture.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
		final List<Message> replies = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", "1001");
		map.put("UPLOAD", picture.getPath());
		MyProtocol.getQuestionClassifyFromNet(handler, 5, map, "g=Yapi&m=Reg&a=getBanner",
				RuntimeEnvironment.getApplication(), true);
		AppTest.waitFor(() -> !replies.isEmpty());

		assertEquals(5, replies.get(0).what);
		assertEquals("success", new JSONObject((String) replies.get(0).obj).getString("status"));
		ApiServer.Request request = ApiServer.lastRequest("Reg/getBanner");
		assertEquals("1001", request.get("token"));
		assertEquals("picture", new String(request.files.get("UPLOAD"), StandardCharsets.UTF_8));
	}

	@Test
	public void httpClientPostsToTheAppServer() throws Exception {
		final JSONObject[] reply = new JSONObject[1];
		RequestParams params = new RequestParams();
		params.put("token", "1001");
		HttpClient.post("index.php?g=Yapi&m=Reg&a=getBanner&userid=1001", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				reply[0] = response;
			}
		});
		AppTest.waitFor(() -> reply[0] != null);

		assertEquals("名师推荐", reply[0].getJSONObject("data").getJSONArray("urls").getJSONObject(0).getString("slide_name"));
		ApiServer.Request request = ApiServer.lastRequest("Reg/getBanner");
		assertNotNull(request);
		assertEquals("1001", request.get("userid"));
		assertEquals("1001", request.get("token"));
	}
}
