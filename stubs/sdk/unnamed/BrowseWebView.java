// Stand-in for the QQ app-wall SDK's BrowseWebView: a plain WebView showing the wall's page.
package unnamed;

import android.content.Context;
import android.webkit.WebView;

public class BrowseWebView extends WebView {

	public BrowseWebView(Context context) {
		super(context);
	}

	public void loadLink(String url) {
		loadUrl(url);
	}

	public boolean canGoBackward() {
		return canGoBack();
	}

	public void goBackward() {
		goBack();
	}
}
