/*
 * Copies the device contacts into a SQLite file on external storage, at most once per clock hour.
 * Each start command asks ifCount, deletes the old file, queries every contact with its phone
 * numbers and inserts one row per number, or one name-only row, through ServiceSqliteOper. It has
 * its own preference and toast helpers because it is not a PublicClass, but it uses the same
 * "data" preferences file as the activities.
 */
package com.example.autodial;

import android.Wei.FileOper;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.format.Time;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 后台服务，负责把本地通讯录备份到SD卡中的数据库
 */
@SuppressWarnings("deprecation")
public class MyService extends Service {  
    @Override  
    public IBinder onBind(Intent intent) {  
        // Binding is not supported, so the service is used only through startService.
        return null;
    }  
  
    @Override  
    public void onCreate() {  
        super.onCreate();
    }  
    
    @Override 
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // ifCount records the current hour before returning true, so a second start within the
        // same hour skips the work.
        if(ifCount()){//判断本小时是否已经备份过
        	FileOper.deleteSDFile(PublicClass.DatabaseFileDirectory + PublicClass.DatabaseFileName);//首先删除旧的通讯录备份
        	ContentResolver cr= getContentResolver();//从通讯录得到姓名和电话号码
		    Cursor cursor = cr.query(Contacts.CONTENT_URI,null, null, null, null);
		    String PhoneNumber="";
		    ServiceSqliteOper SO;
		    SO=new ServiceSqliteOper(this,PublicClass.DatabaseFileDirectory, PublicClass.DatabaseFileName,R.raw.autodial);
		    while (cursor.moveToNext()) {
		        int ContactNameID= cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
		        String ContactName=cursor.getString(ContactNameID);
		        String ContactsId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
		        // One phone query per contact, filtered by its CONTACT_ID.
		        Cursor PhoneCode = cr.query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + "="+ ContactsId, null, null);
		        // The reset keeps a contact without numbers from inheriting the previous contact's
		        // number in its name-only row.
		        PhoneNumber="";
		        while (PhoneCode.moveToNext()){//每个号码保存一行
		            PhoneNumber = PhoneCode.getString(PhoneCode.getColumnIndex(Phone.NUMBER));
		            // Values are built into the SQL text by concatenation, so each is passed
		            // through escapeQuotes.
		            SO.PublicInsert("tb_SMS", "name,PhoneNumber", "'"+escapeQuotes(ContactName)+"','"+escapeQuotes(PhoneNumber)+"'");
		        }
		        if(PhoneCode.getCount()==0)//没有号码的联系人也保存姓名
		            SO.PublicInsert("tb_SMS", "name,PhoneNumber", "'"+escapeQuotes(ContactName)+"','"+escapeQuotes(PhoneNumber)+"'");
		        PhoneCode.close();
		    }
		    cursor.close();
            SO.closeButDoNotDelete();
        }
    }
    
    /**SQL字符串中的单引号需要转义成两个单引号*/
    private static String escapeQuotes(String value)
    {
    	// For example, O'Neil becomes O''Neil. A null value stays null, and concatenating it
    	// produces 'null'.
    	return value == null ? null : value.replace("'", "''");
    }
    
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
		Toast toast= Toast.makeText(getApplicationContext(), MessageContent, Toast.LENGTH_LONG);  
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, X, Y);  
		toast.show();  
    }
	
	/**从后台控制备份通讯录的频率，每小时一次，以免重复备份影响手机操作速度*/
	public boolean ifCount()
	{
		int year,monthly,Day,hour;
		boolean instruct=false;
		Time t = new Time();  
    	t.setToNow();
    	year=t.year;
    	monthly=t.month+1;
    	Day=t.monthDay;
    	hour=t.hour;
    	// The month is 1-based and no field is zero-padded, so the stamp changes whenever the hour
    	// changes.
    	String NowTime=year+"-"+monthly+"-"+Day+"-"+hour;
    	// The fixed default never equals the current stamp, so the first run always backs up.
    	String LastCountTime=GetPreferences("LastCountTime","1985-11-12-19");
		if(LastCountTime.equals(NowTime))//相等说明本小时已经统计过
			instruct=false;
		else//如果不相等则进行统计
		{
			instruct=true;
			// The stamp is saved before the backup runs, so a failed backup is not retried within
			// the same hour.
			SetPreferences("LastCountTime",NowTime);//保存最新统计时间
		}
		return instruct;
	}

}
