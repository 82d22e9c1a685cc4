/*
 * Feedback screen that posts the user's opinion and optional contact text to Urls.SEND_SUGGEST.
 * The send button calls send(), which checks the content and starts SendSuggest. SendSuggest
 * builds the form parameters on the main thread in onPreExecute, makes the request in
 * doInBackground, and parses the JSON reply in onPostExecute. Success finishes the screen; failure
 * shows a toast. Layouts 1 to 3 act as tabs that open other activities, and layout4 is drawn as
 * the selected tab.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private TextView header_text;
	private Button back, send;
	private RelativeLayout layout1,layout2,layout3,layout4;
	private EditText suggestContent, suggestContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	/**
	 * 初始化界面
	 */
	private void setView() {
		setContentView(R.layout.suggest);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		header_text = (TextView) findViewById(R.id.header_text);
		back = (Button) findViewById(R.id.back);
		// The header button with id fresh is restyled as the send button, and onClick routes
		// R.id.fresh to send().
		send = (Button) findViewById(R.id.fresh);
		suggestContent = (EditText) findViewById(R.id.suggest_content);
		suggestContact = (EditText) findViewById(R.id.suggest_contact);
		send.setBackgroundResource(R.drawable.send);

		header_text.setText("意见反馈");

		back.setOnClickListener(this);
		send.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		// layout4 gets the selected background and no click listener, marking the current tab.
		// Only layouts 1 to 3 navigate.
		layout4.setBackgroundResource(R.drawable.tab_select_bg);
	}

	/**
	 * 发送意见反馈内容
	 */
	private void send() {
		final String content = suggestContent.getText().toString();
		String contact = suggestContact.getText().toString();
		// Whitespace-only input such as "   " trims to empty and shows the prompt toast instead of
		// sending. The contact field is not checked and may be empty.
		if (content != null && !"".equals(content.trim())) {
			// A progress indicator is shown here and again, with a message, in onPreExecute.
			// hideProgress is called once, at the end of onPostExecute.
			showProgress("");
			new SendSuggest(content, contact).execute();
		} else {
			Toast.makeText(this, R.string.please_input_suggest, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 判断用户是否登录
	 */
	public boolean userLogined() {
		// Counts as logged in whenever the application returns a non-null current user.
		User user=  application.getCurrentLoginUser();
		if(user!=null){
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.layout1:
				Intent intent1 = new Intent(this, NewBagActivity.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.layout2:
				Intent intent2 = new Intent(this, QueryActivity.class);
				startActivity(intent2);
				finish();
				break;
			case R.id.layout3:
				// Only this tab checks login. A logged-out user is sent to LogintoMyGuessActivity
				// without finish(), so this screen stays on the back stack.
				if (userLogined()) {
					Intent intent3 = new Intent(this, MyBagActivity.class);
					startActivity(intent3);
					finish();
				} else {
					Intent intent = new Intent(this, LogintoMyGuessActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.fresh:
				send();
				break;
		}
	}

	/**
	 * Carries the trimmed content and the raw contact as fields. execute() passes no arguments, so
	 * the request is built only from paramList.
	 */
	class SendSuggest extends AsyncTask<String, String, String> {
		private String content;
		private String contact;
		private List<NameValuePair> paramList;

		public SendSuggest(String content, String contact) {
			// Content is non-null here because send() has already checked it. Only content is
			// trimmed.
			this.content = content.trim();
			this.contact = contact;
		}

		protected void onPreExecute() {
			showProgress("正在提交...");
			// The list is built on the main thread before doInBackground reads it on the worker
			// thread.
			paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("opinion", content));
			paramList.add(new BasicNameValuePair("contact", contact));
		}

		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.SEND_SUGGEST, paramList);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				JSONObject obj;
				try {
					// The reply goes through decodeUnicode before parsing. A missing "result" or
					// "reason" key throws and lands in the catch below.
					obj = new JSONObject(UnicodetoUTF8.decodeUnicode(result));
					if (obj != null) {
						String result_str = obj.getString("result");
						// Only the exact value "fail" is a failure, and the server's reason is
						// shown. Any other value counts as success and closes the screen.
						if ("fail".equals(result_str)) {// 失败
							String reason = obj.getString("reason");
							Toast.makeText(SuggestActivity.this, reason, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SuggestActivity.this, "提交反馈意见成功", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SuggestActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SuggestActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, including a null reply and a caught exception, because neither
			// branch returns early.
			hideProgress();
		}

	}

}
