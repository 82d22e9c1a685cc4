/*
 * Shows one news item whose id arrives as the "id" extra of the launching Intent. onCreate binds
 * the views through setView and then starts GetNewsDetailTask. The task downloads the item off the
 * UI thread, parses it in onPostExecute and fills the text views through setData. The bottom tab
 * layouts and the back button route the user to other screens.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.NewsInfo;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.parser.NewsInfoParser;

public class NewsDetailActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private TextView header_text;

	private TextView newsTitle;
	private TextView newsTime;
	private TextView newsContent;
	private TextView newsInternet;
	private NewsInfo newsItem;
	private Button back;
	private String id;
	private Button fresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		// setView must run first, because it reads the id that the task appends to the request URL
		// and binds the views that setData later writes.
		new GetNewsDetailTask().execute();

	}

	private void setView() {
		setContentView(R.layout.news_detail);
		id = getIntent().getStringExtra("id");
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);

		newsTitle = (TextView) findViewById(R.id.news_detail_title);
		newsTime = (TextView) findViewById(R.id.news_detail_time);
		newsContent = (TextView) findViewById(R.id.news_detail_content);
		back = (Button) findViewById(R.id.back);
		fresh = (Button) findViewById(R.id.fresh);
		// The refresh button is hidden on this screen.
		fresh.setVisibility(View.GONE);
		header_text = (TextView) findViewById(R.id.header_text);
		newsInternet = (TextView) findViewById(R.id.news_in_internet);

		header_text.setText("体坛快讯");
		// The first tab is only highlighted. It gets no click listener, so tapping it does
		// nothing.
		layout1.setBackgroundResource(R.drawable.tab_select_bg);

		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void setData() {
		newsTitle.setText(newsItem.getTitle());
		newsTime.setText(newsItem.getTime());
		String description = newsItem.getDescription();
		// When the item has no description, the content view keeps whatever the layout gave it.
		if (description != null) {
			newsContent.setText(Html.fromHtml(description));
		}
		// Wraps the item's link in an anchor tag. LinkMovementMethod on the next line makes that
		// anchor tappable.
		newsInternet.setText(Html.fromHtml("<a href=\"" + newsItem.getLink()
				+ "\">点击查看新闻详情</a>"));
		newsInternet.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.layout2:
			intent = new Intent(NewsDetailActivity.this, QueryActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.layout3:
			// A logged-in user is taken to the bag screen, which replaces this one. Otherwise the
			// login screen is pushed on top without finish(), so backing out of it returns here.
			if (userLogined()) {
				intent = new Intent(NewsDetailActivity.this, MyBagActivity.class);
				startActivity(intent);
				finish();
			} else {
				startActivity(new Intent(NewsDetailActivity.this, LogintoMyGuessActivity.class));
			}
			break;
		case R.id.layout4:
			intent = new Intent(NewsDetailActivity.this, SettingActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * A user counts as logged in whenever the application holds a non-null current user.
	 */
	public boolean userLogined() {
		User user = application.getCurrentLoginUser();
		if (user != null)
			return true;
		return false;
	}

	/**
	 * The task ignores its params and passes the raw response body as its result.
	 */
	class GetNewsDetailTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			showProgress("数据获取中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread and reads the outer activity's id field.
			return HttpUtils.getURIData(Urls.NEWSDETAILS + id, null);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null body shows a network-error toast. A body that parses to null leaves the views
			// unfilled, with no message.
			if (result != null) {
				newsItem = NewsInfoParser.getInfo(result);
				if (newsItem != null) {
					setData();
				}
			} else {
				Toast.makeText(NewsDetailActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			// The progress indicator is hidden on every path, after any data has been shown.
			hideProgress();
		}

	}

}
