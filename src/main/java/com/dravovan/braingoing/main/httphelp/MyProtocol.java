/*
 * Sends POST requests with the HttpUtils client and hands the raw response text to a caller's
 * Handler as a Message whose what is the caller's tag and whose obj is the response string. Every
 * path sorts the parameter keys and turns file paths or File values into file parts and everything
 * else into text parts. It then sets a 30 second cache expiry and UTF-8 response decoding and
 * sends asynchronously. Failures never reach the Handler: they appear as ToastUtil toasts, and
 * ProgressDialogUtil is opened or closed around some requests, so the Context passed in must still
 * be able to show UI. jsons checks the result flag of a body that has already been returned.
 */
package com.dravovan.braingoing.main.httphelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 封送请求参数给服务器，并且把服务器返回的result数据交给handler处理
 */
public class MyProtocol {

	/**
	 * 检测网络后发送排好序的请求
	 * 
	 * @param handler
	 *            接受返回参数result的handler
	 * @param handlerTag
	 *            handler的处理标志，返回的result也是用这个handler处理的
	 * @param map
	 *            请求参数的键值对
	 * @param invokeMethodName
	 *            请求的接口名称字符串
	 * @param context
	 *            上下文
	 */
	public static void getQuestionClassifyFromNet( Handler handler,
			int handlerTag, HashMap<String, String> map,
			String invokeMethodName, Context context,boolean isShowProcess) {
		// Only this overload checks connectivity; with no connected network it shows the settings
		// dialog and sends nothing, so the Handler never gets a message.
		if (isNetworkAvailable(context)) {
			// 网络可用
			getQuestionClassifyFromNet(handler, handlerTag, map,
					invokeMethodName, context,isShowProcess, null);

		} else {
			// 打开网络开关 提示
			netWorkToast(context);
		}
	}

	/**
	 * 打开网络设置对话框
	 */
	protected static void netWorkToast(final Context context) {
		// Needs a Context that can host a dialog and start activities; the positive button opens
		// the system wireless settings, and the negative button only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("亲！您的网络连接未打开哦")
				.setPositiveButton("前往打开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 检测网络
	 */
	protected static boolean isNetworkAvailable(Context context) {
		// flag is never changed, so the method returns true at the first network found in
		// CONNECTED state, and false otherwise, including when no network info is reported.
		boolean flag = false;
		ConnectivityManager mgr = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return flag;
	}

	/**
	 * 发送排好序的请求，可带文件类型
	 * 
	 * @param handler
	 *            接受返回参数result的handler
	 * @param handlerTag
	 *            handler的处理标志，返回的result也是用这个handler处理的
	 * @param map
	 *            请求参数的键值对
	 * @param invokeMethodName
	 *            请求的接口名称字符串
	 * @param context
	 *            上下文
	 */
	public static void getQuestionClassifyFromNet( Handler handler,
			int handlerTag, HashMap<String, String> map,
			String invokeMethodName, Context context,boolean isShowProcess, TypeToken<?> returnType) {
		// Errors while building the request, such as a NullPointerException from a null map, are
		// only logged, and the Handler gets no reply.
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// 这里将map中的参数封装成请求体。首先将这些参数的key按照字符码排序，放在一个list里，然后按照List的字符码顺序取出键值对
			Collection<String> keyset = map.keySet();
			// Keys are sorted in natural String order, where uppercase comes before lowercase; for
			// example uid, file, age and UPLOAD become UPLOAD, age, file, uid, and parts are added
			// in that order.
			List<String> list = new ArrayList<String>(keyset);
			// 对list进行排序
			Collections.sort(list);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			for (int i = 0; i < list.size(); i++) {
				Log.d("AKTEST", "key\ufffd?---\ufffd?: " + list.get(i));
				// A non-empty file or UPLOAD value is treated as a local path and sent as a file
				// part. An empty file value is dropped entirely, while an empty UPLOAD value falls
				// through and is sent as an ordinary text pair.
				if ((list.get(i).equals("file") || list.get(i).equals("UPLOAD"))
						&& !TextUtils.isEmpty(map.get(list.get(i)))) {
					// 文件参数以文件的形式加入请求体
					String filePath = map.get(list.get(i));
					params.addBodyParameter(list.get(i),

							new File(filePath));
				} else {

					// 这里判断下，当是文件的时候不加进去
					if (!list.get(i).equals("file")) {
						parameters.add(new BasicNameValuePair(list.get(i), map
								.get(list.get(i))));
					}

				}
			}
			// All text pairs are added in one batch after the loop, so they keep the sorted order
			// and follow any file parts.
			params.addBodyParameter(parameters);

			// 设置缓存过期时间，这里设置为30s
			http.configCurrentHttpCacheExpiry(30000);
			// 设置http 返回响应的字符编码
			http.configResponseTextCharset("UTF-8");
			// The target is Based plus the endpoint fragment, for example Based +
			// HttpUrl.GetBanner; send returns at once and the callbacks below run later.
			http.send(HttpRequest.HttpMethod.POST, HttpUrl.Based + invokeMethodName,
					params, new RequestCallBack<String>() {
						// Unlike getQuestionClassifyFromNets, this overload opens no progress
						// dialog when a request starts.
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								if (responseInfo != null && responseInfo.result != null) {
									Log.e("object", ""+responseInfo.result);
									// Only a null returnType forwards the body; the Message
									// carries handlerTag as what and the raw string as obj, and
									// the receiver parses it.
									if (returnType == null) {
										handler.sendMessage(handler.obtainMessage(
											handlerTag, responseInfo.result));

									}
								} else {
								  // A null response or null body ends in a failure toast, and the
								  // Handler gets no message.
								  ToastUtil.show(context, "获取数据失败");
								}
							} catch (Exception e) {
								// Exceptions while building or sending the Message are logged and
								// shown in a toast together with their text.
								Log.e("object", ""+e);
								
								ToastUtil.show(context, "获取数据失败"+e);
							} 
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Matching imeout catches both Timeout and timeout in the exception
							// text; other failures go to onErroPro, which chooses between a
							// network hint and the raw message.
							if (error.toString().contains("imeout")) {
								ToastUtil.show(context,  "网络连接超时，请检查您的网络");
							} else {
								onErroPro(context, msg);
							}
							// Runs after either branch, so the failure path always ends with the
							// progress dialog closed.
							ProgressDialogUtil.close();
						}
					});

		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

	}
	/**
	 * 向指定地址发送排好序的请求，可带文件类型
	 * 
	 * @param handler
	 *            接受返回参数result的handler
	 * @param handlerTag
	 *            handler的处理标志，返回的result也是用这个handler处理的
	 * @param map
	 *            请求参数的键值对
	 * @param invokeMethodName
	 *            请求的接口名称字符串
	 * @param context
	 *            上下文
	 */
	public static void getQuestionClassifyFromNets( Handler handler,
			int handlerTag, HashMap<String, String> map,
			String invokeMethodName, Context context,boolean isShowProcess, TypeToken<?> returnType,String pathurl) {
		// Same flow as the overload above, with four differences: there is no connectivity check,
		// the base address comes from pathurl, only the file key becomes a file part, and a
		// progress dialog follows isShowProcess.
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// 这里将map中的参数封装成请求体。首先将这些参数的key按照字符码排序，放在一个list里，然后按照List的字符码顺序取出键值对
			Collection<String> keyset = map.keySet();
			List<String> list = new ArrayList<String>(keyset);
			// 对list进行排序
			Collections.sort(list);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			for (int i = 0; i < list.size(); i++) {
				Log.d("AKTEST", "key: " + list.get(i));
				// UPLOAD is not special here and always goes out as text; an empty file value is
				// still dropped.
				if (list.get(i).equals("file") && !TextUtils.isEmpty(map.get(list.get(i)))) {
					// 文件参数以文件的形式加入请求体
					String filePath = map.get(list.get(i));
					params.addBodyParameter(list.get(i),

							new File(filePath));
				} else {

					// 这里判断下，当是文件的时候不加进去
					if (!list.get(i).equals("file")) {
						parameters.add(new BasicNameValuePair(list.get(i), map
								.get(list.get(i))));
					}

				}
			}
			params.addBodyParameter(parameters);

			// 设置缓存过期时间，这里设置为30s
			http.configCurrentHttpCacheExpiry(30000);
			// 设置http 返回响应的字符编码
			http.configResponseTextCharset("UTF-8");
			// pathurl must end so that appending invokeMethodName gives a complete address, as
			// Based does with its trailing separator.
			http.send(HttpRequest.HttpMethod.POST, pathurl + invokeMethodName,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {


							// Shown only when the caller asks for it; both onSuccess and onFailure
							// close it.
							if(isShowProcess){
								ProgressDialogUtil.show(context,true);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Closed before the body is checked, so the dialog goes away even if
							// handling the body throws.
							ProgressDialogUtil.close();
							try {
								if (responseInfo != null && responseInfo.result != null) {
									Log.e("object2222", ""+responseInfo.result);
									if (returnType == null) {
										handler.sendMessage(handler.obtainMessage(
											handlerTag, responseInfo.result));

									}
								} else {
								  ToastUtil.show(context, "获取数据失败");
								}
							} catch (Exception e) {
								Log.e("object", ""+e);
								
								ToastUtil.show(context, "获取数据失败"+e);
							} 
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (error.toString().contains("imeout")) {
								ToastUtil.show(context,  "网络连接超时，检查您的网络");
							} else {
								onErroPro(context, msg);
							}
							ProgressDialogUtil.close();
						}
					});

		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

	}

	/** 针对请求form提交发生网络问题 */
	private static void onErroPro(Context context, String msg) {
		// Both conditions must hold to get the network hint: the message names the Based address
		// and says refused. Any other message is shown verbatim, including a refusal from a
		// pathurl address.
		if (msg.contains(HttpUrl.Based) && msg.contains("refused")) {
			ToastUtil.show(context, "亲，请检查您的网络");
		} else {
			ToastUtil.show(context, "" + msg);
		}
		ProgressDialogUtil.close();

	}

	/** 针对返回数据的code进行错误处理 */
	private static void onCodeDe(Context context, String code, String msg) {
		// Only msg is shown; the code argument does not affect the toast.
		ToastUtil.show(context, msg);
	}

	/**
	 * Unlike the String-map requests, values here are Objects. A File becomes a file part and
	 * anything else is sent as its toString text, so a null value throws NullPointerException
	 * while the body is built, and no catch surrounds it. The target is BaseUrl plus
	 * invokeMethodName, and a progress dialog is always shown.
	 */
	public static void upload(Handler handler, int handlerTag,
			HashMap<String, Object> map, final Context context,
			final String invokeMethodName, String BaseUrl) {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// 这里将map中的参数封装成请求体。首先将这些参数的key按照字符码排序，放在一个list里，然后按照List的字符码顺序取出键值对
		Collection<String> keyset = map.keySet();
		List<String> list = new ArrayList<String>(keyset);
		// 对list进行排序
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			Log.e("上传", i + "");
			// instanceof decides the part type, so a path passed as a String is sent as text, not
			// as a file.
			if (map.get(list.get(i)) instanceof File) {
				Log.e("上传文件", list.get(i));
				File file = (File) map.get(list.get(i));
				params.addBodyParameter(list.get(i), file);
			} else {
				Log.e("上传", list.get(i));
				params.addBodyParameter(list.get(i), map.get(list.get(i))
						.toString());
			}
		}
		// 设置缓存过期时间，这里设置为30s
		http.configCurrentHttpCacheExpiry(30000);
		// 设置http 返回响应的字符编码
		http.configResponseTextCharset("UTF-8");

		http.send(HttpRequest.HttpMethod.POST, BaseUrl + invokeMethodName, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

						ProgressDialogUtil.show(context,  true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failures are only logged and the dialog closed; no toast and no Handler
						// message follow.
						Log.e(invokeMethodName
								+ "-->getQuestionClassifyFromNet result === ",
								msg.toString());

						ProgressDialogUtil.close();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String s = responseInfo.result.toString();
						Log.e("responseInfo", s + "");
						ProgressDialogUtil.close();

						if (responseInfo != null
								&& responseInfo.result != null) {
							Log.e(invokeMethodName
									+ "-->getQuestionClassifyFromNet result === ",
									responseInfo.result.toString());
							
								// Every non-null body is sent to the Handler, because this path
								// has no returnType filter.
								handler.sendMessage(handler.obtainMessage(
										handlerTag, responseInfo.result));
							
						}

					}
				});

	}

	/**
	 * Logs the input, then returns true only when the parsed object's result field reads as the
	 * string true. For example {"result":"true"} gives true and {"result":"1"} gives false.
	 */
	public static Boolean jsons(String data) {
		JSONObject jt = null;
		Boolean s = false;
		Log.e("DATE", data);
		try {
			jt = new JSONObject(data);
			if (jt.getString("result").equals("true")) {
				s = true;
			} else {
				s = false;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return s;

	}

}
