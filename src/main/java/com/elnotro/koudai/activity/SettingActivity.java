/*
 * Settings tab screen holding links to other screens, the match-reminder switch and an app-wall
 * entry. onCreate opens the private "remind_info" preferences and keeps one editor, logs a stat
 * event, and builds the views. It then may clear a reminder notification and sets up the app wall;
 * setQQ must come after setView because it looks up hot_layout in the loaded layout. The reminder
 * state is saved as the string "true" or "false" under "remind_status" and decides whether
 * RemindService is started or stopped. Back asks for confirmation and then broadcasts
 * ACTION_EXIT_ALL.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.guard.GuardActivity;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.service.RemindService;
import com.elnotro.koudai.task.GetSportLoveTask;
import com.tencent.appwallsdk.QQAppWallSDK;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	public static final int SETTING_CODE = 102;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout download_layout;
	private RelativeLayout weibo_layout;
	private RelativeLayout about_layout;
	private RelativeLayout sport_layout;//赛事设置
	private RelativeLayout remind_layout;//赛事提醒
	private TextView header_text;
	private CheckBox remind;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	private RelativeLayout hot_layout;
	private RelativeLayout recommend_layout;//推荐给手机应用
	private RelativeLayout suggest_layout;//建议反馈
	private RelativeLayout help_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = this.getSharedPreferences("remind_info",MODE_PRIVATE);
		editor = share.edit();
		StatService.onEvent(this, "setting", "setting", 1);
		setView();
		initRemind();
		setQQ();
	}

	private void setQQ(){
		// placeholder app id
		QQAppWallSDK.init(0L, this);
		// The hot_layout row is handed to the app wall as its trigger. onClick has no case for
		// this row, so its click falls to default there.
		QQAppWallSDK.setTriggerView(findViewById(R.id.hot_layout));
		QQAppWallSDK.setAutoInstall(true);
	}
	
	
	private void initRemind(){
		// Only an intent whose "data" extra is exactly "data" clears notification 0. The static
		// manager is then set to null, so a later call skips the cancel.
		String data = this.getIntent().getStringExtra("data");
		if(data!=null&&data.equals("data")){
			if(RemindService.notificationManager != null){
				RemindService.notificationManager.cancel(0);
				RemindService.notificationManager=null;
			}
		} 
	}
	
	private void setView(){
		setContentView(R.layout.setting);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		download_layout = (RelativeLayout) findViewById(R.id.download_layout);
		weibo_layout = (RelativeLayout) findViewById(R.id.weibo_layout);
		about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		sport_layout = (RelativeLayout) findViewById(R.id.sport_layout);
		remind_layout = (RelativeLayout)findViewById(R.id.remind_layout);
		hot_layout = (RelativeLayout)findViewById(R.id.hot_layout);
		recommend_layout = (RelativeLayout)findViewById(R.id.recommend_layout);
		suggest_layout = (RelativeLayout)findViewById(R.id.suggest_layout);
		help_layout = (RelativeLayout)findViewById(R.id.help_layout);
		
		header_text = (TextView) findViewById(R.id.header_text);
		remind = (CheckBox) findViewById(R.id.remind_function);
		
		// The default is the string "null", never null, so the outer check always passes. A stored
		// value other than "true" or "false" leaves the checkbox as the layout set it.
		String status = share.getString("remind_status", "null");
		if(status!=null){
			if("true".equals(status)){
				remind.setChecked(true);
			}else if("false".equals(status)){
				remind.setChecked(false);
			}
		}
		// While reminders are enabled, each opening of this screen starts RemindService again.
		if(remind.isChecked()){
			Intent intent = new Intent(this,RemindService.class);  
			this.startService(intent);
		}
		
		// The listener is attached after the saved state is applied, so restoring that state fires
		// no toast and writes nothing.
		remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					Toast.makeText(SettingActivity.this, "已开启赛事提醒", Toast.LENGTH_SHORT).show();
	     			Intent intent = new Intent(SettingActivity.this,RemindService.class);  
	     			SettingActivity.this.startService(intent);
	     			// setChecked with the value the box already has changes nothing and does not
	     			// call this listener again.
	     			remind.setChecked(true);
	     			// commit writes the preference synchronously before the handler returns.
	     			editor.putString("remind_status", "true");
	     			editor.commit();
				}else{
					Toast.makeText(SettingActivity.this, "已关闭赛事提醒", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SettingActivity.this,RemindService.class);  
		     		SettingActivity.this.stopService(intent);
		     		remind.setChecked(false);
		     		editor.putString("remind_status", "false");
	     			editor.commit();
				}
			}
		});
		
		
		
		header_text.setText("设置");
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		// layout4 gets the tab_select_bg background and no click listener, unlike layout1 to
		// layout3.
		layout4.setBackgroundResource(R.drawable.tab_select_bg);
		download_layout.setOnClickListener(this);
		weibo_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		sport_layout.setOnClickListener(this);
		remind_layout.setOnClickListener(this);
		hot_layout.setOnClickListener(this);
		recommend_layout.setOnClickListener(this);
		suggest_layout.setOnClickListener(this);
		help_layout.setOnClickListener(this);
		
		// The sport category list is fetched only when the shared application list is empty. The
		// sport setting screens read it from there.
		if(KoudaiApplication.sport_love_list.size()==0){
			new GetSportLoveTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The three tab entries finish this screen after starting the next one. layout3 needs
			// a logged-in user; otherwise the login screen opens on top and this screen stays.
			case R.id.layout1:
				Intent intent1 = new Intent(this,NewBagActivity.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.layout2:
				Intent intent2 = new Intent(this,QueryActivity.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.layout3:
				if(userLogined()){
					Intent intent3 =new Intent(this,MyBagActivity.class);
					startActivity(intent3);
					finish();
				}else{
					startActivity(new Intent(this,LogintoMyGuessActivity.class));
				}
				break;
			case R.id.weibo_layout://微博
				Intent intent_weibo = new Intent(this, WeiboActivity.class);
				startActivity(intent_weibo);
				break;
			case R.id.sport_layout://赛事设置
				Intent intent_sport = new Intent(this,SportSettingAcitivity.class);
				startActivity(intent_sport);
				break;
			case R.id.download_layout://我的下载
				Intent intent_download = new Intent(this,MyDownLoadActivity.class);
				startActivity(intent_download);
				break;
		    case R.id.about_layout://关于口袋
		    	Intent intent_about = new Intent(this, AboutActivity.class);
				startActivity(intent_about);
		    	break;
		    case R.id.recommend_layout://推荐给手机应用
		    	Intent intent_sendyouapp = new Intent(this, SendYouAppActivity.class);
				startActivity(intent_sendyouapp);
		    	break;
		    case R.id.suggest_layout://建议反馈
		    	Intent intent_suggest = new Intent(this, SuggestActivity.class);
				startActivity(intent_suggest);
		    	break;
		    case R.id.help_layout:
		    	Intent intent_help = new Intent(this, GuardActivity.class);
		    	intent_help.putExtra("index_or_help", "help");
		    	startActivity(intent_help);
		    	break;
		   // remind_layout and hot_layout have no case of their own and end here.
		   default:
			   break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back is always consumed. The dialog's confirm button broadcasts ACTION_EXIT_ALL and
		// finishes this screen, while cancel only closes the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(R.string.sure_exit);
    		builder.setTitle(R.string.user_exit);
    		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialogInterface, int i) {
    				Intent intent = new Intent();
            		intent.setAction(KoudaiAction.ACTION_EXIT_ALL);
            		SettingActivity.this.sendBroadcast(intent);
    				SettingActivity.this.finish();
    			}
    		});
    		builder.setNegativeButton(R.string.cancel, null);
    		Dialog dialog = builder.create();
    		dialog.show();
		}else{
			b= super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * A user counts as logged in when the application holds a non-null current user.
	 */
	public boolean userLogined(){
		User user = application.getCurrentLoginUser();
		return user!=null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	protected void onDestroy() {
		// The app wall is torn down before the superclass's onDestroy runs.
		QQAppWallSDK.destory();
		super.onDestroy();
	}
}
