/*
 * Shows the sport categories held in the static KoudaiApplication.sport_love_list as a column of
 * rows, one per entry. When that list is empty at creation, TwoGetSettingTask is started and
 * onCreate adds no rows. Otherwise initData2View builds the rows at once. Tapping a row opens
 * Sport2SettingAcitivity with that entry's id, and the back button closes the screen.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.model.SportLoveBean;
import com.elnotro.koudai.task.TwoGetSettingTask;

public class SportSettingAcitivity extends BaseActivity implements View.OnClickListener{
	
	private TextView header_text;
	private Button back;
	private LinearLayout sports_type_listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends a Baidu StatService analytics event each time this screen is created.
		StatService.onEvent(this,"seletrace","selectrace",1);
		setView();
		// Rows come only from the shared static list. When it is empty, only the task runs here
		// and no row is inflated.
		if(KoudaiApplication.sport_love_list.size()==0)
		{
			new TwoGetSettingTask(this, application).execute();
		}else{
			initData2View();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void setView()
	{
		setContentView(R.layout.sport_setting_layout);
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText("赛事选择");
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		sports_type_listview=(LinearLayout)findViewById(R.id.sports_type_listview);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Appends one inflated row per list entry, in list order. Existing children are not removed,
	 * so a second call adds a second set of rows.
	 */
	public void initData2View(){
		for (int i = 0; i < KoudaiApplication.sport_love_list.size(); i++) {
			final RelativeLayout row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sport_setting_item, null);
			// The last index is checked first, so a one-entry list gets the bottom background.
			// With three entries, indexes 0, 1 and 2 get up, middle and bottom.
			if (i == (KoudaiApplication.sport_love_list.size() - 1)) {
				row.setBackgroundResource(R.drawable.bottom_condition_bg);
			} else if(i==0){
				row.setBackgroundResource(R.drawable.up_condition_bg);
			} else {
				row.setBackgroundResource(R.drawable.middle_condition_bg);
			}
			final TextView sport_name = (TextView) row.findViewById(R.id.sport_name);
			// The entry is held in a final local so each row's listener captures its own bean and
			// passes that bean's id.
			final SportLoveBean lovebean = KoudaiApplication.sport_love_list.get(i);
			sport_name.setText(lovebean.getTitle());
			sport_name.setTextColor(Color.BLACK);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(SportSettingAcitivity.this, Sport2SettingAcitivity.class);
						intent.putExtra("id",lovebean.getId());
						startActivity(intent);
					}
				});
			sports_type_listview.addView(row);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
