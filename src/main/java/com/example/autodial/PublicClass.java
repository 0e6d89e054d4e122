/*
 * Base Activity with shared helpers. String values are kept in the private "data"
 * SharedPreferences file, which MyService also reads and writes, so both see the same keys. It
 * also shows long toasts centred at the top of the screen and opens a URI with ACTION_VIEW. It
 * fixes the storage directory and file name of the contacts database.
 */
package com.example.autodial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

/**
 * PublicClass，所有的Activity都会继承它,
 * 实现一些公共方法。
 */
public class PublicClass extends Activity{

	/**
	 * Joined with DatabaseFileName, this gives "/autodial/autodial.db".
	 */
	public static final String DatabaseFileDirectory="/autodial/";//在SD卡中对应的工作目录
	public static final String DatabaseFileName="autodial.db";//本地数库的存放名称
	
	/**
	 * 保存SharedPreferences
	 * @param name 如：LetterCounter
	 * @param Value 值，统一转换成字符串型
	 */
	public void SetPreferences(String name,String Value)
	{
		SharedPreferences sharedata = this.getSharedPreferences("data", MODE_PRIVATE);
		Editor edit = sharedata.edit();//获取编辑器
		edit.putString(name, Value);
		// commit writes synchronously, so a value saved here is visible to the next GetPreferences
		// call.
		edit.commit();//提交修改 
	}
    
	/**
	 * 取出SharedPreferences
	 * @param name 如：LetterCounter
	 * @param DefaultValue 当没有找到该值时返回默认值
	 */
	public String GetPreferences(String name,String DefaultValue)
	{
		SharedPreferences sharedata = this.getSharedPreferences("data", MODE_PRIVATE);	
		return sharedata.getString(name, DefaultValue);
	}
	
	/**
	 * 在屏幕上方的指定位置显示提示
	 * @param MessageContent
	 * @param X
	 * @param Y
	 */
	public void LocatableMessage(String MessageContent,int X,int Y) {  
		// The application context lets the toast outlive this activity.
		Toast toast= Toast.makeText(getApplicationContext(), MessageContent, Toast.LENGTH_LONG);  
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, X, Y);  
		toast.show();  
    }
	
    public void interviewUrl(String Value){
        Uri uri = Uri.parse(Value);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
        startActivity(it);  
    }
}
