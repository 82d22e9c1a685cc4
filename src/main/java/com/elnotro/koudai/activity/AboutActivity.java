/*
 * Shows the About screen, which displays the installed version name. Its buttons open the website
 * in a browser, the feedback screen, or this app's page through the market: scheme. The first
 * three bottom tabs jump to other main screens. The fourth tab is this screen and only gets the
 * selected background.
 */
package com.elnotro.koudai.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.model.User;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Button back, score, goInter, fresh, suggest;
	private TextView header_text, version_num;
	private RelativeLayout layout1, layout2, layout3, layout4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	private void setView() {
		setContentView(R.layout.about);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		version_num = (TextView) findViewById(R.id.version_num);
		header_text = (TextView) findViewById(R.id.header_text);
		back = (Button) findViewById(R.id.back);
		fresh = (Button) findViewById(R.id.fresh);
		goInter = (Button) findViewById(R.id.internet);
		suggest = (Button) findViewById(R.id.suggest);
		score = (Button) findViewById(R.id.score);

		// The refresh button has no role here, so it is hidden and gets no listener.
		fresh.setVisibility(Button.GONE);
		version_num.setText("软件版本：v" + getVersionInfo());
		header_text.setText("关于");
		back.setOnClickListener(this);
		goInter.setOnClickListener(this);
		suggest.setOnClickListener(this);
		score.setOnClickListener(this);

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		
		// layout4 gets no click listener, only the selected-tab background, which marks it as the
		// current tab.
		layout4.setBackgroundResource(R.drawable.tab_select_bg);

	}

	/**
	 * Looks up versionName for this app's own package. If the lookup throws NameNotFoundException,
	 * it logs the error and falls back to a fixed version string.
	 */
	private String getVersionInfo() {

		PackageManager manager = getPackageManager();
		String currentVersion = null;
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			currentVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			currentVersion = "1.0.0";
		}
		return currentVersion;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Counts the user as logged in when the application returns a non-null user. The first call
	 * may read the database.
	 */
	public boolean userLogined(){
		User user = application.getCurrentLoginUser();
		return (user != null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.internet:
			// The browser is chosen by the system from the ACTION_VIEW intent.
			Uri uri = Uri.parse("http://app.sportsapp.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setData(uri);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			break;
		case R.id.suggest:
			Intent sug_intent = new Intent(this, SuggestActivity.class);
			startActivity(sug_intent);
			break;
		case R.id.score:
			Intent scoreintent = new Intent(Intent.ACTION_VIEW);
            // Opens this app's page through the market: scheme. That needs an installed app that
            // handles the URI; without one a toast says none was found.
            Uri scoreuri = Uri.parse("market://details?id="+getPackageName());
            scoreintent.setData(scoreuri);
            try {
                startActivity(scoreintent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.back:
			finish();
			break;
		// Each tab switch finishes this screen, so it isn't kept behind the new tab.
		case R.id.layout1:
			 Intent intent_koudai = new Intent(this,NewBagActivity.class);
			 startActivity(intent_koudai);
			 finish();
			break;
		case R.id.layout2:
			Intent intent_rank = new Intent(this,QueryActivity.class);
			startActivity(intent_rank);
			finish();
			break;
		case R.id.layout3:
			// Without a logged-in user, the login screen opens and this screen is not finished, so
			// going back from login returns here.
			if (userLogined()) {
				Intent intent_mycard = new Intent(this,MyBagActivity.class);
				startActivity(intent_mycard);
				finish();
			}else{
				Intent intent_login = new Intent(this,LogintoMyGuessActivity.class);
				startActivity(intent_login);
			}
			break;
		default:
			break;
		}
	}
}
