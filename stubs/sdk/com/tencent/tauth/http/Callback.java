// Stand-in for the QQ Connect SDK's Callback: the outcome of a TencentOpenAPI call.
package com.tencent.tauth.http;

public interface Callback {

	public void onSuccess(Object obj);

	public void onFail(int ret, String msg);
}
