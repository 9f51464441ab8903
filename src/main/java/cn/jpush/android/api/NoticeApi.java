package cn.jpush.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.http.HttpUtil;

import com.bravania.android.model.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告模块
 */
public class NoticeApi {
	
	/**
	 * 发布公告
	 * @param token
	 * @param uid
	 * @param gid
	 * @param category
	 * @param title
	 * @param content
	 * @param address
	 * @param touid
	 * @param receive_flag
	 * @param photoModels
	 * @param apiCallBack
	 */
	public static void addNotice(Context context, String token, String uid, String gid, String category,
			String title, String content, String address, String touid, String receive_flag,
			List<PhotoModel> photoModels, ApiCallBack apiCallBack) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("category", category);
		mapParams.put("title", title);
		mapParams.put("content", content);
		mapParams.put("address", address);
		mapParams.put("touid", touid);
		// receive_flag is sent only when non-empty, null or "" omits the key. category, title,
		// content, address and touid are always put, even when null.
		if (!TextUtils.isEmpty(receive_flag)) {
			mapParams.put("receive_flag", receive_flag);
		}
		// This is the only call here that takes a Context and a photo list. It goes through
		// postFile with photoModels alongside the text fields instead of a plain post.
		HttpUtil.postFile(context, GlobalConfig.NOTICE_URL.NOTICE_ADDURL, mapParams, photoModels, apiCallBack);
	}
	/**
	 * 公告列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param option
	 * @param category
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getNotieList(String token,String uid,String gid,String option,String category,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String,String> mapParams = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		mapParams.put("option",option);
		mapParams.put("current_page",current_page);
		mapParams.put("limit",limit);
		// Only "all_no_read" and "all_read" pick an endpoint. Any other option, null included,
		// sends no request and apiCallBack never runs. category is accepted but never put into the
		// parameters.
		if("all_no_read".equals(option)){ // 未阅
			HttpUtil.get(GlobalConfig.NOTICE_URL.NOTICEUNREAD_LISTURL, mapParams, apiCallBack);
		}else if("all_read".equals(option)){ // 已阅
			HttpUtil.get(GlobalConfig.NOTICE_URL.NOTICEREAD_LISTURL, mapParams, apiCallBack);
		}
	}
	/**
	 * 公告详情
	 * @param token
	 * @param uid
	 * @param gid
	 * @param nid
	 * @param apiCallBack
	 */
	public static void getNoticeDetail(String token,String uid,String gid,String nid,ApiCallBack apiCallBack){
		Map<String,String> mapParams = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		mapParams.put("nid",nid);
		// option is fixed to "detail", so callers cannot choose another view through this method.
		mapParams.put("option","detail");
		HttpUtil.get(GlobalConfig.NOTICE_URL.NOTICE_DETAILURL, mapParams, apiCallBack);
	}
	/**
	 * 公告详情添加评论
	 * @param token
	 * @param uid
	 * @param gid
	 * @param nid
	 * @param content
	 * @param apiCallBack
	 */
	public static void addNoticeComment(String token,String uid,String gid,String nid,String content,
			ApiCallBack apiCallBack){
		Map<String,String> mapParams = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		mapParams.put("nid",nid);
		mapParams.put("content",content);
		HttpUtil.post(GlobalConfig.NOTICE_URL.NOTICE_COMMENTURL, mapParams, apiCallBack);
	}
	/**
	 * 我的发布列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getMyPubNoticeList(String token,String uid,String gid,String current_page,String limit,
			ApiCallBack apiCallBack){
		Map<String,String> mapParams = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		// option is fixed to "mine" and types is always sent as an empty string. The key is
		// present but empty, unlike the optional filters elsewhere that are left out when empty.
		mapParams.put("option","mine");
		mapParams.put("types","");
		mapParams.put("current_page",current_page);
		mapParams.put("limit",limit);
		HttpUtil.get(GlobalConfig.NOTICE_URL.NOTICE_MYPULISTURL, mapParams, apiCallBack);
	}
	/**
	 * 公告评论列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param nid
	 * @param is_read
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getNoticeCommentList(String token,String uid,String gid,String nid,String is_read,String current_page,
			String limit,ApiCallBack apiCallBack){
		Map<String,String> mapParams = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		mapParams.put("nid",nid);
		// option is fixed to "glist". is_read is omitted when null or "", so the request then
		// carries no read-state filter.
		mapParams.put("option","glist");
		if(!TextUtils.isEmpty(is_read)){
			mapParams.put("is_read",is_read);
		}
		mapParams.put("current_page",current_page);
		mapParams.put("limit",limit);
		HttpUtil.get(GlobalConfig.NOTICE_URL.NOTICE_COMMENTLISTURL,mapParams,apiCallBack);
	}
	/**
	 * 公告 我发布的列表 2.0
	 * @param token
	 * @param uid
	 * @param gid
	 * @param category
	 * @param start_date
	 * @param end_date
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIPublicNoticeList(String token,String uid,String gid,String category,String start_date,String end_date,String current_page,
			String limit,ApiCallBack apiCallBack){
		Map<String,String> mapParams  = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		mapParams.put("current_page",current_page);
		mapParams.put("limit",limit);
		// category and the date range are each omitted when null or "". There is no status filter
		// here, unlike getNoticeListData.
		if(!TextUtils.isEmpty(category)){
			mapParams.put("category",category);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date",start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date",end_date);
		}
		HttpUtil.get(GlobalConfig.NOTICE_URL.NOTICE_IPUBLIC_LISTURL,mapParams,apiCallBack);
	}

	/**
	 * 公告列表数据2.0
	 * @param token
	 * @param uid
	 * @param gid
	 * @param category
	 * @param status
	 * @param start_date
	 * @param end_date
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getNoticeListData(String token,String uid,String gid,String category,String status,String start_date,String end_date,String current_page,
								 String limit,ApiCallBack apiCallBack){
		Map<String,String> mapParams = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		mapParams.put("current_page",current_page);
		mapParams.put("limit",limit);
		// Each filter is left out when null or "", while paging and identity fields are always
		// sent.
		if(!TextUtils.isEmpty(category)){
			mapParams.put("category",category);
		}
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status",status);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date",start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date",end_date);
		}
		HttpUtil.get(GlobalConfig.NOTICE_URL.NOTICE_V2_LISTURL,mapParams,apiCallBack);
	}

	/**
	 * 删除公告
	 * @param token
	 * @param uid
	 * @param gid
	 * @param nid
	 * @param apiCallBack
	 */
	public static void deleteNotice(String token,String uid,String gid,String nid,ApiCallBack apiCallBack){
		// Deletion is a POST with nid as the only record key.
		Map<String,String> mapParams = new HashMap<>();
		mapParams.put("token",token);
		mapParams.put("uid",uid);
		mapParams.put("gid",gid);
		mapParams.put("nid",nid);
		HttpUtil.post(GlobalConfig.NOTICE_URL.NOTICE_V2_DELURL,mapParams,apiCallBack);

	}

}
