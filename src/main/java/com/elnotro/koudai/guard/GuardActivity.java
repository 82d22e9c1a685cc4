/*
 * Shows a swipeable guide of five full-screen images and, when index_or_help is "index", leads on
 * to NewBagActivity. A "flag" entry in the "position" preferences records that the guide has been
 * shown. Page scroll callbacks record the current page, and once scrolling comes to rest on the
 * last image, a tap on the start_app view closes the guide.
 */
package com.elnotro.koudai.guard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnotro.koudai.R;
import com.elnotro.koudai.activity.NewBagActivity;

import java.util.ArrayList;
import java.util.List;

public class GuardActivity extends Activity implements ViewPager.OnPageChangeListener {
	// 定义ViewPager对象
	private ViewPager vp;

	// 定义 一个ArrayList来存放View
	private List<View> views;

	// startApp 对象
	private View startApp;

	// 记录最后页面值
	private int lastValue = -1;
	
	private SharedPreferences share; // 共享首选项,保存本地信息
	private String indexOrHelp; //首页和帮助页面
	private int flag = 0;
	private SharedPreferences.Editor editor;
	private ViewPagerAdapter vpAdapter;
	private Bitmap bitmap;

	private static final int[] pics = { R.drawable.guard1,
			R.drawable.guard2, R.drawable.guard3 , R.drawable.guard4 ,
			R.drawable.guard5};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The starting Intent must carry extras, because getExtras() returns null when there are
		// none. Any value other than "index" is treated as the help entry.
		indexOrHelp = this.getIntent().getExtras().getString("index_or_help");

		share = getSharedPreferences("position", MODE_PRIVATE);
		flag = share.getInt("flag", 0);
		editor = share.edit();

		// After the first run, an "index" launch goes straight to NewBagActivity, while help
		// launches show the guide every time.
		if (flag == 1 && "index".equals(indexOrHelp)) {
			finish();
			// 跳转
			startActivity(new Intent(GuardActivity.this, NewBagActivity.class));
		}
		
		// 将第一次登陆的标志设置为一，下次就不再进入
		flag = 1;
		// commit() writes synchronously, so the flag is stored before the guide is shown.
		editor.putInt("flag", flag);
		editor.commit();

		// 初始化
		views = new ArrayList<View>();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Creates one ImageView per drawable in pics, and the adapter pages through them in the
		// same order.
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setBackgroundResource(pics[i]);
			views.add(iv);
		}

		startApp = findViewById(R.id.start_app);
		vp = (ViewPager) findViewById(R.id.viewpager);

		vpAdapter = new ViewPagerAdapter(views);

		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 如果到最后一个引导页面,按下屏幕就实现跳转
		if (state == ViewPager.SCROLL_STATE_IDLE && lastValue == pics.length - 1) {
			// With five pictures the last index is 4, and this class attaches no listener to
			// start_app until the pager rests there. In help mode the tap only closes the guide.
			startApp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
					if(!"index".equals(indexOrHelp)){
						//否则不需要做任何跳转处理
					}else{
						startActivity(new Intent(GuardActivity.this, NewBagActivity.class));
					}
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly while the pager moves, with the leftmost visible page, so at rest on
		// the last page this holds pics.length - 1.
		lastValue = position;
	}

	@Override
	public void onPageSelected(int position) {
	}
}
