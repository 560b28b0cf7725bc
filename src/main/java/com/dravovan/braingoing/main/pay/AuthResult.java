/*
 * Splits the result string on "&", then each pair on its first "=". It keeps only result_code and
 * auth_code, plus resultStatus from the map. A null map or empty result leaves those fields null.
 */
package com.dravovan.braingoing.main.pay;

import android.text.TextUtils;

import java.util.Map;

/** The result map of an Alipay auth call; its "result" holds key=value pairs joined by "&". */
public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (TextUtils.isEmpty(result)) {
			return;
		}
		for (String pair : result.split("&")) {
			// Pairs without "=" are skipped. Only the first "=" splits, so a value may itself
			// contain "=".
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			if (removeBrackets) {
				// Strips leading quotes and braces and trailing quotes and braces, so the value
				// "200" written with its surrounding quotes, or {abc}, becomes 200 or abc.
				value = value.replaceAll("^[\"{]+|[\"}]+$", "");
			}
			String key = pair.substring(0, eq);
			if (key.equals("result_code")) {
				resultCode = value;
			} else if (key.equals("auth_code")) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
