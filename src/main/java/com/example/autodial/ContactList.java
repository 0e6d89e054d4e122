/*
 * Lists up to 101 contacts from the tb_SMS table in autodial.db, optionally filtered by a search
 * key, then adds a header row and two fixed rows for companion apps. SMSSZ is filled in step with
 * the adapter's row list, so a clicked row's position indexes straight into it. Tapping a contact
 * passes its number to SetPreferences under "PhoneStr" and closes the screen. Tapping either fixed
 * row launches its app, or installs it from a bundled APK when absent. Searching restarts this
 * activity with the typed text as the "key" extra.
 */
package com.example.autodial;

import android.Wei.ApkOper;
import android.Wei.FileOper;
import android.Wei.StringOper;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactList extends PublicClass2 implements AdapterView.OnItemClickListener{

	// One tag per list row: a phone number, or "title", "AD1", "AD2" for the special rows
	private String[] SMSSZ = new String[600];
	private ListView  listView = null;
	private Button searchButton;
	private EditText ETSearch;
	private String key="";
	
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground, so the flag is reset to "false" on
		// every visit.
		SetPreferences("PhoneSoundRecordingService","false");
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Terminates the whole process after finishing, not just this activity.
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		BindingLayout();
		
		// A key of "0" means no search, which leaves the clause "where 1=1" and so matches every
		// row.
		key = StringOper.getListActivityString(ContactList.this, "key", "0");
		
		String where="where 1=1";
		if(!StringOper.equals(key,"0")) {
			// Doubling single quotes keeps a quote inside the SQL literal: O'Neil becomes O''Neil.
			String safeKey=key.replace("'", "''");
			where="where name like '%"+safeKey+"%' or PhoneNumber like '%"+safeKey+"%'";
		}
		
		ServiceSqliteOper SO = new ServiceSqliteOper(ContactList.this,"/autodial/","autodial.db",R.raw.autodial);
		Cursor cursor = SO.PublicSelect("id,name,PhoneNumber", "tb_SMS", where,"order by id asc");
	    // ig is both the list position and the SMSSZ index. The header sits at 0, so contact k
	    // lands at index k, matching the number shown in TextView01.
	    int ig=0;
	    List<Map<String, Object>> lists = new ArrayList<Map<String,Object>>();
	   	SMSSZ[ig]="title";
	   	Map<String, Object> map = new HashMap<String,Object>() ;
        map.put("TextView01", "");
        map.put("TextView02", "姓名");
        map.put("TextView03", "电话");
        lists.add(map) ;
        
	    while (cursor.moveToNext()) {
	    	String ContactName = cursor.getString(cursor.getColumnIndex("name")); 
	    	String PhoneNumber = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
	    	ig=ig+1;
	    	SMSSZ[ig]=PhoneNumber;   
	    	
	        map = new HashMap<String,Object>() ;
	        map.put("TextView01", String.valueOf(ig));
	        map.put("TextView02", ContactName);
	        map.put("TextView03", PhoneNumber);
	        lists.add(map) ;
	        
	        // Stops once ig reaches 101, so at most 101 contacts are listed. With the two fixed
	        // rows added, the highest index used is 103, well inside the 600 slots.
	        if(ig>100) {
	        	break;
	        }
		}
	    // The fixed rows follow the last contact; with 3 contacts, AD1 is at 4 and AD2 at 5.
	    ig=ig+1;
    	SMSSZ[ig]="AD1";     	
        map = new HashMap<String,Object>() ;
        map.put("TextView01", "");
        map.put("TextView02", "我的上网工具");
        map.put("TextView03", "");
        lists.add(map) ;
        
        ig=ig+1;
    	SMSSZ[ig]="AD2";     	
        map = new HashMap<String,Object>() ;
        map.put("TextView01", "");
        map.put("TextView02", "生日倒计时");
        map.put("TextView03", "");
        lists.add(map) ;
        
		SimpleAdapter adapter = new SimpleAdapter(this , lists   
				, R.layout.list_row, new String[] {"TextView01","TextView02","TextView03" }  
				, new int[] {R.id.TextView01,R.id.TextView02,R.id.TextView03} );
		setListAdapter(adapter);
		listView = getListView();
		listView.setOnItemClickListener(this);
		cursor.close();
		SO.closeButDoNotDelete();
		searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	SetKey(ETSearch.getText().toString());
            }
		 });  
	}
	
	/**
	 * Empty text only shows a prompt. Otherwise CLEAR_TOP finishes the existing instance and
	 * starts a fresh one, so onCreate runs again and builds the list filtered by the new key.
	 */
	private void SetKey(String key) {
		if(key.length()<1) {
			LocatableMessage("请输入搜索关键词", 0, 200);
		}else {
			LocatableMessage("当前搜索的是"+key, 0, 200);
			Intent intent = new Intent();    
	        intent.setClass(ContactList.this,ContactList.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.putExtra("key",key);
	        startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void BindingLayout() {
		searchButton=(Button)this.findViewById(R.id.searchButton);
		ETSearch=(EditText)this.findViewById(R.id.ETSearch);
	}
	
	/**
	 * Starts cls with a fixed set of string extras; none depend on the selected row.
	 */
	public void ToClassList(Class<?> cls){
        Intent intent = new Intent();    
        intent.setClass(ContactList.this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ClassId","1");
        intent.putExtra("Grade","1");           
        intent.putExtra("id","7");      
        intent.putExtra("Correct","0");
        intent.putExtra("ErrorTotal","0");
        startActivity(intent);
	}
	
	public void ToClassList2(Class<?> cls){
        Intent intent = new Intent();    
        intent.setClass(ContactList.this, cls);
        intent.putExtra("id","6");
        startActivity(intent);
	}
	
	public void OpenWangZhiDaQuan(){
		String PackageName="com.src.sample.WangZhiDaQuan12345";
		String MainActivity=PackageName+".MainActivity";
		// If the package is installed, its MainActivity is opened directly. Otherwise any old copy
		// is deleted, the bundled raw APK is written to the SD "db" folder, and that file is
		// passed to installApk.
		if(ApkOper.isAvilible(this, PackageName)) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(PackageName,MainActivity);
			i.setComponent(cn);
			// A negative request code means no result is delivered back, so this behaves like
			// startActivity.
			this.startActivityForResult(i, -1);
		}else {
			String Path=FileOper.GetSDDirectory()+"db";
			String FilePath=Path+"/sjwzdq.apk";
			File file=new File(FilePath);
			FileOper fo=new FileOper();
			fo.deleteFile(file); 
			FileOper.MemoryFileToSD(this,"db","sjwzdq.apk",R.raw.sjwzdq);
			ApkOper.installApk(this,FileOper.GetSDDirectory()+"db/","sjwzdq.apk");
		}
	}
	
	/**
	 * Follows the same launch-or-install steps as OpenWangZhiDaQuan, with its own package and
	 * bundled APK.
	 */
	public void OpenDaoJiShiRuanJian(){
		String PackageName="com.example.DaoJiShiRuanJian12345";
		String MainActivity=PackageName+".MainActivity";
		if(ApkOper.isAvilible(this, PackageName)) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(PackageName,MainActivity);
			i.setComponent(cn);
			this.startActivityForResult(i, -1);
		}else {
			String Path=FileOper.GetSDDirectory()+"db";
			String FilePath=Path+"/djsrj.apk";
			File file=new File(FilePath);
			FileOper fo=new FileOper();
			fo.deleteFile(file); 
			FileOper.MemoryFileToSD(this,"db","djsrj.apk",R.raw.djsrj);
			ApkOper.installApk(this,FileOper.GetSDDirectory()+"db/","djsrj.apk");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(StringOper.equals(SMSSZ[position],"AD1")) {
			OpenWangZhiDaQuan();
		}else if(StringOper.equals(SMSSZ[position],"AD2")) {
			OpenDaoJiShiRuanJian();
		}else {
			// The header row does nothing when tapped; any other row must be a contact, whose
			// number is stored before the screen closes.
			if(!StringOper.equals(SMSSZ[position],"title")) {
				SetPreferences("PhoneStr",SMSSZ[position]);
				this.finish();
			}
		}
		
	}
		
	
}
