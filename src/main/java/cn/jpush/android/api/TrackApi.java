/*
 * Builds request parameter maps for location-track endpoints and passes each map, with the
 * caller's callback, to HttpUtil. The three reads go through HttpUtil.get, and the check-in upload
 * goes through HttpUtil.postFile with attached photos. Every method is static and creates a fresh
 * HashMap per call, so there is no shared state and no required call order. Optional arguments are
 * left out of the map when TextUtils.isEmpty reports them null or empty, while required ones are
 * put as given, null included.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import com.bravania.android.model.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackApi {
	
	/**
	 * The target user's id is sent under the key tuid, not uid, and the paging values are passed
	 * through as strings with no parsing here.
	 */
	public static void getWeekTrackLocations(String token, String uid, String gid, String start_date, String current_page, String limit, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid);
		mapParams.put("gid", gid);
		mapParams.put("start_date", start_date);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(GlobalConfig.TRACKLOCTION_URL.TRACKLOCTION_WEEK_USERURL, mapParams, apiCallBack);
	}
	
	/**
	 * This method sends the user id under uid, unlike the tuid used by the reads, and fixes source
	 * to android.
	 */
	public static void addTrackLocationV2(Context context, String token, String uid, String gid, String latitude, String longitude, String area,
			String building, String remark, String chk_time,String data_rels,
			List<PhotoModel> photoModels, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("latitude", latitude);
		mapParams.put("longitude", longitude);
		mapParams.put("area", area);
		mapParams.put("building", building);
		mapParams.put("remark", remark);
		mapParams.put("chk_time", chk_time);
		if (!TextUtils.isEmpty(data_rels)) {
			mapParams.put("data_rels", data_rels);
		}
		mapParams.put("source", "android");
		HttpUtil.postFile(context, GlobalConfig.TRACKLOCTION_URL.TRACKLOCTION_ADDURL_V2, mapParams, photoModels, apiCallBack);
	}
	
	public static void getAllUserTrackLocationLastV2(String token, String gid, String username, String current_page, String limit, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("gid", gid);
		// The option value is fixed to comp_latest, and username acts as a filter only when it is
		// non-empty; otherwise the key is absent.
		mapParams.put("option", "comp_latest");
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		if(!TextUtils.isEmpty(username))
			mapParams.put("username", username);
		HttpUtil.get(GlobalConfig.TRACKLOCTION_URL.TRACKLOCTION_ALLUSERURL_V2, mapParams, apiCallBack);
	}
	
	public static void getUserTrackLocatsByUidV2(String token, String uid, String gid, String current_page, String limit, String date, ApiCallBack apiCallBack)
	{
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("tuid", uid);
		mapParams.put("gid", gid);
		mapParams.put("option", "emp_all");
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(date))
			mapParams.put("date", date);
		HttpUtil.get(GlobalConfig.TRACKLOCTION_URL.TRACKLOCTION_USERURL_V2, mapParams, apiCallBack);
	}

}
