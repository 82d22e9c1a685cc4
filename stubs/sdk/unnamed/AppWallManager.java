// Stand-in for the QQ app-wall SDK's AppWallManager: keeps the settings QQAppWallSDK passes and
// looks the wall's resources up by name in the app's package; it downloads nothing.
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Holds its settings in one shared instance, only logs init, monitoring and cancelDownload, and
 * resolves resource ids by name in the context's package.
 */
public class AppWallManager {

	private static final String TAG = "QQAPPWALL";
	private static AppWallManager instance;

	private long appId;
	private Context context;
	private boolean autoInstall;
	private View triggerView;

	public static synchronized AppWallManager getInstance() {
		if (instance == null) {
			instance = new AppWallManager();
		}
		return instance;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void init() {
		Log.d(TAG, "init " + appId);
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public void destroy() {
		triggerView = null;
	}

	public void setTriggerView(View view) {
		triggerView = view;
	}

	public void startTriggerMonitoring() {
		Log.d(TAG, "monitoring " + triggerView);
	}

	public void cancelDownload(Context context) {
		Log.d(TAG, "cancelDownload");
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	public int getAnimId(String name) {
		return getId(name, "anim");
	}
}
