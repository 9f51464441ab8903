/*
 * Builds parameter maps for the document folder endpoints and passes them to HttpUtil with a
 * GlobalConfig.DOCUMENT_URL constant and the caller's callback. Creating a folder and uploading
 * files share one method and URL: a non-null photo list switches the request to HttpUtil.postFile,
 * otherwise a plain post is made. Listing uses get, and deleting and renaming use post with the
 * document id did.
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

public class DocumentApi {

	/**
	 * 通讯录---文件夹---------新建文件、上传文件
	 */
	public static void addFolderOrUploadFile(Context cx, String token, String uid, String gid, String share_ids,
			String parent_id, String summary, String remark, List<PhotoModel> photoModels, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid); // 当前用户id
		mapParams.put("gid", gid); // 当前公司的id
		// share_ids and parent_id are omitted when they are null or empty, while summary and
		// remark are always sent.
		if (!TextUtils.isEmpty(share_ids)) {
			mapParams.put("share_ids", share_ids); // 分享的部门id
		}
		if (!TextUtils.isEmpty(parent_id)) {
			mapParams.put("parent_id", parent_id); // 当前所在文件夹下的id
		}
		mapParams.put("summary", summary); // 文档摘要
		mapParams.put("remark", remark); // 文档备注
		// The source field is always the fixed value android, whichever branch sends the request.
		mapParams.put("source", "android");
		// The branch depends on null, not on emptiness: an empty list still goes through postFile
		// with cx, while null sends a plain post and cx is unused.
		if (photoModels != null) {
			HttpUtil.postFile(cx, GlobalConfig.DOCUMENT_URL.DOCUMENTADD_URL, mapParams, photoModels, cb);
		} else {
			HttpUtil.post(GlobalConfig.DOCUMENT_URL.DOCUMENTADD_URL, mapParams, cb);
		}
	}

	/**
	 * 通讯录---文件夹---------获取当前所在路劲下的文档列表
	 */
	public static void getFileListData(String token, String uid, String gid, String inner_level,
			String parent_id, String current_page, String limit, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid); // 当前用户id
		mapParams.put("gid", gid); // 当前公司的id
		// parent_id is left out when it is null or empty, instead of being sent blank; the paging
		// fields are always sent.
		if (!TextUtils.isEmpty(parent_id)) {
			mapParams.put("parent_id", parent_id); // 当前所在文件夹下的id
		}
		mapParams.put("current_page", current_page); // 当前页数
		mapParams.put("limit", limit); // 每页的条目数量
		HttpUtil.get(GlobalConfig.DOCUMENT_URL.DOCUMENTLIST_URL, mapParams, cb);
	}

	/**
	 * 通讯录---文件夹---------删除文件
	 */
	public static void delFileData(String token, String uid,
			String gid,  String did, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);   // 当前用户id
		mapParams.put("gid", gid);   // 当前公司的组id
		mapParams.put("did", did); // 当前要删除文件的id
		HttpUtil.post(GlobalConfig.DOCUMENT_URL.DOCUMENTDEL_URL, mapParams,cb);
	}

	/**
	 * 通讯录---文件夹---------重命名文件夹
	 */
	public static void renameFolderName(String token, String uid,
			String gid, String did, String summary, ApiCallBack cb) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("token", token);
		mapParams.put("uid", uid);   // 当前用户id
		mapParams.put("gid", gid);   // 当前公司的组id
		// Renaming sends the new name as summary, the same key that addFolderOrUploadFile uses for
		// the folder's summary.
		mapParams.put("did", did); // 当前要重命名的文件夹id
		mapParams.put("summary", summary); // 文档摘要
		HttpUtil.post(GlobalConfig.DOCUMENT_URL.DOCUMENTRENAME_URL, mapParams,cb);
	}
}
