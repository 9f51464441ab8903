/*
 * Handles server responses to login and registration. It stores credentials and the session, and
 * clears cached data when the user or company changes. It then picks the next screen from the
 * companies returned. After a login with exactly one company, it records that company's gid and
 * approval-flow settings, then shows either the forced password change or the expiry check.
 * Several companies open the company list with the raw JSON. No companies, or any exception, show
 * a failure toast and send a StartActivity back to login. Registration always clears cached data,
 * then routes by whether a gid came back.
 */
package com.bravania.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.activity.CommpanyListActivity;
import com.bravania.android.activity.LoginActivity;
import com.bravania.android.activity.StartActivity;
import com.bravania.android.activity.invite.InviteMainActivity;
import com.bravania.android.activity.myinfo.MyInfoChangePwdActivity;
import com.bravania.android.model.CompanyModel;
import com.bravania.android.util.log.LogUtil;

import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 登录注册界面总的响应处理
 * @ClassName: LogRegResponseUtil 
 */
public class LogRegResponseUtil {
	
	/**登录请求的响应处理*/
	public static void handlerLoginResult(Context context,JSONObject response,String userPhone,String userPwd) {
		
		// Every failure in this block, including parsing problems or null fields, reaches the
		// catch below and is treated as a failed login.
		try {
			String token = response.optString("token");
			String uid = response.optString("uid") ;
			
			// The phone number is stored with spaces and hyphens removed, so "12 34-56" becomes
			// "123456"; the password has only its spaces removed.
			SharePreferenceUtil.saveStringDataToSharePreference(context,"user_phone", userPhone.replace(" ", "").replace("-", "").trim());
	        SharePreferenceUtil.saveStringDataToSharePreference(context,"user_pwd", userPwd.replace(" ", "").trim());
			LogUtil.d("jife", "==handlerLoginResult==uid:" + uid);
			
			String jsonArrayStr = response.optString("comps");
			List<CompanyModel> companyModels = JSONHelper.getList(jsonArrayStr,CompanyModel.class);
			LogUtil.d("jife", "==handlerLoginResult==jsonArrayStr:" +jsonArrayStr+"==companyModels.size:"+companyModels.size());
			//保存当前token和uid
			CommonUtil.saveLoginInfo(token, uid,"");
			//清空上次uid所属数据
			if(!BaseApplication.getInstance().getLastUid().equals(uid)){
				LogUtil.d("jife", "==handlerLoginResult=两次uid不一样呀  清空一些数据  =");
				clearSomeData(context);
			}
			BaseApplication.getInstance().setLastUid(uid);
			
			if(companyModels.size()==1){//只有一个公司
				CompanyModel selCompany = companyModels.get(0);
				String gid = selCompany.getGid();
				// If both the uid and the gid changed, clearSomeData runs a second time here.
				if(!gid.equals(BaseApplication.getInstance().getLastGid())){//两次选的gid不一样呀
					//清空上个公司的数据
					clearSomeData(context);
				}
				
				//保存公司的审批流程设置
				SharePreferenceUtil.saveIntDataToSharePreference(context, "flow_reimburse", selCompany.getFlow_reimburse());
				SharePreferenceUtil.saveIntDataToSharePreference(context, "flow_vacation", selCompany.getFlow_vacation());
				SharePreferenceUtil.saveIntDataToSharePreference(context, "flow_exceptreport", selCompany.getFlow_exceptreport());

				//统计：上传公司名称
				UmengEventUtil.uploadComEvent(context, companyModels.get(0).getName());
				
				
				LogUtil.d("jife", "只有一个公司=gid="+gid);
				// Selected, current and last gid all get the same value; lastGid is what the next
				// login compares against.
				BaseApplication.getInstance().setSelectedGid(gid);
				BaseApplication.getInstance().setGid(gid);
				BaseApplication.getInstance().setLastGid(gid);
 
				String user_type = response.optString("user_type");
				LogUtil.d("jife", "user_type===user_type"+user_type);
				// A user_type of "2" forces a password change (FROM 113) and returns before the
				// expiry check, so no expiry dialog appears on this path.
				if("2".equals(user_type)){//user_type为2时先去修改密码
					LogUtil.d("jife", "===去修改密码==="+user_type);
					Intent intent = new Intent(context,MyInfoChangePwdActivity.class);
					intent.putExtra("FROM", 113);
					context.startActivity(intent);
					((BaseActivity)context).gotoInAnim();
					return;
				}
				// The return value is ignored, because expiredTip handles the navigation itself.
				ExpiredTipsUtil.expiredTip(context, companyModels.get(0));
				
			}else if(companyModels.size()>1){
				//把公司列表传递过去
				Intent intent = new Intent(context,CommpanyListActivity.class);
				// FROM 1 marks a login origin, while registration uses 2; both pass the raw JSON
				// string for the list screen to parse again.
				intent.putExtra("FROM", 1);
				intent.putExtra("JSONARRAY_STR", jsonArrayStr);
				context.startActivity(intent);
				((BaseActivity)context).gotoInAnim();
				
			}else if(companyModels.size()==0){//无公司
				// A login that returns zero companies is treated as a failure.
				ToastUtil.showMarkInfoToastView(context, "登录失败");
				if(context instanceof StartActivity){
					StartActivity startActivityObj = (StartActivity) context;
					startActivityObj.startActivity(new Intent(context, LoginActivity.class));
					((StartActivity) context).finish();
				}
			}
		} catch (Exception e) {
			LogUtil.d("jife", "==handlerLoginResult==exception:" + e);
			ToastUtil.showMarkInfoToastView(context, "登录失败");
			if(context instanceof StartActivity){
				context.startActivity(new Intent(context, LoginActivity.class));
				((StartActivity) context).finish();
			}
		}
	}
	
	/** 注册请求的响应处理*/
	public static void handlerRegResult(Context context,JSONObject response,String teamName,String userPhone, String nickName, String pwd, String validateCode, String industry, String email) {
		// Unlike login, nothing here is wrapped in try/catch, so exceptions reach the caller.
		String token = response.optString("token");
		String uid = response.optString("uid") ;
		SharePreferenceUtil.saveStringDataToSharePreference(context,"user_phone", userPhone.replace(" ", "").replace("-", "").trim());
        SharePreferenceUtil.saveStringDataToSharePreference(context,"user_pwd", pwd.replace(" ", "").trim());
        
		String gid = response.optString("gid");
		LogUtil.d("jife", "===handlerRegResult==uid:"+uid+"==gid:"+gid);
		// The gid is saved even when the response left it empty.
		CommonUtil.saveLoginInfo(token, uid, gid);
		String jsonArrayStr = response.optString("comps");
    	List<CompanyModel> companyModels = JSONHelper.getList(jsonArrayStr,CompanyModel.class);
		
    	// Registration clears cached data every time, with no uid or gid comparison.
    	clearSomeData(context);
    	// 未返回gid但有公司列表时，进入公司列表
    	if (TextUtils.isEmpty(gid) && companyModels.size() > 0) {
    		// With no gid but at least one company, every registration input, including the
    		// password, is forwarded to the company list screen.
    		Intent intent = new Intent(context,CommpanyListActivity.class);
    		intent.putExtra("FROM", 2);
    		intent.putExtra("JSONARRAY_STR", jsonArrayStr);
    		intent.putExtra("TEAMNAME", teamName);
    		intent.putExtra("MOBILE", userPhone);
    		intent.putExtra("nickName", nickName);
    		intent.putExtra("PWD", pwd);
    		intent.putExtra("VALIDATECODE", validateCode);
    		intent.putExtra("INDUSTRY", industry);
    		intent.putExtra("EMAIL", email);
    		context.startActivity(intent);
    		((BaseActivity)context).gotoInAnim();
    	} else if(!TextUtils.isEmpty(gid)){//已注册成功
    		// When a gid is present, it is selected and the invite screen opens; with no gid and
    		// no companies, nothing navigates.
    		BaseApplication.getInstance().setSelectedGid(gid);
    		Intent intent = new Intent(context, InviteMainActivity.class);
    		intent.putExtra("FROM", 1);
    		context.startActivity(intent);
    		((BaseActivity)context).gotoInAnim();
    	}
	}
	
	/**清空上次登录留下的数据*/
	private static void clearSomeData(Context context){
		//清除数据库数据
		CommonUtil.clearnDBData(context);
		CommonUtil.clearnLastLoadDateTime();
		
		CommonUtil.clearnMyInfo(context);
		CommonUtil.clearnLastLoadDateTime();
		CommonUtil.clearnDefaultSelectLastAppr(context);
		// The stored values are reset to an empty string or 0 rather than removed.
		BaseApplication.getInstance().saveGMrid("");
		BaseApplication.getInstance().saveLastSendAddress("");
		BaseApplication.getInstance().saveLastSendAddressTime(0L);
		
	}
}
