/*
 * My-bag page for the logged-in user, showing a greeting and entry points to the user's guesses,
 * followed people and videos. The bottom tabs switch to the other main pages by starting them and
 * finishing this one, while the section links open on top of it so Back returns here. Pressing
 * Back asks for confirmation and then broadcasts ACTION_EXIT_ALL to close the app's screens.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotro.koudai.KoudaiAction;
import com.elnotro.koudai.R;
import com.elnotro.koudai.model.User;

/**
 * 我的口袋页面
 * 
 */
public class MyBagActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private LinearLayout myGuessLayout;
	private LinearLayout myCareLayout;
	public static final int MYGUESS_CODE=105;
	private LinearLayout myVideoLayout;

	private TextView userName;

	private TextView header_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	private void setView() {
		setContentView(R.layout.mybag_layout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		//我的猜友圈和我关注的人
		myGuessLayout = (LinearLayout)findViewById(R.id.my_guess_layout);
		myCareLayout = (LinearLayout)findViewById(R.id.my_care_layout);
		//我的视频
		myVideoLayout = (LinearLayout)findViewById(R.id.my_video_layout);

		userName = (TextView) findViewById(R.id.mybag_username);
		header_text = (TextView) findViewById(R.id.header_text);

		// getName() is called on the result, so this page must only be opened while a user is
		// logged in.
		User user = application.getCurrentLoginUser();
		userName.setText(user.getName() + "，你好！");
		header_text.setText("我的口袋");

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		// layout3 is the current tab: it is highlighted and gets no click listener, so tapping it
		// does nothing.
		layout3.setBackgroundResource(R.drawable.tab_select_bg);
		layout4.setOnClickListener(this);
		
		myGuessLayout.setOnClickListener(this);
		myCareLayout.setOnClickListener(this);
		myVideoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// Tab switches finish this activity, so only one main tab page stays in the back
			// stack.
			case R.id.layout1:
				intent = new Intent(MyBagActivity.this,NewBagActivity.class);
				startActivity(intent);
				finish();
			break;
			case R.id.layout2:
				intent = new Intent(MyBagActivity.this,QueryActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.layout4:
				intent = new Intent(MyBagActivity.this, SettingActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.my_guess_layout:
				// Section pages don't finish this activity, so Back from them returns to this
				// page.
				startActivity(new Intent(MyBagActivity.this, MyGuessActivity.class));
				break;
			case R.id.my_care_layout:
				startActivity(new Intent(MyBagActivity.this, MyCareActivity.class));
				break;
			case R.id.my_video_layout:
				startActivity(new Intent(MyBagActivity.this, MyVideoListActivity.class));
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the activity stays open until the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.sure_exit);
			builder.setTitle(R.string.user_exit);
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent();
							// The exit broadcast lets other screens that listen for it close;
							// finish() then closes this one.
							intent.setAction(KoudaiAction.ACTION_EXIT_ALL);
							sendBroadcast(intent);
							finish();
						}
					});
			// A null listener makes Cancel only dismiss the dialog.
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
			return true;
		
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
