/*
 * Runs a three-page teacher application form and reacts to the server's record of the user's
 * earlier application. onCreate asks for storage permissions, builds the reply handler, seeds the
 * shared params map and the two ids, and requests the stored application. It then attaches three
 * form fragments to a ViewPager with back, previous and next controls. Both server calls deliver
 * their replies to the same handler, which closes the activity, restarts the app, shows a status
 * dialog, or, for a rejected application, reloads the old answers into params for the fragments to
 * restore. setParams is the submit path: fragments save their answers, ids and credentials are
 * added, and the map is posted.
 */
package com.dravovan.braingoing.ui.wode.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Adapte.ApplyTeacherFragmentPagerAdapter;
import com.dravovan.braingoing.main.httphelp.MyProtocol;
import com.dravovan.braingoing.tlslibrary.helper.configStrings;
import com.dravovan.braingoing.ui.wode.fragment.BaseInfoFragment;
import com.dravovan.braingoing.ui.wode.fragment.EducationInfoFragment;
import com.dravovan.braingoing.ui.wode.fragment.SecureInfoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppyTeacher extends FragmentActivity {
	/**
	 * The order sets the page indexes: 0 is baseInfoFragment, 1 educationInfoFragment, 2
	 * secureInfoFragment. The click and page-change switches in setListener rely on exactly these
	 * three positions.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ApplyTeacherFragmentPagerAdapter mAdapter;

	private TextView next;
	private ImageView goBack;
	private TextView last;
	private TextView title;

	public BaseInfoFragment baseInfoFragment;
	public EducationInfoFragment educationInfoFragment;
	public SecureInfoFragment secureInfoFragment;

	ViewPager pager;

	/**
	 * Shared form data. The handler writes into it from a rejected record, and setParams sends it
	 * whole, so keys from the old record go out again unless something overwrites them.
	 */
	public HashMap<String, String> params;

	/**
	 * Both ids stay "0" unless a rejected record (checkstate 3) supplies them; setParams sends
	 * whichever values they hold.
	 */
	public String tId;

	public String id;

	/**
	 * Receives the replies of both requests, the fetch from getData and the submit from setParams.
	 */
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_teacher);

		// The permission request does not block, so onCreate carries on whether or not it is
		// granted.
		checkPermission();
		// Must come before getData, which passes this.handler to the request; calling getData
		// first would hand it null.
		initHandler();

		params = new HashMap<String, String>();
		tId = "0";
		id = "0";
		// Runs before the fragments are created; the handler only touches them inside the
		// rejected-state dialog callback, after the user confirms.
		getData();

		// 设置标题栏
		goBack = (ImageView) findViewById(R.id.goBack);
		last = (TextView) findViewById(R.id.last);
		// Page 0 shows goBack instead of last; setListener keeps these controls in step as pages
		// change.
		last.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("教师申请");
		next = (TextView) findViewById(R.id.next);
		// 设置碎片
		baseInfoFragment = new BaseInfoFragment();
		educationInfoFragment = new EducationInfoFragment();
		secureInfoFragment = new SecureInfoFragment();

		mFragments.add(baseInfoFragment);
		mFragments.add(educationInfoFragment);
		mFragments.add(secureInfoFragment);

		mAdapter = new ApplyTeacherFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(mAdapter);

		setListener();
	}

	void checkPermission() {
		List<String> permissionsList = new ArrayList<String>();
		// Runtime checks exist only from API 23, so nothing is requested on older versions.
		// Missing permissions are asked for in one call with request code 0, and no request is
		// made when the list is empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// 要求将权限添加到权限列表中
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission("android.permission.MOUNT_UNMOUNT_FILESYSTEMS") != PackageManager.PERMISSION_GRANTED) {
				// 要求将权限添加到权限列表中
				permissionsList.add("android.permission.MOUNT_UNMOUNT_FILESYSTEMS");
			}
			if (permissionsList.size() != 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						0);
			}
		}
	}

	public void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// msg.obj carries the reply text. Both requests use what 0, so the branches
					// below are chosen only by the status and msg fields. Any exception, such as a
					// missing key or a non-JSON reply, is caught below and ends handling with
					// nothing shown.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.getString("status").equals("success")) {
						// This msg text marks the submit reply; the toast repeats it and the
						// activity closes.
						if (jsonObject.getString("msg").equals("操作成功")) {
							Toast.makeText(AppyTeacher.this, jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
							finish();
						}else if(jsonObject.getString("msg").equals("获取成功")){
							JSONObject data = jsonObject.getJSONObject("data");

							if(data.getInt("checkstate") == 2){
								new MaterialDialog.Builder(AppyTeacher.this)
										.title("审核中")
										.content("恭喜您已审核通过，应用将重新启动")
										.titleColor(getResources().getColor(R.color.babyblue))
										.widgetColor(getResources().getColor(R.color.babyblue))
										.positiveColor(getResources().getColor(R.color.babyblue))
										.negativeColor(getResources().getColor(R.color.babyblue))
										.positiveText("确定")
										.onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
												restart();
											}
										})
										.show();

							}else if(data.getInt("checkstate") == 1){
								new MaterialDialog.Builder(AppyTeacher.this)
										.title("审核中")
										.content("您的相关信息正在审核中，请耐心等待")
										.titleColor(getResources().getColor(R.color.babyblue))
										.widgetColor(getResources().getColor(R.color.babyblue))
										.positiveColor(getResources().getColor(R.color.babyblue))
										.negativeColor(getResources().getColor(R.color.babyblue))
										.positiveText("确定")
										.onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
												finish();
											}
										})
										.show();
							}else if(data.getInt("checkstate") == 0){
								// There is no onPositive here, so confirming only dismisses the
								// dialog and the user stays on the form.
								new MaterialDialog.Builder(AppyTeacher.this)
										.title("未申请")
										.titleColor(getResources().getColor(R.color.babyblue))
										.widgetColor(getResources().getColor(R.color.babyblue))
										.positiveColor(getResources().getColor(R.color.babyblue))
										.negativeColor(getResources().getColor(R.color.babyblue))
										.content("您还未申请过教师，请填写相关信息")
										.positiveText("确定")
										.show();
							} else if(data.getInt("checkstate") == 3){
								// Copies the rejected record into params under the keys that
								// submit sends, so unchanged fields go back as they were.
								JSONObject user_info = data.getJSONObject("user_info");

								params.put("name",user_info.getString("name"));
								params.put("schooling",user_info.getString("schooling"));
								params.put("phone",user_info.getString("phone"));
								params.put("school",user_info.getString("school"));
								params.put("high_school",user_info.getString("high_school"));

								JSONArray professor = user_info.getJSONArray("professor");

								if(professor.length() > 0){

									// Each entry is parsed as an int and joined, so ["3","5"]
									// becomes "3,5", the 1-based codes the pickers write. A
									// non-numeric entry throws and ends the handler with params
									// only partly filled and no dialog shown.
									String temp = "" + (Integer.parseInt(professor.getString(0)));

									for (int i = 1; i < professor.length(); i++) {
										temp = temp + "," + (Integer.parseInt(professor.getString(i)));
									}

									params.put("professor", temp);
								}

								JSONArray subjects = user_info.getJSONArray("subjects");

								if(subjects.length() > 0) {

									// Same joining as professor. An empty array leaves any earlier
									// subjects value in params untouched.
									String temp = "" + (Integer.parseInt(subjects.getString(0)));

									for (int i = 1; i < subjects.length(); i++) {
										temp = temp + "," + (Integer.parseInt(subjects.getString(i)));
									}

									params.put("subjects", temp);
								}

								params.put("j_price",user_info.getString("j_price"));
								params.put("des",user_info.getString("des"));
								params.put("card",user_info.getString("card"));
								// card_type is read as an int and stored as its decimal text, so 1
								// becomes "1"; the other fields are copied as strings.
								params.put("card_type",user_info.getInt("card_type") +"");
								params.put("q_pic",user_info.getString("q_pic"));
								params.put("card_pic",user_info.getString("card_pic"));
								params.put("pic",user_info.getString("pic"));
								params.put("biye",user_info.getString("biye"));
								params.put("class_c",user_info.getString("class_c"));
								params.put("sex",user_info.getString("sex"));
								params.put("email",user_info.getString("email"));

								// From here on, setParams sends these ids instead of "0".
								tId = user_info.getString("t_id");
								id = user_info.getString("id");

								new MaterialDialog.Builder(AppyTeacher.this)
										.title("审核不通过")
										.titleColor(getResources().getColor(R.color.babyblue))
										.widgetColor(getResources().getColor(R.color.babyblue))
										.positiveColor(getResources().getColor(R.color.babyblue))
										.negativeColor(getResources().getColor(R.color.babyblue))
										.content("原因：" + data.getString("msginfo") + "\n请完善相关信息")
										.positiveText("确定")
										.onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
												// Runs only after the user confirms, when params
												// already holds the rejected record;
												// secureInfoFragment is not restored.
												baseInfoFragment.restoreState();
												educationInfoFragment.restoreState();
											}
										})
										.show();
							} else {
								finish();
							}
						} else {
							// A successful reply with any other msg shows that text and restarts
							// the app after confirm.
							new MaterialDialog.Builder(AppyTeacher.this)
									.title("审核状态")
									.content(jsonObject.getString("msg"))
									.titleColor(getResources().getColor(R.color.babyblue))
									.widgetColor(getResources().getColor(R.color.babyblue))
									.positiveColor(getResources().getColor(R.color.babyblue))
									.negativeColor(getResources().getColor(R.color.babyblue))
									.positiveText("确定")
									.onPositive(new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
											restart();
										}
									})
									.show();
						}
					} else {
						// Non-success replies to either request only show msg as a toast and leave
						// the form open.
						Toast.makeText(AppyTeacher.this, jsonObject.getString("msg") + "", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

				}
			}
		};
	}

	public void setListener() {
		last.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves one page back; on page 0 nothing happens. onPageSelected sets the same
				// visibilities when the page changes.
				int now = pager.getCurrentItem();
				switch (now) {
				case 1:
					pager.setCurrentItem(0);
					goBack.setVisibility(View.VISIBLE);
					last.setVisibility(View.GONE);
					break;
				case 2:
					pager.setCurrentItem(1);
					next.setVisibility(View.VISIBLE);
					break;
				}

			}
		});
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves one page forward. On page 2 nothing happens, and next is hidden there
				// anyway.
				int now = pager.getCurrentItem();
				switch (now) {
				case 0:
					pager.setCurrentItem(1);
					goBack.setVisibility(View.GONE);
					last.setVisibility(View.VISIBLE);
					break;
				case 1:
					pager.setCurrentItem(2);
					next.setVisibility(View.GONE);
					break;
				}

			}
		});

		goBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// goBack is visible only on page 0, so this button closes the form only from the
				// first page.
				AppyTeacher.this.finish();
			}
		});

		pager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onPageSelected(int position) {
				// Runs for swipes as well as button taps, so this is where all three controls are
				// made to match the current page.
				switch (position) {
				case 0:
					goBack.setVisibility(View.VISIBLE);
					last.setVisibility(View.GONE);
					next.setVisibility(View.VISIBLE);
					break;
				case 1:
					goBack.setVisibility(View.GONE);
					last.setVisibility(View.VISIBLE);
					next.setVisibility(View.VISIBLE);
					break;
				case 2:
					goBack.setVisibility(View.GONE);
					last.setVisibility(View.VISIBLE);
					next.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Collects the answers of the pages still on screen into the shared params map, then these
	 * four keys overwrite any earlier values, and all other entries in the map are sent with them.
	 */
	public void setParams() {
		baseInfoFragment.saveStateToArguments();
		educationInfoFragment.saveStateToArguments();
		secureInfoFragment.saveStateToArguments();
		// uid and token are read from configStrings at call time, not stored in this activity.
		this.params.put("uid", configStrings.userid);
		this.params.put("t_id", tId);
		this.params.put("id", id);
		this.params.put("token", configStrings.token);

		// The reply arrives at the same handler; status success with the submit msg text shows a
		// toast and closes the activity.
		MyProtocol.getQuestionClassifyFromNet(AppyTeacher.this.handler, 0,
				params, "g=Yapi&m=Apply&a=applyTeacher", AppyTeacher.this,
				true);
	}

	public void getData() {
		// A local map holding only uid and token, so the fetch leaves the shared params field
		// untouched.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("uid", configStrings.userid);

		params.put("token", configStrings.token);

		MyProtocol.getQuestionClassifyFromNet(AppyTeacher.this.handler, 0,
				params, "g=Yapi&m=Apply&a=getTeacherInfo", AppyTeacher.this,
				true);
	}

	public void restart() {

		// Sets the user type before relaunching the app's launch intent. FLAG_ACTIVITY_CLEAR_TOP
		// closes any activities above that one in the task when it is already running. This
		// activity does not call finish itself.
		configStrings.userType = "1";

		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}
}
