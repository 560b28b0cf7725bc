/*
 * Hosts four bottom tabs that swap fragments in one content area, and routes handler messages to
 * the menu, the course tab and the conversation list. setView installs the layout and two
 * handlers, getView finds the tab buttons and resets page and isFirstClick, and setListener wires
 * the buttons and clicks the first one so tab 0 shows at startup. Each click calls setChioceItem,
 * which resets all icons, hides every fragment, then adds or shows the chosen one in one
 * transaction. Pressing back twice within two seconds, or destroying the activity, kills the
 * process.
 */
package com.dravovan.braingoing.main;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.im.bean.LoginResult;
import com.garvazo.im.utils.XMLUtils;
import com.tencent.ilivesdk.ILiveSDK;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.presentation.business.InitBusiness;
import com.dravovan.braingoing.timchat.ui.ConversationFragment;
import com.dravovan.braingoing.ui.mingshikecheng.fragment.MingshiKechengFragment;
import com.dravovan.braingoing.ui.shouye.fragment.ShouyeFragment;
import com.dravovan.braingoing.ui.tongxunlu.fragment.TongxunluFragment;
import com.dravovan.braingoing.ui.wode.fragment.WodeFragment;
import com.dravovan.braingoing.utils.configStringshelp;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView shoyeButton, mskcButton, tongxunluButton, wodeButton;
	private ShouyeFragment shoyefrag;
	private MingshiKechengFragment mskcfrag;
	private TongxunluFragment tongxfrag;
	private WodeFragment wodefrag;
	private FragmentManager fManager;
	private LinearLayout menulayout;
	/**
	 * Static so other classes can post to it; each setView replaces it with a handler bound to the
	 * current instance.
	 */
	public static Handler handler;
	private long mExitTime;
	private int page;
	private boolean isFirstClick;
	private TextView unread;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_main);
		unread = (TextView) findViewById(R.id.unread_num);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes 273 and 274 show and hide the bottom menu, 275 finishes the activity, and
				// 0x300 opens the course view only when page is 2, which switchToKecheng sets on
				// its first call.
				if (msg.what == 273)
					menulayout.setVisibility(View.VISIBLE);
				else if (msg.what == 274)
					menulayout.setVisibility(View.GONE);
				else if (msg.what == 275)
					MainActivity.this.finish();
				else if (msg.what == 0x300) {
					if (page == 2)
						mskcfrag.switchToKecheng();
				}
				super.handleMessage(msg);
			}
		};
		imhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == configStringshelp.LOGIN) {
							// Forwards the login result to ConversationFragment in arg1, as 1 when
							// arg1 is 1 and as 0 for any other value; it is dropped when that
							// fragment has no handler.
							if(msg.arg1==1){	
								if(ConversationFragment.handler!=null){
								Message smsg = new Message();
								smsg.arg1 = 1;
								ConversationFragment.handler.sendMessage(smsg);}
							}
							else{
								if(ConversationFragment.handler!=null){
								Message smsg = new Message();
								smsg.arg1 = 0;
								ConversationFragment.handler.sendMessage(smsg);}
							}
					} 
				super.handleMessage(msg);
			}
		};
		application = (MyApplication) getApplication();
		ct = this;
	}

	private Handler imhandler;


	@Override
	protected void onResume() {
		try {
			// With no extras getExtras() returns null and this line throws, which the empty catch
			// swallows, so a plain launch just skips the check.
			boolean openTongxunlu = getIntent().getExtras().getBoolean("message", false);
			Log.v("xinglei", openTongxunlu + "");
			if (openTongxunlu && tongxunluButton != null)
				tongxunluButton.performClick();// 模拟一次点击，既响应点击事件
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void getView() {
		shoyeButton = (ImageView) findViewById(R.id.shouye);
		mskcButton = (ImageView) findViewById(R.id.ktms);
		tongxunluButton = (ImageView) findViewById(R.id.tongxunlu);
		wodeButton = (ImageView) findViewById(R.id.wode);
		menulayout = (LinearLayout) findViewById(R.id.menu);

		fManager = getSupportFragmentManager();
		isFirstClick = true;
		page = 1;
	}

	@Override
	public void setListener() {
		shoyeButton.setOnClickListener(this);
		mskcButton.setOnClickListener(this);
		tongxunluButton.setOnClickListener(this);
		wodeButton.setOnClickListener(this);
		// Needs fManager from getView, which onCreate runs first; the click goes through onClick
		// to setChioceItem(0).
		shoyeButton.performClick();
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index
	 *            每个tab页对应的下标。0表示首页，1表示明师课程，2表示通讯录，3表示我的。
	 */
	public void setChioceItem(int index) {
		FragmentTransaction transaction = fManager.beginTransaction();
		clearChioce();// 清空, 重置选项, 隐藏所有Fragment
		hideFragments(transaction);
		// Each fragment is created and added only on its first selection and afterwards just
		// shown, so it keeps its state; an index outside 0 to 3 leaves every fragment hidden and
		// every icon unselected.
		switch (index) {
		case 0:
			shoyeButton.setImageResource(R.drawable.index_cur);
			if (shoyefrag == null) {
				shoyefrag = new ShouyeFragment();
				transaction.add(R.id.content, shoyefrag);
			} else {
				transaction.show(shoyefrag);
			}
			break;
		case 1:
			mskcButton.setImageResource(R.drawable.mc_cur);
			if (mskcfrag == null) {
				mskcfrag = new MingshiKechengFragment();
				transaction.add(R.id.content, mskcfrag);
			} else {
				transaction.show(mskcfrag);
			}
			break;
		case 2:
			tongxunluButton.setImageResource(R.drawable.group_cur);
			if (tongxfrag == null) {
				tongxfrag = new TongxunluFragment();
				transaction.add(R.id.content, tongxfrag);
			} else {
				transaction.show(tongxfrag);
			}
			break;
		case 3:
			wodeButton.setImageResource(R.drawable.me_cur);
			if (wodefrag == null) {
				wodefrag = new WodeFragment();
				transaction.add(R.id.content, wodefrag);
			} else {
				transaction.show(wodefrag);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	public void clearChioce() {
		shoyeButton.setImageResource(R.drawable.index);
		mskcButton.setImageResource(R.drawable.mc);
		tongxunluButton.setImageResource(R.drawable.group);
		wodeButton.setImageResource(R.drawable.me);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (shoyefrag != null) {
			transaction.hide(shoyefrag);
		}
		if (mskcfrag != null) {
			transaction.hide(mskcfrag);
		}
		if (tongxfrag != null) {
			transaction.hide(tongxfrag);
		}
		if (wodefrag != null) {
			transaction.hide(wodefrag);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Kills the app's process once normal teardown has run.
		Process.killProcess(Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// 连续按两次返回键就退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isHandle = true;
			// mExitTime starts at 0, so the first back press always shows the toast; presses at
			// 10000 and 11500 ms differ by 1500, not more than 2000, so the second one kills the
			// process.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出脑动", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				Process.killProcess(Process.myPid());
			}
		} else
			// 其它按键交由系统处理
			isHandle = super.onKeyDown(keyCode, event);
		return isHandle;
	}

	@Override
	public void onClick(View v) {
		Log.v("xl", v.getId() + "");
		switch (v.getId()) {
		case R.id.shouye:
			setChioceItem(0);
			break;
		case R.id.ktms:
			setChioceItem(1);
			break;
		case R.id.tongxunlu:
			setChioceItem(2);
			break;
		case R.id.wode:
			setChioceItem(3);
			break;
		}

	}

	@Override
	public void getMessage(String message) {
		Log.e("msg123333", message);

		// Only the login command is handled: its session id is stored in the static
		// configStringshelp.sessionid, and other commands are ignored.
		String requestName = XMLUtils.getCMD(message);

		// login =====>登陆
		if ("login".equals(requestName)) {
			LoginResult loginResult = XMLUtils.getLoginResult(message);
			String sessionID = loginResult.getSessionID();
			configStringshelp.sessionid = sessionID;
		}

	}

	public void setMsgUnread(long unReadNum) {
		// For example, 0 hides the badge, 5 shows "5" on point1, 99 shows "99" on point2, and 150
		// shows the time_more string on point2.
		if (unReadNum <= 0) {
			unread.setVisibility(View.GONE);
		} else {
			unread.setVisibility(View.VISIBLE);
			String strUnRead = String.valueOf(unReadNum);
			if (unReadNum < 99) {
				unread.setBackground(getResources().getDrawable(
						R.drawable.point1));
			} else {
				unread.setBackground(getResources().getDrawable(
						R.drawable.point2));
				if (unReadNum > 99) {
					strUnRead = getResources().getString(R.string.time_more);
				}

			}
			unread.setText(strUnRead);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so initialization is tried again until the SDK reports an AV
		// context.
		if (ILiveSDK.getInstance().getAVContext() == null) {
			InitBusiness.initApp(getApplicationContext());
		}
	}

	public void switchToMingshi() {
		// isFirstClick is shared with switchToKecheng: the first call of either method only clears
		// it, and later calls forward to mskcfrag.
		mskcButton.performClick();
		if (isFirstClick)
			isFirstClick = false;
		else
			mskcfrag.switchToMingshi();

	}

	public void switchToKecheng() {
		mskcButton.performClick();
		if (isFirstClick) {
			// Setting page to 2 lets a later 0x300 message on handler call
			// mskcfrag.switchToKecheng, instead of calling it now.
			page = 2;
			isFirstClick = false;
		} else
			mskcfrag.switchToKecheng();

	}
}
