/*
 * Runs an auto-redial screen. The user enters or picks a number and presses the dial button to
 * place a call. While the activity is in the foreground, a once-per-second Runnable counts down
 * the seek-bar interval and dials the same number again when it reaches zero. Three radio groups
 * choose the interval unit, whether redial is enabled, and whether the speakerphone is switched on
 * after dialling. Each choice is written to the shared "data" preferences and read back in
 * BindingLayout and onResume. The countdown runs only while ifdingshi is set, ifbohao is false and
 * StatusStr is "开启". onCreate also checks for updates, copies bundled packages, creates a shortcut
 * and starts MyService.
 */
package com.example.autodial;

import android.Wei.ApkOper;
import android.Wei.FileOper;
import android.Wei.MessageOper;
import android.Wei.NetworkOper;
import android.Wei.StringOper;
import android.Wei.TimeOper;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.File;

/**
 * Covers the deprecated setBackgroundDrawable, getDrawable and Time calls used below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends PublicClass implements OnCheckedChangeListener {

	/**
	 * All views are assigned in BindingLayout, which must run right after setContentView and
	 * before any listener or the countdown touches them.
	 */
	private EditText PhoneET;
	private ImageButton bohaoIB,guaduanIB;
	private Button SelectPhone,Button01,Button02;
	private SeekBar seekBar;
	private TextView showTime;
	private RadioButton MinuteRB,SecondsRB,kaiqiRB,guanbiRB,CloseAutomaticRB,AutomaticSpeakerphoneRB;
	private RadioGroup radioGroup1,radioGroup2,radioGroup3;
	
	private UpdateManager mUpdateManager;
	/**
	 * UnitStr is either "秒" or "分" and is appended straight into the on-screen text. StatusStr
	 * "开启" or "关闭" gates the countdown. AutomaticSpeakerphone mirrors radioGroup3, although
	 * dialling rereads it from preferences.
	 */
	private String UnitStr="秒",StatusStr="开启",AutomaticSpeakerphone="关闭";
	
	/**
	 * ifdingshi means a manual dial has armed redial. ifbohao means the countdown has already
	 * redialled in this foreground period, which blocks further calls until onResume clears it.
	 */
	private boolean ifdingshi=false,ifbohao=false;
	/**
	 * zongshichang is the remaining countdown in seconds, and a value below 1 means "reload from
	 * the seek bar on the next tick". danxuancishu is shared by radioGroup2 and radioGroup3, so
	 * only the first change in either group shows no toast.
	 */
	private int zongshichang=0,danxuancishu=0;
	
	private Handler handler = new Handler();//每秒执行一次
    private Runnable task = new Runnable() {  
      public void run() {
        // When any condition fails the task does not repost itself, which ends the loop and leaves
        // only the static seek-bar text.
        if(ifdingshi && ifbohao==false && StatusStr.equals("开启"))
        {
      	// Reposting before the dial check keeps a steady one-second cadence, and the next tick
      	// then sees ifbohao and stops.
      	handler.postDelayed(this, 1000);
      	if(zongshichang<1)
      	{
      		// For example, a progress of 3 in minutes becomes 180 seconds.
      		zongshichang=seekBar.getProgress();
      		if(UnitStr.equals("分"))
      			zongshichang=zongshichang*60;
      	}
      		
      	// Each tick decrements before testing. With a 5-second setting the first tick loads 5 and
      	// leaves 4, so the call is placed on the fifth tick.
      	zongshichang=zongshichang-1;
    	if(zongshichang<1)
    	{
    		Uri uri = Uri.parse("tel:"+PhoneET.getText().toString());
        	Intent it = new Intent(Intent.ACTION_CALL, uri);
        	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(it); 
        	
        	// This limits the countdown to one call per foreground period. Returning from the call
        	// resumes the activity and starts a new round.
        	ifbohao=true;
        	// The default "开启" means the speakerphone is switched on when the preference has never
        	// been saved.
        	AutomaticSpeakerphone=GetPreferences("AutomaticSpeakerphone", "开启");
        	if(StringOper.equals(AutomaticSpeakerphone, "开启"))
        	{
        		AudioManager am =(AudioManager) getSystemService(Service.AUDIO_SERVICE);  
    	        am.setMode(AudioManager.MODE_IN_CALL);  //MODE_IN_CALL 通话模式， MODE_NORMAL 正常模式
    	        am.setSpeakerphoneOn(true);  
        	}
        	
    	}
        
        if(UnitStr.equals("分"))
        	showTime.setText(TimeOper.SecondToMinuteSecond(zongshichang)+"后重拨");
        else
        	showTime.setText(""+zongshichang+UnitStr+"钟后重拨");
        }
        else
          showTime.setText((seekBar.getProgress())+UnitStr+"钟后重拨");
      }
    }; 

    @Override
    protected void onResume() {
    	// Clearing ifbohao before the check lets the countdown restart each time the user comes
    	// back from a call.
    	ifbohao=false;
    	super.onResume();
        if(ifdingshi && ifbohao==false && StatusStr.equals("开启"))
        	handler.post(task);
        if(StatusStr.equals("关闭"))
        	LocatableMessage("请先开启重拨,才能使用自动重拨功能！", 0, 200);
        PhoneET.setText(GetPreferences("PhoneStr", ""));

	}
    protected void onPause() {
		super.onPause();
		// zongshichang is not reset here, so an interrupted countdown continues from its remaining
		// value on resume.
		handler.removeCallbacks(task);//onResume重新开始倒计时，以免出现两个计时循环
	}
  /** 
   * 单击返回键时提示方式 
   */
 
 public void onBackPressed() {
 
  // The positive button finishes the activity and ends the process. The negative button does
  // nothing, so the dialog simply closes.
  new AlertDialog.Builder(this)  
  .setTitle("主人，不要离开我？") 
  .setIcon(android.R.drawable.ic_dialog_info)  
  .setPositiveButton("暂时离开", new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialogInterface, int i) {
    finish();  
    System.exit(0);
   }  
  })  
  .setNegativeButton("继续使用",new DialogInterface.OnClickListener() {  
   public void onClick(DialogInterface dialoginterface, int i) {
    
   }   
  })  
  .show();  
 } 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏任务栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The fullscreen flag is set before the content view is created.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The radio groups get their listener before setChecked is called in BindingLayout, so
		// restoring saved choices can already run onCheckedChanged.
		BindingLayout();
		UpdateVersion();/**第一步检查更新版本*/
		
		MessageOper.LocatableMessage(this, MessageOper.WelcomeSpeech(), 0, 200, 1);
		FileOper.CreateShortcut(this, R.string.app_name, R.drawable.ic_launcher, MainActivity.class);/**第三步创建桌面快捷键*/
		FileOper.MemoryFileToSD(this, "", "网址大全.apk", R.raw.sjwzdq);
		
		Intent S = new Intent();  
		S.setClass(MainActivity.this,MyService.class);
		// The service is started on every launch and decides for itself whether a backup is due.
		startService(S);/**第五步初始化本地通讯录*/
		
		//拖动进度条变化事件
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Any change resets the countdown so the next tick reloads the new value.
				zongshichang=0;
				// The minimum is 5 in seconds and 1 in minutes. setProgress re-enters this
				// listener with the corrected value.
				if(UnitStr.equals("秒") && seekBar.getProgress()<5)
					seekBar.setProgress(5);
				else if(UnitStr.equals("分") && seekBar.getProgress()<1)
					seekBar.setProgress(1);
					
				showTime.setText((seekBar.getProgress())+UnitStr+"钟后重拨");
				seekBar.setSecondaryProgress((seekBar.getProgress())+20);
				// Stored as a string and read back with StringOper.ToInt in BindingLayout.
				SetPreferences("seekBar", String.valueOf(seekBar.getProgress()));
			}
	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
		});
		
		SelectPhone.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ToClassList(ContactList.class);
				// Picking a contact disarms redial until the next manual dial.
				ifdingshi=false;
			}});
		
		Button01.setOnClickListener(new OnClickListener(){ 
				@Override 
				public void onClick(View v) { OpenWangZhiDaQuan();}});
			
		Button02.setOnClickListener(new OnClickListener(){ 
				@Override 
				public void onClick(View v) { OpenDaoJiShiRuanJian(); } });
		
		bohaoIB.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					bohaoIB.setBackgroundDrawable(getResources().getDrawable(R.drawable.bohao2));
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					bohaoIB.setBackgroundDrawable(getResources().getDrawable(R.drawable.bohao1));
					// More than two characters are required to dial. Anything shorter opens the
					// contact list instead.
					if(PhoneET.getText().length()>2)
					{
						Uri uri = Uri.parse("tel:"+PhoneET.getText().toString());
		            	Intent it = new Intent(Intent.ACTION_CALL, uri);
		            	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	startActivity(it);
		            	// Arms the countdown that onResume and the task check.
		            	ifdingshi=true;
		            	// Saved so that onResume can restore the number after the call screen
		            	// returns.
		            	SetPreferences("PhoneStr", PhoneET.getText().toString());
		            	
		            	AutomaticSpeakerphone=GetPreferences("AutomaticSpeakerphone", "开启");
		            	if(StringOper.equals(AutomaticSpeakerphone, "开启"))
		            	{
		            		AudioManager am =(AudioManager) getSystemService(Service.AUDIO_SERVICE);  
			    	        am.setMode(AudioManager.MODE_IN_CALL);  //MODE_IN_CALL 通话模式， MODE_NORMAL 正常模式
			    	        am.setSpeakerphoneOn(true);  
		            	}
		            	
					}
					else
					{
						ToClassList(ContactList.class);
						ifdingshi=false;
					}
				} 
				// Returning false leaves the event unconsumed, so normal button handling still
				// runs.
				return false;
			}});
		
		guaduanIB.setOnTouchListener(new OnTouchListener(){
	
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN)
						{
							guaduanIB.setBackgroundDrawable(getResources().getDrawable(R.drawable.guaduan2));
						}
						else if(event.getAction()==MotionEvent.ACTION_UP)
						{
							guaduanIB.setBackgroundDrawable(getResources().getDrawable(R.drawable.guaduan1));
							ifdingshi=false;//设置为false以后后面的重播就不会再拨号了
						} 
						return false;
					}});
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == radioGroup1){
			if(checkedId == MinuteRB.getId()) {
				UnitStr="分";
				// Resetting makes the new unit take effect on the next tick instead of finishing
				// the old count.
				zongshichang=0;
				LocatableMessage("您选择了重拨间隔以分钟为单位来计算！", 0, 200);
			}
			else {
				UnitStr="秒";
				zongshichang=0;
				// Only the switch back to seconds forces the 5 minimum here. In minutes any
				// progress of at least 1 is kept.
				if(seekBar.getProgress()<5)
					seekBar.setProgress(5);
				LocatableMessage("您选择了重拨间隔以秒钟为单位来计算！", 0, 200);
			}
			SetPreferences("UnitStr", UnitStr);            
			showTime.setText((seekBar.getProgress())+UnitStr+"钟后重拨");
		}
		else if(group == radioGroup2){
			// Incremented before the checks, so the toast appears only from the second change
			// onward.
			danxuancishu++;
			if(checkedId == guanbiRB.getId()) {
				StatusStr="关闭";
				if(danxuancishu>1)LocatableMessage("自动重拨已关闭！", 0, 200);
			}
			else if(checkedId == kaiqiRB.getId()) {
				StatusStr="开启";
				if(danxuancishu>1)LocatableMessage("自动重拨已开启！", 0, 200);
			}
			SetPreferences("StatusStr", StatusStr); 
		}  
		else if(group == radioGroup3){
			danxuancishu++;
			if(checkedId == AutomaticSpeakerphoneRB.getId()) {
				AutomaticSpeakerphone="开启";
				if(danxuancishu>1)LocatableMessage("自动免提功能已打开！", 0, 200);
			}
			else if(checkedId == CloseAutomaticRB.getId()) {
				AutomaticSpeakerphone="关闭";
				if(danxuancishu>1)LocatableMessage("您关闭了自动免提功能！", 0, 200);
			}
			SetPreferences("AutomaticSpeakerphone", AutomaticSpeakerphone);            
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
				
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**执行自定义菜单事件*/
	public boolean onOptionsItemSelected(MenuItem item) { 
		// The superclass result is ignored and the event is always reported as handled.
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
			case R.id.Options1:
				OpenWangZhiDaQuan();
				break;
			case R.id.Options2:
				OpenDaoJiShiRuanJian();
				break;
		}
		return true; 
	}
	
	/**绑定布局资源*/
	public void BindingLayout()
	{
		seekBar=(SeekBar)findViewById(R.id.seekbar);
		showTime=(TextView)findViewById(R.id.showTime);
		MinuteRB=(RadioButton)findViewById(R.id.MinuteRB);
		SecondsRB=(RadioButton)findViewById(R.id.SecondsRB);
		radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);  
		radioGroup1.setOnCheckedChangeListener(this);  
		kaiqiRB=(RadioButton)findViewById(R.id.kaiqiRB);
		guanbiRB=(RadioButton)findViewById(R.id.guanbiRB);
		radioGroup2 = (RadioGroup)findViewById(R.id.radioGroup2);  
		radioGroup2.setOnCheckedChangeListener(this);  
		CloseAutomaticRB=(RadioButton)findViewById(R.id.CloseAutomaticRB);
		AutomaticSpeakerphoneRB=(RadioButton)findViewById(R.id.AutomaticSpeakerphoneRB);
		radioGroup3 = (RadioGroup)findViewById(R.id.radioGroup3);  
		radioGroup3.setOnCheckedChangeListener(this);  
		
		PhoneET=(EditText)findViewById(R.id.PhoneET); 
		SelectPhone=(Button)findViewById(R.id.SelectPhone);
		Button01=(Button)findViewById(R.id.Button01);
		Button02=(Button)findViewById(R.id.Button02);
		bohaoIB=(ImageButton)findViewById(R.id.bohaoIB);
		guaduanIB=(ImageButton)findViewById(R.id.guaduanIB);
		
		//初始化数据
		PhoneET.setText(GetPreferences("PhoneStr", ""));
		// A missing or zero value falls back to progress 30 with secondary 20. The seek-bar
		// listener is attached only after this method, so restoring does not enforce the minimum
		// or rewrite the preference.
		int weizhi=StringOper.ToInt(GetPreferences("seekBar", "0"));
		if(weizhi>0)
		{
			seekBar.setSecondaryProgress(weizhi+10);
			seekBar.setProgress(weizhi);
		}else
		{
			seekBar.setSecondaryProgress(20);
			seekBar.setProgress(30);
		}
		
		// "0" marks a preference that was never saved, in which case UnitStr keeps its initial
		// "秒".
		String UnitStr2=GetPreferences("UnitStr", "0");
		if(!UnitStr2.equals("0"))
		{
			UnitStr=UnitStr2;
			if(UnitStr2.equals("分"))
			{
				SecondsRB.setChecked(false);
				MinuteRB.setChecked(true);
			}
			else
			{
				SecondsRB.setChecked(true);
				MinuteRB.setChecked(false);
			}
		}
		showTime.setText((seekBar.getProgress())+UnitStr+"钟后重拨");
		
		
		// When nothing is saved, StatusStr stays "0" and only becomes "开启" if checking kaiqiRB
		// fires onCheckedChanged. While it is "0" the countdown condition fails.
		StatusStr=GetPreferences("StatusStr", "0");
		if(!StatusStr.equals("0"))
		{
			if(StatusStr.equals("关闭"))
				guanbiRB.setChecked(true);
			else 
				kaiqiRB.setChecked(true);
		}else
			kaiqiRB.setChecked(true);
		
		
		// Uses the same "0" sentinel as StatusStr, with the speakerphone option as the default
		// choice.
		AutomaticSpeakerphone=GetPreferences("AutomaticSpeakerphone", "0");
		if(!AutomaticSpeakerphone.equals("0"))
		{
			if(AutomaticSpeakerphone.equals("关闭"))
				CloseAutomaticRB.setChecked(true);
			else 
				AutomaticSpeakerphoneRB.setChecked(true);
		}else
			AutomaticSpeakerphoneRB.setChecked(true);
		
	}
	

	/**打开网址大全，未安装时从资源中释放安装包并安装*/
	public void OpenWangZhiDaQuan()
	{
		String PackageName="com.src.sample.WangZhiDaQuan12345";
		String ActivityName="com.src.sample.WangZhiDaQuan12345.MainActivity";
		// If the package is installed it is launched by its explicit component. Otherwise any old
		// copy is deleted, the raw resource is written to the "db" folder and an install is
		// started.
		if(ApkOper.isAvilible(this, PackageName))
		{
			Intent i = new Intent();
			ComponentName cn = new ComponentName(PackageName, ActivityName);  
			i.setComponent(cn);
			// A negative request code means no result is delivered, so this behaves like
			// startActivity.
			startActivityForResult(i, -1);
		}
		else
		{
			String Path=FileOper.GetSDDirectory()+"db";
			String FilePath=Path + "/sjwzdq.apk";
			File file = new File(FilePath);
			FileOper fo = new FileOper(); 
			fo.deleteFile(file);
			FileOper.MemoryFileToSD(this, "db", "sjwzdq.apk", R.raw.sjwzdq);
			ApkOper.installApk(this, FileOper.GetSDDirectory()+"db/", "sjwzdq.apk");
		}	
	}
	
	public void OpenDaoJiShiRuanJian()//打开倒计时软件，未安装时从资源中释放安装包并安装
	{
		String PackageName="com.example.DaoJiShiRuanJian12345";
		String ActivityName="com.example.DaoJiShiRuanJian12345.MainActivity";
		// Follows the same launch-or-install pattern as OpenWangZhiDaQuan, using the djsrj
		// resource.
		if(ApkOper.isAvilible(this, PackageName))
		{
			Intent i = new Intent();
			ComponentName cn = new ComponentName(PackageName, ActivityName);  
			i.setComponent(cn);
			startActivityForResult(i, -1);
		}
		else
		{
			String Path=FileOper.GetSDDirectory()+"db";
			String FilePath=Path + "/djsrj.apk";
			File file = new File(FilePath);
			FileOper fo = new FileOper(); 
			fo.deleteFile(file);
			FileOper.MemoryFileToSD(this, "db", "djsrj.apk", R.raw.djsrj);
			ApkOper.installApk(this, FileOper.GetSDDirectory()+"db/", "djsrj.apk");
		}	
	}
	
		
	/**跳转到指定的界面*/
	public void ToClassList(Class<?> cls) {
		Intent intent=new Intent();  
		intent.setClass(MainActivity.this, cls);  
		startActivity(intent);  
	}
	
    /**
     * *	检查更新
     */
	protected void UpdateVersion()
	{
		try{
			// Compares only the hour of day. A download made at hour 9 is skipped at hour 9 on any
			// later day and repeated at any other hour.
			if(NetworkOper.NetworkTest(MainActivity.this)!=0){
				//首先判断网络是否可用再进行判断
				Time t = new Time();  
	        	t.setToNow();
	        	String hour=""+t.hour;
	        	String LastDownloadTime=GetPreferences("AutoDialLastDownloadTime","-1");
	        	mUpdateManager = new UpdateManager(MainActivity.this);
				if(StringOper.ToInt(LastDownloadTime) != StringOper.ToInt(hour))
					{mUpdateManager.downloadTxt();
				SetPreferences("AutoDialLastDownloadTime",hour);}
				String ServicePath="/sdcard/AutoDial/versionCode.txt";
				// A value of 0.0 is treated as unreadable. An update is offered only when the
				// stored version is higher than UpdateManager.versionCode.
				double versionCode=StringOper.ToDouble(FileOper.dealFile(ServicePath));
				if(versionCode!=0.0 && versionCode>UpdateManager.versionCode)
					mUpdateManager.checkUpdateInfo();
			}
		}catch(Exception ex){ }
	}
}
