/*
 * Sends the typed name and password to the IM server over the inherited connection, and reads the
 * reply in getMessage. A successful reply fills configStrings. A teacher-info request then runs,
 * and its answer in handler sets userType and calls openHome. openHome starts the TIM login, and
 * loginState later reports the result to ConversationFragment.
 */
package com.dravovan.braingoing.tlslibrary.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.BaseFragmentActivity;
import com.dravovan.braingoing.main.MainActivity;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.timchat.ui.ConversationFragment;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.garvazo.im.bean.LoginResult;
import com.garvazo.im.utils.Encode;
import com.garvazo.im.utils.XMLUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：用户名和密码经 IM 服务器登录，成功后记下会话信息、查询教师身份、登录 TIM 并进入主页；失败时提示服务器给出的原因
 */
public class LoginActivity extends BaseFragmentActivity {

	private EditText username;
	private EditText password;
	private Button login;

	@Override
	protected void setView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void getView() {
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void setListener() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = username.getText().toString().trim();
				String psw = password.getText().toString();
				// The name is trimmed and the password is not, so spaces count in a password.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
					showToast("请输入用户名和密码");
				} else if (out == null) {
					showToast("正在连接服务器，请稍后再试");
				} else {
					// The password goes out already encoded by Encode with "MD5".
					out.setMsg(XMLUtils.createLoginRequestXML(name, Encode.getEncode("MD5", psw)));
				}
			}
		});
	}

	@Override
	public void getMessage(String message) {
		// The server sends other commands on the same connection; only "login" replies matter
		// here.
		if (!"login".equals(XMLUtils.getCMD(message))) {
			return;
		}
		LoginResult loginResult = XMLUtils.getLoginResult(message);
		if (!loginResult.isSuccess()) {
			showToast(loginResult.getReason());
			return;
		}
		// These must be stored before the request below, which reads userid and token.
		configStrings.userid = loginResult.getUserId();
		configStrings.token = loginResult.getSessionID();
		configStrings.username = loginResult.getUserName();
		configStrings.usersign = loginResult.getUserSig();
		configStrings.name = loginResult.getNikeName();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", configStrings.userid);
		params.put("token", configStrings.token);
		// The reply reaches handler below.
		MyProtocol.getQuestionClassifyFromNet(handler, 0, params, "g=Yapi&m=Apply&a=getTeacherInfo", this, false);
	}

	/** The teacher application's state decides userType ("1" approved teacher, else "2"), then home opens. */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				// For example, status "success" with checkstate 2 gives "1", and checkstate 1
				// gives "2".
				boolean teacher = reply.getString("status").equals("success")
						&& reply.getJSONObject("data").getInt("checkstate") == 2;
				configStrings.userType = teacher ? "1" : "2";
			} catch (JSONException e) {
				// A reply that cannot be parsed still opens home, as a student.
				configStrings.userType = "2";
			}
			openHome();
		}
	};

	private void openHome() {
		// Asynchronous: home opens without waiting for this result.
		TIMManager.getInstance().login(configStrings.username, configStrings.usersign, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				loginState(0);
			}

			@Override
			public void onSuccess() {
				loginState(1);
			}
		});
		Intent intent = new Intent(this, MainActivity.class);
		// Reuses a MainActivity already in the back stack and clears the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/** Hands the TIM login state to the conversation list when it is open. */
	private static void loginState(int state) {
		// If the conversation list was never created the state is dropped. The list loads
		// conversations itself when it is created.
		if (ConversationFragment.handler != null) {
			Message msg = new Message();
			msg.arg1 = state;
			ConversationFragment.handler.sendMessage(msg);
		}
	}
}
