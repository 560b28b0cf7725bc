/*
 * Copies resultStatus and result from the map; a null map leaves both null.
 */
package com.dravovan.braingoing.main.pay;

import java.util.Map;

/** The result map of an Alipay payV2 call. */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
