/*
 * Callback interface handing back a request's URL, integer code and JSONObject.
 */
package cn.jpush.android.api;

import org.json.JSONObject;

public interface ApiCallBack {
	void onGetResult(String url,int code, JSONObject jsonObject);
}
