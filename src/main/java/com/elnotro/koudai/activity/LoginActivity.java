/*
 * Login screen that checks the account and password fields, sends them as a GET query to
 * Urls.LOGIN on a background task, and on success stores the user in the application object and
 * the database, then finishes with RESULT_OK. The register button replaces this screen with
 * RegisterActivity. The progress indicator from showProgress is hidden once the task's result has
 * been handled.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.db.DBUtils;
import com.elnotro.koudai.http.HttpUtils;
import com.elnotro.koudai.model.User;
import com.elnotro.koudai.utils.UnicodetoUTF8;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private TextView header_text;
	
	private EditText accoutText;
	private EditText pwdText;
	private Button loginButton;
	private Button registButton;
	private Button back;
	
	private TextView login_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}
	
	private void setView(){
		setContentView(R.layout.login_layout);
		
		header_text = (TextView)findViewById(R.id.header_text);
		header_text.setText("用户登录");
		accoutText = (EditText)findViewById(R.id.lg_account_edittext);
		pwdText = (EditText)findViewById(R.id.lg_pwd_edittext);
		loginButton = (Button)findViewById(R.id.lg_login_button);
		registButton = (Button)findViewById(R.id.lg_regist_button);
		back = (Button)findViewById(R.id.back);
		login_message = (TextView)findViewById(R.id.login_message);
		
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Register finishes this activity, so returning from RegisterActivity does not come back
		// to the login form.
		switch(v.getId()){
		case R.id.lg_login_button:
			 login();
			break;
		case R.id.lg_regist_button:
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.back:
			back();
			break;
		default:
				break;
		}
	}
	
	private void back(){
		finish();
	}
	
	private void succ_goto(){
		finish();
	}
	
	private void login(){
		// Clears any earlier error before validation, so only the current problem is shown.
		login_message.setVisibility(View.GONE);
		String account = accoutText.getEditableText().toString();
		String pwd = pwdText.getEditableText().toString();
		// The account is checked after trimming, so blanks alone count as empty. The password is
		// not trimmed, so a password of only spaces is accepted.
		if(account ==null || "".equals(account.trim())){
			login_message.setText(R.string.input_account);
			login_message.setVisibility(View.VISIBLE);
		}else{
			if(pwd==null || "".equals(pwd)){
				login_message.setText(R.string.input_pwd);
				login_message.setVisibility(View.VISIBLE);
			}else{
				showProgress("");
				LoginTask loginTask = new LoginTask(account,pwd);
				loginTask.execute();
			}
		}
	}
	
	class LoginTask extends AsyncTask<String,String,String>{
		private String account;
		private String pwd;
		
		public LoginTask(String account,String pwd){
			// Trimmed here too, so the server gets the same account text that passed validation.
			this.account = account.trim();
			this.pwd = pwd;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = Urls.LOGIN;
			// Uri.encode escapes both values, so characters such as '&' or '=' can't break the
			// query.
			url += "?email="+Uri.encode(account)+"&passwd="+Uri.encode(pwd);
			return HttpUtils.getURIData(url, null);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				try {
					// decodeUnicode runs before JSON parsing; a malformed body or a missing key
					// throws and ends in the "network error" toast.
					JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(result));
					if(obj!=null){
						String result_str = obj.getString("result");
						// Only "fail" counts as a failure. Any other result is treated as success
						// and must carry an "info" object with "uid" and "name".
						if("fail".equals(result_str)){
							String reason = obj.getString("reason");
							login_message.setText(reason);
							login_message.setVisibility(View.VISIBLE);
						}else{
							JSONObject info = obj.getJSONObject("info");
							User user = new User();
							user.setId(info.getString("uid"));
							user.setName(info.getString("name"));
							// The plain password typed by the user is kept on the User that is
							// stored both in memory and in the database.
							user.setPwd(pwd);
							application.setCurrentLoginUser(user);
							DBUtils.insertUser(user, db);
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							// Set before finish() so the caller receives RESULT_OK.
							setResult(RESULT_OK);
							succ_goto();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(LoginActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			// Reached on success, failure and exception alike, so the progress indicator never
			// stays on screen.
			hideProgress();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
