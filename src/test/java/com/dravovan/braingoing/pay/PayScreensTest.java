/*
 * Runs the top-up, cash-out, Alipay, WeChat and pay-method screens under Robolectric against
 * ApiServer and the test switches on PayTask and WXAPIFactory. Before each test the server, TIM
 * and the profile cache are reset and user 1001 with token t-1001 and user type 2 is signed in
 * through configStrings; after each test both payment SDKs go back to answering unpaid and the
 * recorded WeChat requests are cleared. A test builds a screen, clicks it, and await then pumps
 * the main looper until the asynchronous result shows, after which the toast, the next started
 * Intent or ApiServer's tables and recorded requests are checked.
 */
package com.dravovan.braingoing.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.WXPayDate;
import com.dravovan.braingoing.main.pay.H5PayDemoActivity;
import com.dravovan.braingoing.main.pay.PayActivity;
import com.dravovan.braingoing.main.pay.PayDemoActivity;
import com.dravovan.braingoing.main.pay.WithdrawalActivity;
import com.dravovan.braingoing.simcpux.PayWXActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.tongxunlu.activity.CoursActivity;
import com.dravovan.braingoing.ui.wode.activity.SelectPayActivity;
import com.dravovan.braingoing.utils.TecentUserProfileTools;
import com.google.gson.JsonObject;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Top-up, cash-out, the Alipay and WeChat checkouts and the pay-method chooser, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void signIn() {
        ApiServer.reset();
        // TIMManager is a singleton, so its login and friend list would otherwise reach from one
        // test into the next.
        TIMManager.getInstance().resetForTest();
        // The profile test needs its first lookup to miss, so the static cache must start empty.
        TecentUserProfileTools.ProfileCache.clear();
        configStrings.userid = "1001";
        configStrings.token = "t-1001";
        configStrings.userType = "2";
    }

    @After
    public void unpaid() {
        // These static switches outlive a test, so any test that turns them on is undone here even
        // when it fails.
        PayTask.answerPaidForTests = false;
        WXAPIFactory.answerPaidForTests = false;
        WXAPIFactory.payRequestsForTests.clear();
    }

    // ---- job 1: top-up --------------------------------------------------------------------

    @Test
    public void topUpByAlipayMakesTheOrderAndOpensTheCheckout() throws Exception {
        Intent next = topUp("50", R.id.pay);
        // Channel 1 marks an Alipay top-up; the WeChat test expects 2 for the same kind of order.
        JsonObject order = ApiServer.table("cash_orders").get(0).getAsJsonObject();
        assertEquals("1", order.get("channel").getAsString());
        assertEquals("1001", order.get("uid").getAsString());
        assertEquals(PayDemoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_id").getAsString(), next.getStringExtra("order"));
        assertEquals("50", next.getStringExtra("price"));
        // A top-up reaches the checkout with type pay, whereas course orders carry a numeric type.
        assertEquals("pay", next.getStringExtra("type"));
    }

    /** The WeChat amount goes in fen; 0.29 yuan is 29 fen, not 28. */
    @Test
    public void topUpByWeChatPassesTheAmountInFen() throws Exception {
        // 0.29 times 100 as a double is 28.999999999999996, so a truncating conversion would give
        // 28; the amount is picked to catch that.
        Intent next = topUp("0.29", R.id.paywx);
        assertEquals(PayWXActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("29", next.getStringExtra("price"));
        assertEquals("2", ApiServer.table("cash_orders").get(0).getAsJsonObject().get("channel").getAsString());
    }

    @Test
    public void topUpOfAnAmountTheServerRefusesShowsItsMessage() throws Exception {
        final Activity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.money)).setText("0");
        activity.findViewById(R.id.pay).performClick();
        await(() -> "充值金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, ApiServer.table("cash_orders").size());
    }

    // ---- job 2: cash-out ------------------------------------------------------------------

    @Test
    public void cashOutTakesTheMoneyFromTheBalanceAndCloses() throws Exception {
        final Activity activity = cashOut("20.5");
        await(activity::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // 58.00 minus 20.50 leaves 37.50, so the balance is taken as soon as the request is
        // accepted.
        assertEquals("37.50", ApiServer.where("wallets", "uid", "1001").get(0).get("balance").getAsString());
        JsonObject withdrawal = ApiServer.table("withdrawals").get(0).getAsJsonObject();
        assertEquals("李雷", withdrawal.get("name").getAsString());
        assertEquals("lilei@example.com", withdrawal.get("account").getAsString());
        assertEquals("2", withdrawal.get("type").getAsString());
    }

    @Test
    public void cashOutBeyondTheBalanceShowsTheRefusal() throws Exception {
        final Activity activity = cashOut("100");
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A request for 100 against 58.00 is refused and leaves the balance exactly as it was.
        assertEquals("58.00", ApiServer.where("wallets", "uid", "1001").get(0).get("balance").getAsString());
    }

    // ---- job 3: Alipay checkout -----------------------------------------------------------

    @Test
    public void alipayUnpaidSaysSoAndCloses() throws Exception {
        // The top-up is signed with type 2, while the course order further down, given type 2, is
        // signed with type 1.
        final Activity activity = alipay(topUpOrder(), "pay");
        await(activity::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ApiServer.lastRequest("Bank/apliayRsa").get("type"));
        assertTrue("signed over TLS", ApiServer.lastRequest("Bank/apliayRsa").tls);
        // An unpaid answer starts no follow-up screen, and neither does a paid top-up below.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayPaidTopUpCloses() throws Exception {
        PayTask.answerPaidForTests = true;
        final Activity activity = alipay(topUpOrder(), "pay");
        await(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A paid one-to-one order adds the teacher as the student's TIM friend, then opens the booking screen. */
    @Test
    public void alipayPaidCourseOrderAddsTheTeacherAndOpensBooking() throws Exception {
        TIMManager.getInstance().login("1001", "sig", null);
        PayTask.answerPaidForTests = true;
        // K20001 is a course order the server knows; when paid, every extra must reach
        // CoursActivity unchanged.
        final Activity activity = alipay("K20001", "2");
        await(activity::isFinishing);
        assertEquals("1", ApiServer.lastRequest("Bank/apliayRsa").get("type"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoursActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("K20001", next.getStringExtra("order"));
        assertEquals("199.99", next.getStringExtra("price"));
        assertEquals("1003", next.getStringExtra("uid"));
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("301", next.getStringExtra("kid"));
        assertEquals("3", next.getStringExtra("num"));
        final List<TIMUserProfile> friends = new ArrayList<>();
        // The friend list comes back through a callback and is polled until filled; teacher 1003
        // must sit in the default group.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(List<TIMUserProfile> result) {
                friends.addAll(result);
            }
        });
        await(() -> !friends.isEmpty());
        assertEquals("1003", friends.get(0).getIdentifier());
        assertEquals("默认分组", friends.get(0).getFriendGroups().get(0));
    }

    @Test
    public void alipayOrderTheServerDoesNotKnowShowsItsMessageAndCloses() throws Exception {
        // K99999 is not in the server's data; its message is shown as a toast and the screen still
        // finishes.
        final Activity activity = alipay("K99999", "3");
        await(activity::isFinishing);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPayOpensItsPageInAWebView() {
        // Only the url extra is needed, and no server call is involved.
        Intent intent = new Intent().putExtra("url", "http://m.taobao.com");
        Activity activity = Robolectric.buildActivity(H5PayDemoActivity.class, intent).setup().get();
        assertEquals("http://m.taobao.com", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    // ---- job 4: WeChat checkout -----------------------------------------------------------

    @Test
    public void weChatCheckoutSendsThePrepayRequestAndCloses() throws Exception {
        String order = topUpOrder();
        // WeChat amounts are in fen, so 1999 stands for 19.99; the order is the unpaid top-up
        // T90001.
        Intent intent = new Intent().putExtra("order", order).putExtra("price", "1999").putExtra("type", "pay");
        final Activity activity = Robolectric.buildActivity(PayWXActivity.class, intent).setup().get();
        await(activity::isFinishing);
        assertEquals("2", ApiServer.lastRequest("Bank/wxPayRsa").get("type"));
        assertEquals(1, WXAPIFactory.payRequestsForTests.size());
        PayReq req = WXAPIFactory.payRequestsForTests.get(0);
        JsonObject stored = ApiServer.where("cash_orders", "order_id", order).get(0);
        // The prepay id handed to WeChat must be the one the server stored on the order during the
        // Bank/wxPayRsa call.
        assertEquals(stored.get("prepayid").getAsString(), req.prepayId);
        assertEquals("wx00000000000000a1", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The checkout leaves its type in WXPayDate's static fields, where the reply handling can
        // read it.
        assertEquals("pay", WXPayDate.type);
    }

    @Test
    public void weChatCheckoutOfAnUnknownOrderClosesWithoutPaying() throws Exception {
        // With an unknown order and no price, no PayReq may reach WeChat, yet the screen must
        // still close.
        Intent intent = new Intent().putExtra("order", "K99999").putExtra("type", "2");
        final Activity activity = Robolectric.buildActivity(PayWXActivity.class, intent).setup().get();
        await(activity::isFinishing);
        assertTrue(WXAPIFactory.payRequestsForTests.isEmpty());
    }

    // ---- job 5: choosing how to pay -------------------------------------------------------

    @Test
    public void selectPayShowsThePriceAndOpensEitherCheckoutWithTheLink() {
        Intent intent = new Intent().putExtra("url",
                "protocol://android?order_id=K20001&price=19.99&uid=1003&type=2&kid=301&num=3");
        Activity activity = Robolectric.buildActivity(SelectPayActivity.class, intent).setup().get();
        EditText money = (EditText) activity.findViewById(R.id.money);
        assertEquals("19.99", money.getText().toString());
        // The price comes from the order, so the field is shown but cannot be edited.
        assertFalse(money.isEnabled());
        assertEquals("订单支付", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.pay).performClick();
        Intent alipay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), alipay.getComponent().getClassName());
        assertEquals("K20001", alipay.getStringExtra("order"));
        assertEquals("19.99", alipay.getStringExtra("price"));
        assertEquals("1003", alipay.getStringExtra("uid"));
        assertEquals("2", alipay.getStringExtra("type"));
        assertEquals("301", alipay.getStringExtra("kid"));
        assertEquals("3", alipay.getStringExtra("num"));

        // The WeChat button turns 19.99 into 1999 fen and sets WXPayDate.num from the link's num.
        activity.findViewById(R.id.paywx).performClick();
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWXActivity.class.getName(), wechat.getComponent().getClassName());
        assertEquals("1999", wechat.getStringExtra("price"));
        assertEquals("K20001", wechat.getStringExtra("order"));
        assertEquals("3", WXPayDate.num);
    }

    // ---- profiles through TIM -------------------------------------------------------------

    @Test
    public void userProfileIsFetchedThenServedFromTheCache() throws Exception {
        TIMManager.getInstance().login("1003", "sig", null);
        TIMFriendshipManager.getInstance().setNickName("王老师", null);
        // The first lookup returns null and triggers a fetch through TIM; once that finishes,
        // lookups return the cached profile.
        assertNull(TecentUserProfileTools.getUserProfile("1003"));
        await(() -> TecentUserProfileTools.getUserProfile("1003") != null);
        assertEquals("王老师", TecentUserProfileTools.getUserProfile("1003").getNickName());
    }

    // ---- helpers --------------------------------------------------------------------------

    private Intent topUp(String amount, int button) throws Exception {
        // Enters the amount, clicks the given button and returns the Intent started once the
        // screen has finished, or null when it started none.
        final Activity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.money)).setText(amount);
        activity.findViewById(button).performClick();
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Submits without waiting, so each caller awaits its own outcome: the screen closing, or a
     * refusal toast.
     */
    private Activity cashOut(String amount) {
        Activity activity = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("李雷");
        ((EditText) activity.findViewById(R.id.account)).setText("lilei@example.com");
        ((EditText) activity.findViewById(R.id.money)).setText(amount);
        activity.findViewById(R.id.withdrawal).performClick();
        return activity;
    }

    /** An unpaid top-up order in the server's store. */
    private static String topUpOrder() {
        // Puts T90001 straight into cash_orders as an unpaid Alipay top-up of 19.99 for user 1001,
        // bypassing the top-up screen.
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "T90001");
        order.addProperty("uid", "1001");
        order.addProperty("price", "19.99");
        order.addProperty("channel", "1");
        order.addProperty("status", "unpaid");
        ApiServer.table("cash_orders").add(order);
        return "T90001";
    }

    private Activity alipay(String order, String type) {
        // Every Alipay test sends these extras; only order and type change between tests.
        Intent intent = new Intent().putExtra("order", order).putExtra("price", "199.99").putExtra("type", type)
                .putExtra("uid", "1003").putExtra("kid", "301").putExtra("num", "3");
        return Robolectric.buildActivity(PayDemoActivity.class, intent).setup().get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds; each round idles the main looper so posted callbacks run,
        // then checks the condition and sleeps 20 ms so background threads can make progress. A
        // condition that throws ends the wait at once with that exception.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
