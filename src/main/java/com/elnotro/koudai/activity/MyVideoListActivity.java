/*
 * Lists the .mp4 and .3gp files found in the koudai folder on external storage and plays them
 * through VideoPlayerActivity. initData scans the folder into the static playList, and a
 * BaseAdapter reads that list directly to draw rows. A tap plays the chosen file. A long press
 * opens a dialog whose first item plays and whose other items delete the file, then clear the list
 * and scan again. onDestroy empties playList, and the bottom tabs switch screens the same way as
 * on the guess screen.
 */
package com.elnotro.koudai.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.playonline.VideoPlayerActivity;

import java.io.File;
import java.util.LinkedList;

public class MyVideoListActivity extends BaseActivity implements OnClickListener{
	private Button back,fresh;
	private RelativeLayout layout1,layout2,layout3,layout4,no_ports_message;
	/**
	 * Static, so it outlives this activity. initData only appends, so it must be cleared before
	 * each rescan; the delete path and onDestroy both clear it.
	 */
	public static LinkedList<MovieInfo> playList = new LinkedList<MovieInfo>();
	private TextView header_text;
	private ListView show_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		initData();
	}
	private void setView(){
		setContentView(R.layout.myvideolist_layout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		no_ports_message = (RelativeLayout) findViewById(R.id.no_ports_message);
		header_text = (TextView) findViewById(R.id.header_text);
		fresh = (Button) findViewById(R.id.fresh);
		fresh.setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyVideoListActivity.this.finish();				
			}
		});
		show_view = (ListView)findViewById(R.id.myvideo_list);
		// Removing the divider lets the per-row backgrounds join into one block.
		show_view.setDivider(null);                       
		header_text.setText("我的视频");
		// layout3 marks the current tab and gets no listener.
		layout3.setBackgroundResource(R.drawable.tab_select_bg);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout4.setOnClickListener(this);
	}

	/**
	 * Holds the file name shown in the row and the full path handed to the player.
	 */
	public class MovieInfo {			
		public String displayName;
		public String path;
	}

	private void initData() {
		String sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The folder is the external storage root plus "/koudai".
		final File file = new File(sd_path+"/koudai");
		// If the folder does not exist, no adapter or listeners are set up, and only the empty-state
		// panel is shown.
		if(file.exists()){
			// Every entry, folders included, is judged only by its name's extension.
			File[] temp_file = file.listFiles();
			for(int i = 0; i < temp_file.length; i++){
				File v_file = temp_file[i];
				MovieInfo mInfo = new MovieInfo();
				mInfo.displayName = v_file.getName();
				mInfo.path = v_file.getPath();
				// The extension starts at the last dot, so "a.b.mp4" yields ".mp4" and is
				// kept. The match ignores case, so "CLIP.MP4" is kept.
				int dot_index = mInfo.displayName.lastIndexOf('.');
				String extension = "";
				if(dot_index != -1){
					extension = mInfo.displayName.substring(dot_index);
				}
				if(extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".3gp")){
					playList.add(mInfo);
				}
			}
			// A new adapter is set on every scan. It reads the static playList on each call, so
			// counts and rows follow that list's current contents.
			show_view.setAdapter(new BaseAdapter() {			
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The background is chosen for every position, recycled rows included. A single
					// row gets full, the first row up, the last row bottom, and the rest middle.
					if(convertView == null){
						convertView = getLayoutInflater().inflate(R.layout.list,null);
					}
					if(playList.size() == 1){
						convertView.setBackgroundResource(R.drawable.full_condition_bg);
					}else{
						if(position == 0){
							convertView.setBackgroundResource(R.drawable.up_condition_bg);
						}else if(position == (playList.size() - 1)){
							convertView.setBackgroundResource(R.drawable.bottom_condition_bg);
						}else{
							convertView.setBackgroundResource(R.drawable.middle_condition_bg);
						}
					}
					TextView text = (TextView) convertView.findViewById(R.id.text);
					text.setText(playList.get(position).displayName);
					return convertView;
				}			
				@Override
				public long getItemId(int position) {
					return position;
				}			
				@Override
				public Object getItem(int position) {
					// Returns the position rather than the MovieInfo; the listeners read playList
					// themselves.
					return position;
				}			
				@Override
				public int getCount() {
					return playList.size();
				}
			});
			// When nothing matched, the empty panel is shown over a list with zero rows.
			if(playList.size() == 0 || playList == null){
				no_ports_message.setVisibility(View.VISIBLE);
			}
			show_view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(MyVideoListActivity.this,VideoPlayerActivity.class);
						// The position is also the index in playList, because the adapter maps
						// rows one-to-one onto it.
						intent.putExtra("index", position);
						intent.putExtra("your_video_path", playList.get(position).path);
						startActivity(intent);
				}
			});
			show_view.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					Builder builder = new AlertDialog.Builder(MyVideoListActivity.this);  
				    builder.setTitle("对话框");  
				    // Item 0 of the hobby array replays the file as a normal tap does; any other
				    // item deletes it.
				    builder.setItems(R.array.hobby, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which == 0){
								Intent intent = new Intent(MyVideoListActivity.this,VideoPlayerActivity.class);
								intent.putExtra("index", position);
								intent.putExtra("your_video_path", playList.get(position).path);
								startActivity(intent);
							}else{
								File file = new File(playList.get(position).path);
								if(file.exists()){
									// The delete result is not checked, and the list is rebuilt
									// either way.
									file.delete();
								}
								// Clearing first keeps the rescan from adding every remaining file
								// a second time; initData then also sets a fresh adapter and
								// listeners.
								playList.clear();
								initData();
							}
						}
					});
				    builder.create().show(); 
					return true;
				}
			});
		}else{
			no_ports_message.setVisibility(View.VISIBLE);
		}
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptying the static list here means the next opening of this screen starts from a fresh
		// scan.
		playList.clear();
	}
	/**
	 * Each handled tab opens its screen and finishes this one; layout3 has no case.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
			case R.id.layout1 :
				intent = new Intent(this,NewBagActivity.class);
				startActivity(intent);
				finish();
			break;
			case R.id.layout2 :
				intent = new Intent(this,QueryActivity.class);
				startActivity(intent);
				finish();
			break;
			case R.id.layout4 :
				intent = new Intent(this,SettingActivity.class);
				startActivity(intent);
				finish();
			break;
			default:
			break;
		}
	}
}
