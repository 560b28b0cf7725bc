package com.dravovan.braingoing.ui.wode.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragment;
import com.dravovan.braingoing.main.Data.WXPayDate;
import com.dravovan.braingoing.main.WebViewActivity;
import com.dravovan.braingoing.main.WebViewPayActivity;
import com.dravovan.braingoing.main.pay.PayActivity;
import com.dravovan.braingoing.main.pay.PayDemoActivity;
import com.dravovan.braingoing.main.pay.WithdrawalActivity;
import com.dravovan.braingoing.simcpux.PayWXActivity;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.activity.SelectPayActivity;

public class WebViewFragment extends BaseFragment {
    private final String mPageName = "WebViewFragment";
    private WebView videowebview;
    private RelativeLayout titlebar;

    private FrameLayout videoview;
    private TextView title;
    private ImageView backbutton;
    /**
     * The URL comes from the host activity's intent extra "url" and is loaded once in getViews.
     */
    private String url = "";

    private xWebChromeClient xwebchromeclient;

    /**
     * While a page shows fullscreen video, this holds the view the WebView supplied and the
     * callback that must be told when it is dismissed. It is null otherwise, and inCustomView
     * relies on that.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * true means portrait. The value is updated from configuration changes.
     */
    private Boolean islandport = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Loading a blank page before destruction stops whatever the current page was running or
        // playing.
        videowebview.loadUrl("about:blank");
        Log.i("testwebview", "===>>>2");
        super.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Layoutid = R.layout.gongyong_webviewlayout;
    }

    @Override
    public void getViews() {
        // The URL is read from the activity's intent, not from fragment arguments.
        url = getActivity().getIntent().getStringExtra("url");
        title = (TextView) rootview.findViewById(R.id.title);
        titlebar = (RelativeLayout) rootview.findViewById(R.id.titlebar);
        backbutton = (ImageView) rootview.findViewById(R.id.locationpic);
        titlebar.setVisibility(View.GONE);
        // initwidget must run before loadUrl because it is what assigns videowebview.
        initwidget();
        videowebview.loadUrl(url);

    }

    @Override
    public void setListener() {
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }


    private void initwidget() {
        videoview = (FrameLayout) rootview.findViewById(R.id.video_view);
        videowebview = (WebView) rootview.findViewById(R.id.video_webview);
        WebSettings ws = videowebview.getSettings();
        ws.setBuiltInZoomControls(true);                        // 启用内置缩放

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 排版适应屏幕

        ws.setUseWideViewPort(true);                            // 可任意比例缩放

        ws.setLoadWithOverviewMode(true);                       // setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。

        ws.setSavePassword(true);                               // 保存密码

        ws.setSaveFormData(true);                               // 保存表单数据

        ws.setJavaScriptEnabled(true);                          // 让WebView支持可以执行JavaScript的对话框

        ws.setGeolocationEnabled(true);                         // 启用地理定位

        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");// 设置定位的数据库路径

        ws.setDomStorageEnabled(true);                          // 启用DOM存储

        // The chrome client is kept in a field so hideCustomView can call its onHideCustomView
        // directly.
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClient());
    }

    /**
     * This is true only while a fullscreen video view is attached.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // Going through the chrome client runs the same teardown as when the page itself leaves
        // fullscreen.
        xwebchromeclient.onHideCustomView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait are recorded. Any other orientation leaves islandport
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            islandport = true;
        }

    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            titlebar.setVisibility(View.GONE);
            if (islandport) {
            }
            // Landscape is forced and the page hidden before the duplicate check, so a second
            // request still leaves the screen in landscape with the WebView hidden.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            videowebview.setVisibility(View.GONE);
            // 如果一个视图已经存在，那么立刻结束新的视图
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The supplied view is shown in the separate video_view container, and both the view
            // and the callback are stored for onHideCustomView.
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);


        }

        @Override
        public void onHideCustomView() {
            // The title bar is made visible even when no fullscreen view exists, because this
            // happens before the early return.
            titlebar.setVisibility(View.VISIBLE);
            if (xCustomView == null)// 不是全屏播放状态
                return;
            // Hide the custom view.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The steps run in order: hide and remove the view, clear the field, notify the
            // WebView through the saved callback, then show the page again.
            xCustomView.setVisibility(View.GONE);
            // 移除自定义的view
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // 退出全屏播放后通知回调
            xCustomViewCallback.onCustomViewHidden();
            // Show the content view.
            videowebview.setVisibility(View.VISIBLE);

        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // 如果没有已缓存的视频缩略图，下面的代码会把它缓存起来

            if (xdefaltvideo == null) {
                // The poster bitmap is decoded once and reused on later calls.
                xdefaltvideo = BitmapFactory.decodeResource(getResources(),
                        R.drawable.videoicon);

            }
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflated with no parent and cached, so the same progress view is returned every
                // time.
                xprogressvideo = inflater.inflate(
                        R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }
    }

    class xWebViewClient extends WebViewClient {

        // 页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("onPageStarted", url);

            // In this client these protocol links are only logged. They are acted on in
            // shouldOverrideUrlLoading.
            if (url.contains("protocol://android?")) {
                Log.e("onPageStarted", url);
            }
        }

        // 连接加载结束时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("onPageFinished", url);
            if (url.contains("protocol://android?")) {
            }

        }

        // 处理页面跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("webviewtest", "shouldOverrideUrlLoading: " + url);
            // Branch order matters. The two portal detail pages, "type=1" and "type=2" are tested
            // before the general protocol prefix, and protocol links without "pay_type=" go to pay
            // selection before the parsing branch.
            if (url.contains("http://edu-portal.example/index.php?g=Mobile&m=Public&a=l_detail")
                    || url.contains("http://edu-portal.example/index.php?g=Mobile&m=Public&a=more_class")) {
                Intent intent = new Intent(getActivity(), WebViewPayActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title.getText().toString());
                startActivity(intent);
            } else if (url.contains("protocol://android?type=1")) {
                // The current activity is finished here, unlike in the other branches.
                Intent intent = new Intent(getActivity(), PayActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else if (url.contains("protocol://android?type=2")) {
                Intent intent = new Intent(getActivity(), WithdrawalActivity.class);
                startActivity(intent);
            } else if (url.contains("protocol://android?") && !url.contains("pay_type=")) {
                // a buy link: the user chooses how to pay
                Intent intent = new Intent(getActivity(), SelectPayActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (url.contains("protocol://android?")) {
                Log.e("onPageFinished", url.substring(19));
                String sourceStrArray[] = url.substring(19).split("&");
                //[0]order+[1]price+[2]uid[3]type+[4]kid[5]num[6]pay_type
                String[] order_id = sourceStrArray[0].split("=");
                String[] price = sourceStrArray[1].split("=");
                String[] uid = sourceStrArray[2].split("=");
                String[] type = sourceStrArray[3].split("=");
                String[] kid = sourceStrArray[4].split("=");
                String[] num = sourceStrArray[5].split("=");
                String[] pay_type = sourceStrArray[6].split("=");


                Log.e("onPageFinished", order_id[1]);
                // A pay_type of "1" sends the fields to PayDemoActivity as extras. "2" uses
                // PayWXActivity. Any other value starts nothing.
                if (pay_type[1].equals("1")) {
                    Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                    intent.putExtra("order", order_id[1]);
                    intent.putExtra("price", price[1]);
                    intent.putExtra("uid", uid[1]);
                    intent.putExtra("type", type[1]);
                    intent.putExtra("kid", kid[1]);
                    intent.putExtra("num", num[1]);
                    startActivity(intent);
                } else if (pay_type[1].equals("2")) {
                    // The price is converted to whole hundredths with rounding rather than
                    // truncation. "0.29" times 100 gives 28.999999999999996, which rounds to 29
                    // but would truncate to 28.
                    double pay = Double.parseDouble(price[1]) * 100;
                    int dd = (int) Math.round(pay);
                    // PayWXActivity gets the price through WXPayDate's fields, not as an intent
                    // extra.
                    WXPayDate.order = order_id[1];
                    WXPayDate.price = "" + dd;
                    WXPayDate.uid = uid[1];
                    WXPayDate.type = type[1];
                    WXPayDate.kid = kid[1];

                    Intent intent = new Intent(getActivity(), PayWXActivity.class);
                    intent.putExtra("order", order_id[1]);
                    WXPayDate.price = "" + dd;
                    intent.putExtra("uid", uid[1]);
                    intent.putExtra("type", type[1]);
                    intent.putExtra("kid", kid[1]);
                    startActivity(intent);

                }

            } else {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The user id is appended only for http or https links on the portal host, so
                // other sites never receive it. The "&" assumes the URL already has a query
                // string.
                if (isPortalUrl(url)) {
                    intent.putExtra("url", url + "&uid=" + configStrings.userid);
                } else {
                    intent.putExtra("url", url);
                }
                intent.putExtra("title", title.getText().toString());

                startActivity(intent);
            }

            // Because every branch returns true, clicked links never load inside this WebView.
            return true; // true表示当前连接由应用自己处理
        }

        /**
         * The check compares the parsed scheme and host, so a link that merely contains the portal
         * name elsewhere in its text does not match.
         */
        private boolean isPortalUrl(String link) {
            Uri uri = Uri.parse(link);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && "edu-portal.example".equalsIgnoreCase(uri.getHost());
        }
    }


}
