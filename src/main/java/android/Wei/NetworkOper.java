/*
 * Reports whether a network is connected, and encodes its type so that 0 can mean no network.
 */
package android.Wei;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络操作
 */
public class NetworkOper {

	/**没有连接网络时返回0，否则返回已连接网络的类型（从1开始）*/
	@SuppressWarnings("deprecation")
	public static int NetworkTest(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Adding one keeps TYPE_MOBILE, which is 0, apart from the no-network result: mobile gives
		// 1 and Wi-Fi gives 2.
		return info.getType() + 1;
	}
}
