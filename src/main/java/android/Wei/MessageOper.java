/*
 * Shows a toast anchored to the top of the screen and picks a greeting from the current local
 * hour.
 */
package android.Wei;

import android.content.Context;
import android.text.format.Time;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息
 */
@SuppressWarnings("deprecation")
public class MessageOper {

	/**在屏幕上方的指定位置显示提示，duration为Toast.LENGTH_SHORT或Toast.LENGTH_LONG*/
	public static void LocatableMessage(Context context, String MessageContent, int X, int Y, int duration)
	{
		Toast toast = Toast.makeText(context.getApplicationContext(), MessageContent, duration);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, X, Y);
		toast.show();
	}

	/**按当前时段返回问候语*/
	public static String WelcomeSpeech()
	{
		Time t = new Time();
		t.setToNow();
		// The hour runs from 0 to 23. So 0–5 get the late-night line, 6–11 morning, 12–17
		// afternoon and 18–23 evening; exactly 12:00 counts as afternoon.
		if (t.hour < 6)
			return "夜深了，注意休息！";
		if (t.hour < 12)
			return "早上好！";
		if (t.hour < 18)
			return "下午好！";
		return "晚上好！";
	}
}
