/*
 * Base list activity that gives its subclasses string storage in the private "data" preferences
 * file and a long-duration toast shown near the top of the screen.
 */
package com.example.autodial;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

public class PublicClass2 extends ListActivity{//保留部分公共方法的类
	public void SetPreferences(String name,String Value)//保存变量
	{
		SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedata.edit();
		edit.putString(name, Value);
		// commit writes synchronously, so a GetPreferences call made right afterwards already sees
		// the new value.
		edit.commit();
	}
	public String GetPreferences(String name,String DefaultValue)//获取变量
    {
    	SharedPreferences sharedata = getSharedPreferences("data", MODE_PRIVATE);
    	return sharedata.getString(name, DefaultValue);
    }
	public void LocatableMessage(String MessageContent, int X, int Y)//可定位的吐丝
	{
		Toast toast = Toast.makeText(getApplicationContext(), MessageContent, Toast.LENGTH_LONG);
		// X and Y offset the toast from the top center; for example, X=0 and Y=100 centers it 100
		// pixels below the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, X, Y);
		toast.show();
	}
}
