/*
 * Lists the sub-sports of one category, chosen by the intent's "id" extra, and lets the user tick
 * or untick each one. onCreate must run setView, setData and initData2View in that order. The rows
 * are added to sports_type_listview, and each row's tick comes from the select list read from the
 * database. A click toggles the row's icon, the database setting and select together.
 */
package com.elnotro.koudai.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotro.koudai.KoudaiApplication;
import com.elnotro.koudai.R;
import com.elnotro.koudai.db.CacheDBUtils;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.model.SportLoveBean;

import java.util.List;

public class Sport2SettingAcitivity extends BaseActivity implements View.OnClickListener{
	private Button back;
	private TextView header_text;
	private LinearLayout sports_type_listview;
	private String cid;
	private List<SportLoveBean.SportSmall> list;
	private List<SportLoveBean.SportSmall> select;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		setData();
		initData2View();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setView(){
		setContentView(R.layout.sport_setting_layout);
		header_text = (TextView)this.findViewById(R.id.header_text);
		header_text.setText("赛事选择");
		back = (Button)this.findViewById(R.id.back);
		back.setOnClickListener(this);
		sports_type_listview = (LinearLayout)this.findViewById(R.id.sports_type_listview);
	}
	
	private void setData(){
		// select holds the saved choices; rows whose item it contains start ticked.
		select = DBUtils.getSetting(db);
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
	
	private void initData2View(){
		// cid must be non-null and must match an entry in KoudaiApplication.sport_love_list, which
		// SettingActivity fills. If several entries match, the last one wins.
		cid = this.getIntent().getStringExtra("id");
		for(int i=0;i<KoudaiApplication.sport_love_list.size();i++){
			if(cid.equals(KoudaiApplication.sport_love_list.get(i).getId())){
				list = KoudaiApplication.sport_love_list.get(i).getList();
			}
		}
		for (int i=0;i<list.size();i++) {
			final SportLoveBean.SportSmall small = list.get(i);
			RelativeLayout row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sport2_setting_item, null);
			// The last row is tested first, so a one-item list gets only the bottom background.
			// With three items the rows get up, middle and bottom backgrounds.
			if (i == list.size() - 1) {
				row.setBackgroundResource(R.drawable.bottom_condition_bg);
			}else if(i==0){
				row.setBackgroundResource(R.drawable.up_condition_bg);//上部背景
			} else {
				row.setBackgroundResource(R.drawable.middle_condition_bg);
			}
			TextView sport_name = (TextView) row.findViewById(R.id.sport_name);
			final ImageView sport_sellect = (ImageView) row.findViewById(R.id.sport_sellect);
			// contains uses equals, so the tick depends on how SportSmall defines equality.
			if(select.contains(small)){
				sport_sellect.setVisibility(View.VISIBLE);
			}else{
				sport_sellect.setVisibility(View.INVISIBLE);
			}
			sport_name.setText(small.getTitle());
			sport_name.setTextColor(Color.BLACK);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both cache tables are cleared on every toggle, before the change is saved.
					CacheDBUtils.delIndexInfoList(db);
					CacheDBUtils.delQueryBeanList(db);
					// The icon's visibility holds the toggle state; the database row and select
					// are kept in step with it.
					if(sport_sellect.getVisibility()==View.INVISIBLE){
						DBUtils.insertSetting(small, db);
						sport_sellect.setVisibility(View.VISIBLE);
						select.add(small);
					}else{
						// Removal goes by id in the database but by object in select.
						DBUtils.delSetting(small.getId(), db);
						select.remove(small);
						sport_sellect.setVisibility(View.INVISIBLE);
					}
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
