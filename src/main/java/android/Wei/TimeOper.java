/*
 * Turns a count of seconds into a minutes-and-seconds label; negative input gives negative parts,
 * so -61 gives -1分-1秒.
 */
package android.Wei;

/**
 * 时间操作
 */
public class TimeOper {

	/**把秒数转换成几分几秒，如150转换成2分30秒*/
	public static String SecondToMinuteSecond(int Second)
	{
		return Second / 60 + "分" + Second % 60 + "秒";
	}
}
