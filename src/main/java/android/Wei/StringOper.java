/*
 * Null-tolerant string comparison, lenient number parsing, and reading a string extra with a
 * default.
 */
package android.Wei;

import android.app.Activity;

/**
 * 字符串操作
 */
public class StringOper {

	/**比较两个字符串，任一为null时只有两者都为null才相等*/
	public static boolean equals(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**转换成整数，不是数字时返回0*/
	public static int ToInt(String Value)
	{
		try {
			return Integer.parseInt(Value.trim());
		} catch (Exception e) {
			// Null, blank, fractional ("12.5") or out-of-range ("3000000000") input all land here
			// and give 0, which cannot be told apart from a real "0".
			return 0;
		}
	}

	/**转换成小数，不是数字时返回0*/
	public static double ToDouble(String Value)
	{
		try {
			return Double.parseDouble(Value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**取出启动该Activity时传入的字符串，没有时返回默认值*/
	public static String getListActivityString(Activity activity, String name, String DefaultValue)
	{
		String Result = activity.getIntent().getStringExtra(name);
		return Result == null ? DefaultValue : Result;
	}
}
