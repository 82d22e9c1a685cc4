/*
 * Runs the comment screen for one match. The match id and type come from the starting intent, and
 * a counter shows how many of 140 characters remain. On submit it checks the length, then posts
 * the text with the logged-in user's id and name in a background task. The server's JSON reply is
 * Unicode-decoded before parsing. A "fail" result shows the reason the server gives; any other
 * result shows success and closes the screen.
 */
package com.elnotro.koudai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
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

/***
 * 评论界面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private Button back, submit;
	private TextView header_text, context_number;
	private EditText wb_zhuanfa_conmment;

	private String mid;// 赛事的ID.
	private Integer type;// 直播或资料赛的type.


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "comment", "comment", 1);// 百度云统计

		setView();
		setData();
	}

	private void setData() {
		Intent intent = getIntent();
		mid = intent.getStringExtra("mid");
		// type defaults to 1 when the intent lacks the extra; mid stays null if it is absent.
		type = intent.getIntExtra("type", 1);

		wb_zhuanfa_conmment.setFocusable(true);
		wb_zhuanfa_conmment.requestFocus();
	}

	private void setView() {
		setContentView(R.layout.comment);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		submit = (Button) findViewById(R.id.submit);
		header_text = (TextView) findViewById(R.id.header_text);
		context_number = (TextView) findViewById(R.id.context_number);

		wb_zhuanfa_conmment = (EditText) findViewById(R.id.wb_zhuanfa_conmment);
		wb_zhuanfa_conmment.setFocusable(true);
		wb_zhuanfa_conmment.requestFocus();
		header_text.setText("评论");

		back.setOnClickListener(this);
		submit.setOnClickListener(this);

		// toggleSoftInput flips the keyboard state, so when no keyboard is showing it opens one
		// for the focused comment field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		wb_zhuanfa_conmment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the length of the whole text, not of the change. For example, 25 characters
				// shows 115 left, and 150 characters shows -10.
				int left_count = 140 - wb_zhuanfa_conmment.getText().toString()
						.length();
				context_number.setText("还可以输入" + left_count + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			submint();
			break;
		default:
			break;
		}

	}

	// 发送评论
	private void submint() {
		String src_content = wb_zhuanfa_conmment.getText().toString();
		// Empty text and text longer than 140 characters are rejected with a toast before any
		// network call. Exactly 140 is accepted.
		if (wb_zhuanfa_conmment.length() > 0 && wb_zhuanfa_conmment.length() <= 140) {
			User user = application.getCurrentLoginUser();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("uid", user.getId()));
			parameters.add(new BasicNameValuePair("mid", mid));
			parameters.add(new BasicNameValuePair("name", user.getName()));
			parameters.add(new BasicNameValuePair("content", src_content));
			// model is always sent as 2, and type is sent as its decimal string.
			parameters.add(new BasicNameValuePair("model", "2"));
			parameters.add(new BasicNameValuePair("type", "" + type));

			// The parameters are built on the UI thread; only the HTTP request runs in
			// doInBackground.
			new SubmitCommentTask(parameters).execute();
		} else if (wb_zhuanfa_conmment.length() == 0) {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "评论内容不能超过140字", Toast.LENGTH_SHORT).show();
		}

	}

	private void gobackActivity() {
		finish();
	}

	// 发送评论
	class SubmitCommentTask extends AsyncTask<String, String, String> {

		List<NameValuePair> parameters;

		public SubmitCommentTask(List<NameValuePair> parameters) {
			super();
			this.parameters = parameters;
		}

		@Override
		protected void onPreExecute() {
			showProgress("正在提交评论");
		}

		@Override
		protected String doInBackground(String... params) {
			// A null return is handled in onPostExecute as a network error.
			return HttpUtils.getURIData(Urls.SEND_COMMENT, parameters);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is hidden before the reply is checked, so it closes on success and on
			// failure alike.
			hideProgress();
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(
							UnicodetoUTF8.decodeUnicode(result));
					if (obj != null) {
						String result_str = obj.getString("result");
						// Any result other than "fail" counts as success and closes the screen. A
						// missing "result" or "reason" key throws and shows the network error
						// toast.
						if ("fail".equals(result_str)) {
							String reason = obj.getString("reason");
							Toast.makeText(CommentActivity.this, reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CommentActivity.this, "评论成功",
									Toast.LENGTH_SHORT).show();

							// Closing is done only on success, so after a failure the typed text
							// stays for another try.
							gobackActivity();
						}
					}

				} catch (Exception e) {
					// JSON parse errors and missing keys also end here and show the same network
					// error toast as a null reply.
					e.printStackTrace();
					Toast.makeText(CommentActivity.this, "网络异常！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CommentActivity.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

}
