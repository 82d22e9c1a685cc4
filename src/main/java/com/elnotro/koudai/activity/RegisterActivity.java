/*
 * Collects an email, nickname and password, checks them on the UI thread, and posts them to the
 * register URL in a background task. regist() hides the old error labels, then checks email,
 * nickname and password in that order and stops at the first failure. Only when all checks pass
 * does it show the progress dialog and start RegisterTask. The task's onPostExecute parses the
 * reply. On success it stores the new user as the current login user and in the local database,
 * then closes the screen.
 */
package com.elnotro.koudai.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private TextView header_text;
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_ERROR_ONE = 2;
	public static final int LOGIN_ERROR_TWO = 3;
	public static final int LOGIN_ERROR_THREE = 4;
	
	private EditText register_email;
	private EditText register_nickname;
	private EditText register_pwd;
	private Button registButton;
	private Button back;
	private TextView email_error;
	private TextView nickname_error;
	private TextView pwd_error;
	private String register_email_str;
	private String register_nickname_str;
	private String register_pwd_str;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}
	

	private void setView(){
		setContentView(R.layout.register_layout);
		header_text = (TextView)findViewById(R.id.header_text);
		header_text.setText("用户注册");
		register_email = (EditText) findViewById(R.id.register_email);
		register_nickname = (EditText) findViewById(R.id.register_nickname);
		register_pwd = (EditText) findViewById(R.id.register_pwd);
		registButton = (Button) findViewById(R.id.rgt_regist_button);
		email_error = (TextView) findViewById(R.id.rgt_username_exist);
		nickname_error = (TextView) findViewById(R.id.rgt_must_moerthansix);
		pwd_error = (TextView) findViewById(R.id.rgt_must_right_moblie);
		back = (Button) findViewById(R.id.back);
		
		registButton.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rgt_regist_button:
			regist();
			break;
	   default:
		   break;
		}
	}
	
	private void regist(){
		email_error.setVisibility(View.GONE);
		nickname_error.setVisibility(View.GONE);
		// pwd_error is hidden with INVISIBLE rather than GONE, so it keeps its layout space while
		// hidden.
		pwd_error.setVisibility(View.INVISIBLE);
		register_email_str = register_email.getEditableText().toString();
		register_nickname_str = register_nickname.getEditableText().toString();
		register_pwd_str = register_pwd.getEditableText().toString();
		// The emptiness test trims, so an email made only of spaces is reported as empty rather
		// than as badly formed.
		if("".equals(register_email_str.trim())){
			email_error.setVisibility(View.VISIBLE);
			email_error.setText("邮箱不能为空");
			return;
		}else if(!"".equals(register_email_str)&&!register_email_str.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")){
			// The pattern allows surrounding whitespace and needs a dotted, letters-only ending.
			// For example "a.b@x-y.com" matches as a, .b, @x, -y, .com, while "a@b" fails for lack
			// of the final dot part.
			email_error.setText(R.string.must_right_moblie);
			email_error.setVisibility(View.VISIBLE);
			return;
		}
		// There is no trim here, so a nickname made only of spaces passes and is sent as an empty
		// string after the trim below.
		if(register_nickname_str==null||"".equals(register_nickname_str)){
			nickname_error.setVisibility(View.VISIBLE);
			return;
		}
		if(register_pwd_str==null||"".equals(register_pwd_str)){
			pwd_error.setText(R.string.input_pwd);
			pwd_error.setVisibility(View.VISIBLE);
			return;
		}else if(register_pwd_str.length()<6){
			pwd_error.setText(R.string.must_moerthansix);
			pwd_error.setVisibility(View.VISIBLE);
			return;
		}
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Email and nickname are sent trimmed and the password exactly as typed. The success path
		// later stores the untrimmed nickname and password fields in User.
		paramList.add(new BasicNameValuePair("email", register_email_str.trim()));
		paramList.add(new BasicNameValuePair("name", register_nickname_str.trim()));
		paramList.add(new BasicNameValuePair("passwd", register_pwd_str));
		
		// The dialog shown here is hidden only at the end of onPostExecute, which runs on every
		// outcome.
		showProgress("正在注册...");
		new RegisterTask(paramList).execute();
	}
	
	/**
	 * Sends the prepared parameters off the UI thread. execute() is called with no arguments, so
	 * doInBackground ignores params.
	 */
	class RegisterTask extends AsyncTask<String, String, String>{
		private List<NameValuePair> paramList;
	 	public RegisterTask(List<NameValuePair> paramList){
			this.paramList = paramList;
		}
		
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.getURIData(Urls.REGISTER, paramList);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
     			try {
     				// Escapes in the reply are decoded before parsing. A null reply, bad JSON, or
     				// a missing "result", "reason" or "info" key each ends in the network-error
     				// toast.
     				JSONObject obj = new JSONObject(UnicodetoUTF8.decodeUnicode(result));
     				if(obj !=null){
     					String result_str = obj.getString("result");
     					// Only the exact value "fail" counts as failure; any other result value
     					// takes the success path.
     					if("fail".equals(result_str)){
     						String reason = obj.getString("reason");
     						Toast.makeText(RegisterActivity.this, reason, Toast.LENGTH_SHORT).show();
     					}else{
     						Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
     						// The info value becomes the user id. The stored User keeps the
     						// nickname and password fields as regist() read them.
     						String uid = obj.getString("info");
     						if(uid!=null){
     							User user = new User();
     							user.setId(uid);
     							user.setName(register_nickname_str);
     							user.setPwd(register_pwd_str);
     							application.setCurrentLoginUser(user);
     							//存入本地
     							DBUtils.insertUser(user, db);
     						}
     						finish();
     					}
     				}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegisterActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				} 
			}else{
				Toast.makeText(RegisterActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
    	// Back opens LoginActivity, finishes this screen and returns true, so the key is consumed.
    	// Other keys go to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		Intent intent = new Intent(this,LoginActivity.class);
    		startActivity(intent);
    		finish();
    	}else{
    		b= super.onKeyDown(keyCode, event);
    	}
    	return b;
    }
	
	/**
	 * Only delegates to the superclass; nothing is laid out again here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
