/*
 * Shows recommended-app HTML fetched from the SEND_YOU_APP URL in a WebView. onCreate loads the
 * layout and starts one GetSendYouAppTask at once, and each tap on the refresh button starts
 * another. Each task shows the progress dialog in onPreExecute and hides it at the end of
 * onPostExecute, whatever the outcome.
 */
package com.elnotro.koudai.activity;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotro.koudai.R;
import com.elnotro.koudai.Urls;
import com.elnotro.koudai.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendYouAppActivity extends BaseActivity{
	private TextView header_text;
	private Button back;
	private Button fresh;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		new GetSendYouAppTask().execute();
	}
	
	private void setView(){
		setContentView(R.layout.send_you_app);
		back = (Button) findViewById(R.id.back);
		fresh = (Button) findViewById(R.id.fresh);
		webView = (WebView) findViewById(R.id.sendyouapp_web);
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText("推荐应用");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetSendYouAppTask().execute();
			}
		});
	}
	
	
	class GetSendYouAppTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			showProgress("正在获取推荐应用...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			// No request parameters are sent.
			return HttpUtils.getURIData(Urls.SEND_YOU_APP,null);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				try {
					JSONObject obj = new JSONObject(result);
					String result_str = obj.getString("result");
					// A result other than "succ" leaves the WebView as it was and shows no
					// message.
					if("succ".equals(result_str)){
						JSONObject jobj = obj.getJSONObject("info");
						String html = jobj.getString("html");
						// The HTML is loaded as UTF-8 text/html with no base URL and "about:blank"
						// as the history URL.
						webView.loadDataWithBaseURL( null, html,"text/html" ,"UTF-8", "about:blank" );
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON error, including a missing "info" or "html" key, shows the
					// network-error toast.
					Toast.makeText(SendYouAppActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(SendYouAppActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
			}
			hideProgress();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
