package cn.jpush.android.api.customer;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import com.bravania.android.model.PhotoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visit endpoints. delVisit is an instance method, so it needs a CustomerVisitApi object, while
 * every other method here is static.
 */
public class CustomerVisitApi {
	
	/**
	 * 新增拜访
	 * @param context
	 * @param token 验证码_必须
	 * @param gid 所属公司id_必须
	 * @param uid 所属用户_必须
	 * @param pk 对应该拜访的模块id_必须
	 * @param model 模块名_必须
	 * @param types 拜访类型_必须
	 * @param title 标题_必须
	 * @param content 拜访内容_必须
	 * @param img0 图片
	 * @param apiCallBack
	 */
	public  static void addVisit( Context context ,String token,String uid,String gid,String pk,String model,String types,String title,String content,List<PhotoModel> img0,ApiCallBack apiCallBack){
		// Fills lat, lng, area and building with "" rather than null. The full overload puts them
		// without a check, so these keys are still sent, only empty.
		addVisit(context, token, uid, gid, pk, model, types, title, content, "", "", "", "", img0, apiCallBack);
	}
	/**
	 * 新增拜访
	 * @param token 验证码_必须
	 * @param gid 所属公司id_必须
	 * @param uid 所属用户_必须
	 * @param pk 对应该拜访的模块id_必须
	 * @param model 模块名_必须
	 * @param types 拜访类型_必须
	 * @param title 标题_必须
	 * @param content 拜访内容_必须
	 * @param img0 图片
	 * @param apiCallBack
	 */
	public  static void addVisit( Context context ,String token,String uid,String gid,
			String pk,
			String model,
			String types,
			String title,
			String content,
			String lat,
			String lng,
			String area,
			String building,
			List<PhotoModel> img0,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		mapParams.put("app_label", "crm");
		mapParams.put("model", model);
		mapParams.put("types", types);
		mapParams.put("title", title);
		mapParams.put("content", content);
		mapParams.put("source", "android");
		
		// Location keys are put even when empty or null. The optional filters in the list methods
		// are dropped instead.
		mapParams.put("latitude", lat);
		mapParams.put("longitude", lng);
		mapParams.put("area", area);
		mapParams.put("building", building);
		
		// Only null selects the plain post. A non-null list, even an empty one, goes through
		// postFile with the context.
		if(img0!=null){
			HttpUtil.postFile(context, GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_ADDURL, mapParams, img0,apiCallBack);
		}else{
			HttpUtil.post(GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_ADDURL, mapParams, apiCallBack);
		}
		
	}
	
	/**
	 * 删除拜访
	 * @param token 验证码_必须
	 * @param gid 所属公司id_必须
	 * @param uid 所属用户_必须
	 * @param vid 拜访id_必须
	 * @param apiCallBack
	 */
	public  void delVisit(String token,String uid,String gid,String vid,ApiCallBack apiCallBack){
		// The visit is named by vid here, while getVisitDetail names it by pk.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("vid", vid);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_DELURL, mapParams, apiCallBack);
	}
	
	
	
	/**
	 * 我的拜访列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param tuid 所属用户id
	 * @param gid 所属公司id_必须
	 * @param start_date 拜访起始日
	 * @param end_date 拜访结束日
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param apiCallBack
	 */
	public  static void getMyVisitList( String token,String uid,String tuid,String gid,String start_date,String end_date,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		// tuid, start_date and end_date are dropped when null or empty; current_page and limit are
		// always sent.
		if(!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		mapParams.put("gid", gid);
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_LISTURL, mapParams, apiCallBack);
	}
	
	/**
	 * 按类型拜访列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param pk 对应模块的id_必须
	 * @param model 模块名称_必须
	 * @param related 拜访的关联方式_必须
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param apiCallBack
	 */
	public  static void getVisitListByTypes(String token,String uid,String gid,String pk,String model,String related,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		// app_label is fixed to crm, the same pk, model and related key set as the log query by
		// type.
		mapParams.put("app_label", "crm");
		mapParams.put("model", model);
		mapParams.put("related", related);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		HttpUtil.get(GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_LIS_BYTYPES_TURL, mapParams, apiCallBack);
	}
	
	/**
	 * 所有信息拜访列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param start_date 拜访起始日
	 * @param end_date 拜访结束日
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param apiCallBack
	 */
	public  static void getAllVisitList(String token,String uid,String gid,String start_date,String end_date,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_ALLLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 下属拜访列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param start_date 拜访起始日
	 * @param end_date 拜访结束日
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param apiCallBack
	 */
	public  static void getMySubUserVisitList(String token,String uid,String gid,String start_date,String end_date,String current_page,String limit,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_MYSUBUESER_URL, mapParams, apiCallBack);
	}
	
	
	/**
	 * 拜访详情
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param pk 拜访id_必须
	 * @param apiCallBack
	 */
	public  static void getVisitDetail(String token,String uid,String gid,String pk,ApiCallBack apiCallBack){
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("pk", pk);
		
		HttpUtil.get(GlobalConfig.CUSTOMER_VISIT_URL.CUSTOMER_VISIT_DETAILURL, mapParams, apiCallBack);
	}
	
}
