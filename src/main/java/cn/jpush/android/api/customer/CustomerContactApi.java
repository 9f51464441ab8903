package cn.jpush.android.api.customer;

import android.content.Context;
import android.text.TextUtils;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.http.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Static request builders for the contact endpoints. Each method fills a fresh parameter map and
 * hands it to HttpUtil with the callback, so results reach the caller only through apiCallBack.
 * Every POST here adds source=android; the GET calls never do.
 */
public class CustomerContactApi {
	/**
	 * 新增联系人
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cid
	 * @param name
	 * @param position
	 * @param dept_name
	 * @param phone
	 * @param mobile_1
	 * @param mobile_2
	 * @param gender
	 * @param email
	 * @param remark
	 * @param birth
	 * @param weibo
	 * @param address
	 * @param city
	 * @param scid
	 * @param headerFile
	 * @param apiCallBack
	 */
	public  static void addCustomerContact(Context context, String token,String uid,String gid,String cid,String name,String position,String dept_name,String phone,String mobile_1,String mobile_2,String gender,String email,
			String remark,String birth,String weibo,String address,String city,String scid,File headerFile,ApiCallBack apiCallBack){
		// Every field except scid is put without a check, so null or empty arguments still become
		// keys in the map; how a null value is encoded is left to HttpUtil.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("cid", cid);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("name", name);
		mapParams.put("position", position);
		mapParams.put("dept_name", dept_name);
		mapParams.put("phone", phone);
		mapParams.put("mobile_1", mobile_1);
		mapParams.put("mobile_2", mobile_2);
		mapParams.put("gender", gender);
		mapParams.put("email", email);
		mapParams.put("remark", remark);
		mapParams.put("birth", birth);
		mapParams.put("weibo", weibo);
		mapParams.put("address", address);
		mapParams.put("city", city);
		// scid is the only optional field on create. A null or empty value leaves the key out
		// entirely.
		if(!TextUtils.isEmpty(scid)){
			mapParams.put("scid", scid);
		}
		mapParams.put("source", "android");
		// A non-null header file switches to a multipart upload through postFile, which also needs
		// the context. Without a file the plain post is used and context is not passed on.
		if(headerFile!=null){
			HttpUtil.postFile(context, GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_ADDURL, mapParams, headerFile, apiCallBack);
		}else{
			HttpUtil.post(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_ADDURL, mapParams, apiCallBack);
		}
	}
	
	
	/**
	 * 修改联系人资料
	 * @param context
	 * @param token
	 * @param uid
	 * @param gid
	 * @param ctid
	 * @param name
	 * @param position
	 * @param dept_name
	 * @param phone
	 * @param mobile_1
	 * @param mobile_2
	 * @param gender
	 * @param email
	 * @param remark
	 * @param birth
	 * @param weibo
	 * @param address
	 * @param city
	 * @param header_img
	 * @param apiCallBack
	 */
	public  static void modifyCustomerContact(Context context, String token,String uid,String gid,String ctid,String name,String position,String dept_name,String phone,String mobile_1,String mobile_2,String gender,
			String email,String remark,String birth,String weibo,String address,String city,File header_img,ApiCallBack apiCallBack){
		// token, uid, gid and ctid are always sent. ctid names the contact being edited, where
		// create uses cid for the customer.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("ctid", ctid);
		// Every profile field below is sent only when non-empty. A null or "" argument drops the
		// key, so this request has no way to set a field to an empty value.
		if(!TextUtils.isEmpty(name)){
			mapParams.put("name", name);
		}
		if(!TextUtils.isEmpty(position)){
			mapParams.put("position", position);
		}
		if(!TextUtils.isEmpty(dept_name)){
			mapParams.put("dept_name", dept_name);
		}
		if(!TextUtils.isEmpty(phone)){
			mapParams.put("phone", phone);
		}
		if(!TextUtils.isEmpty(mobile_1)){
			mapParams.put("mobile_1", mobile_1);
		}
		if(!TextUtils.isEmpty(mobile_2)){
			mapParams.put("mobile_2", mobile_2);
		}
		if(!TextUtils.isEmpty(gender)){
			mapParams.put("gender", gender);
		}
		if(!TextUtils.isEmpty(email)){
			mapParams.put("email", email);
		}
		if(!TextUtils.isEmpty(remark)){
			mapParams.put("remark", remark);
		}
		if(!TextUtils.isEmpty(birth)){
			mapParams.put("birth", birth);
		}
		if(!TextUtils.isEmpty(weibo)){
			mapParams.put("weibo", weibo);
		}
		if(!TextUtils.isEmpty(address)){
			mapParams.put("address", address);
		}
		if(!TextUtils.isEmpty(city)){
			mapParams.put("city", city);
		}
		mapParams.put("source", "android");
		// Same upload rule as on create: a non-null header_img goes through postFile with the
		// context, otherwise a plain post.
		if(header_img!=null){
			HttpUtil.postFile(context,GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_MODIFYURL, mapParams, header_img, apiCallBack);
		}else{
			HttpUtil.post(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_MODIFYURL, mapParams, apiCallBack);
		}
	}
	
	
	/**
	 * 删除联系人
	 * @param token
	 * @param uid
	 * @param gid
	 * @param ctid
	 * @param apiCallBack
	 */
	public  static void delCustomerContact(String token,String uid,String gid,String ctid,ApiCallBack apiCallBack){
		// Delete sends only identity keys plus source; ctid names the contact.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("ctid", ctid);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_DELETEYURL, mapParams, apiCallBack);
	}
	
	
	/**
	 * 联系人详情
	 * @param token
	 * @param uid
	 * @param gid
	 * @param ctid
	 * @param apiCallBack
	 */
	public  static void getContactDetail(String token,String uid,String gid,String ctid,ApiCallBack apiCallBack){
		// Read-only lookup sent as GET, so unlike the POST calls no source key is added.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("ctid", ctid);
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_DETAILURL, mapParams, apiCallBack);
		
	}
	
	/**
	 * 我创建的联系人列表
	 * @param token
	 * @param uid
	 * @param tuid
	 * @param gid
	 * @param start_date
	 * @param end_date
	 * @param updated
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public  static void getICreateContactList(String token,String uid,String tuid,String gid,String start_date,
			String end_date,String updated,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// current_page and limit are always put, even when null. The filters below are added only
		// when non-empty, so an empty filter means no constraint rather than a match on "".
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		// tuid is optional; when it is null or empty the key is absent from the request.
		if(!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_LISTURL, mapParams, apiCallBack);
	}
	
	/**
	 * 搜索分享给我的联系人
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tuid
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void searchShareToMeContactList(String token,String uid,String gid,String tuid,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// Passing "" for updated makes the target method omit that key, so a search carries only
		// the name filter and paging.
		getShareToMeContactList(token, uid, gid, tuid, "", name__icontains, current_page, limit, apiCallBack);
	}
	
	
	/**
	 * 分享给我的联系人列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tuid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public  static void getShareToMeContactList(String token,String uid,String gid,String tuid,String current_page,String limit,String updated,ApiCallBack apiCallBack){
		// Argument order differs from the nine-argument overload: here updated comes after limit,
		// and this call moves it into place. "" for name__icontains means no name filter. All
		// these parameters are Strings, so arguments in the wrong position still compile.
		getShareToMeContactList(token, uid, gid, tuid, updated, "", current_page, limit, apiCallBack);
	}
	/**
	 * 分享给我的联系人列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param tuid 所属用户id
	 * @param name__icontains 搜索条件比如名称
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param updated 更新时间排序
	 * @param apiCallBack
	 */
	public  static void getShareToMeContactList(String token,String uid,String gid,String tuid,String updated,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// Shared body for both share-to-me overloads and the search wrapper. tuid, updated and
		// name__icontains are each dropped when null or empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		if(!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_SHARETOME_LISTURL, mapParams,apiCallBack);
	}
	
	
	/**
	 * 按客户查看联系人列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param cid
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public  static void getContactListByCustomer(String token,String uid,String gid,String cid,String current_page,String limit,ApiCallBack apiCallBack){
		// Every key is sent without a check; cid selects the customer whose contacts are listed.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("cid", cid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_LIST_BYCUSTOMER_URL, mapParams, apiCallBack);
	}
	
	
	/**
	 * 按机会查看联系人列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param scid 机会id_必须
	 * @param apiCallBack
	 */
	public static void getContactListByChance(String token,String uid,String gid,String scid,ApiCallBack apiCallBack){
		// Unpaged: no current_page or limit keys are sent, only the chance id scid.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("scid", scid);
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_LIST_BYCHANCE_URL, mapParams, apiCallBack);
	}
	
	
	/**
	 * 标记机会中的主联系人
	 * @param token
	 * @param uid
	 * @param gid
	 * @param sccid
	 * @param level
	 * @param apiCallBack
	 */
	public  static void remarkCotactTomChanceMain(String token,String uid,String gid,String sccid,String level,ApiCallBack apiCallBack){
		// Keyed by sccid, not the scid used by getContactListByChance and addCotactChance. A value
		// passed here is always sent under the sccid name.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sccid", sccid);
		mapParams.put("level", level);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_REMARK_MAINCONTACT_URL, mapParams, apiCallBack);
	}
	
	
	
	/**
	 * 移除机会的联系人
	 * @param token
	 * @param uid
	 * @param gid
	 * @param sccid
	 * @param apiCallBack
	 */
	public  static void removeCotactChance(String token,String uid,String gid,String sccid,ApiCallBack apiCallBack){
		// Uses the same sccid key as the main-contact call, not scid.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("sccid", sccid);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_CHANCE_REMOVECONTACT_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 给机会增加联系人
	 * @param token
	 * @param uid
	 * @param gid
	 * @param scid
	 * @param stid
	 * @param level
	 * @param apiCallBack
	 */
	public  static void addCotactChance(String token,String uid,String gid,String scid,String stid,String level,ApiCallBack apiCallBack){
		// scid, stid and level are all put without a check, so they are sent even when null.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("scid", scid);
		mapParams.put("stid", stid);
		mapParams.put("level", level);
		mapParams.put("source", "android");
		HttpUtil.post(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_CHANCE_ADDCONTACT_URL, mapParams, apiCallBack);
	}
	
	
	/**
	 * 联系人选择列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param tuid
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public  static void getCustomerContactSelListData(String token,String uid,String gid,String tuid,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// Paging keys are always sent; tuid and name__icontains only when non-empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(tuid)){
			mapParams.put("tuid", tuid);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_SELLIST_URL, mapParams, apiCallBack);
	}
	
	/**
	 * 我跟进的联系人列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getIFollowContactList(String token,String uid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// The follow, recent-view and subordinate lists build identical key sets and differ only
		// in the URL. A change to the filters in one method leaves the other two as they are.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_FOLLOW_URL, mapParams, apiCallBack);
	}
	
	
	/**
	 * 最近查看联系人列表
	 * @param token 验证码_必须
	 * @param uid 所属用户_必须
	 * @param gid 所属公司id_必须
	 * @param level 星级
	 * @param status 状态
	 * @param updated 更新时间排序
	 * @param start_date 联系起始日
	 * @param end_date 联系结束日
	 * @param name__icontains 搜索条件比如名称
	 * @param current_page 页码
	 * @param limit 每页数量
	 * @param apiCallBack
	 */
	public static void getRecentViewContactList(String token,String uid,String gid,String level,
			String status,String updated,String start_date,String end_date,String name__icontains,
			String current_page,String limit,ApiCallBack apiCallBack){
		// Same parameter set as getIFollowContactList, sent to the recent-view URL.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_RECENTVIEW_URL, mapParams, apiCallBack);
	
	}
	
	/**
	 * 下属联系人列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param level
	 * @param status
	 * @param updated
	 * @param start_date
	 * @param end_date
	 * @param name__icontains
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getMySubUserContactList(String token,String uid,String gid,String level,String status,String updated,String start_date,String end_date,String name__icontains,String current_page,String limit,ApiCallBack apiCallBack){
		// Same parameter set again, sent to the subordinate-user URL.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		
		
		if(!TextUtils.isEmpty(level)){
			mapParams.put("level", level);
		}
		
		if(!TextUtils.isEmpty(status)){
			mapParams.put("status", status);
		}
		
		if(!TextUtils.isEmpty(updated)){
			mapParams.put("updated", updated);
		}
		if(!TextUtils.isEmpty(start_date)){
			mapParams.put("start_date", start_date);
		}
		if(!TextUtils.isEmpty(end_date)){
			mapParams.put("end_date", end_date);
		}
		if(!TextUtils.isEmpty(name__icontains)){
			mapParams.put("name__icontains", name__icontains);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_MYSUBUSER_URL, mapParams, apiCallBack);
		
	}
	
	
	/**
	 * 按权限获取联系人列表
	 * @param token
	 * @param uid
	 * @param gid
	 * @param name_like
	 * @param current_page
	 * @param limit
	 * @param apiCallBack
	 */
	public static void getPermsContactList(String token,String uid,String gid,String name_like,String current_page,String limit,ApiCallBack apiCallBack){
		// This endpoint filters by name_like, unlike the name__icontains key used by the other
		// list calls. The key is omitted when the value is empty.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);
		mapParams.put("gid", gid);
		mapParams.put("current_page", current_page);
		mapParams.put("limit", limit);
		if(!TextUtils.isEmpty(name_like)){
			mapParams.put("name_like", name_like);
		}
		HttpUtil.get(GlobalConfig.CUSTOMER_CONTACT_URL.CUSTOMER_CONTACT_PERMSURL, mapParams, apiCallBack);
	}
	
	
}
