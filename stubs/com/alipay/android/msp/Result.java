// Stand-in for the closed Alipay SDK: reads the SDK's result string (nothing here ever pays, so no paid result is produced).
package com.alipay.android.msp;

/**
 * Parses "resultStatus={9000};memo={...};result={...}" into its parts; a part that is missing
 * stays null.
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("memo".equals(key)) {
				memo = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

}
