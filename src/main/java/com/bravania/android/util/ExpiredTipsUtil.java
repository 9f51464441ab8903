/*
 * Decides, from a company's remaining-days count, whether to warn about account expiry and where
 * to send the calling screen next. expiredTip goes straight to the main screen when more than
 * three days remain. From zero to three days it shows a reminder whose confirm button opens the
 * main screen. Once expired it shows a dialog with a contact button, and confirm reaches the main
 * screen only when is_valid is 1. The context must be an Activity that is also a BaseActivity,
 * because navigation casts it to both.
 */
package com.bravania.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravania.android.BaseActivity;
import com.bravania.android.activity.LoginActivity;
import com.bravania.android.activity.StartActivity;
import com.bravania.android.activity.mainui.MainActivity;
import com.bravania.android.model.CompanyModel;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;

/**
 * 账户到期提示工具
 * @ClassName: ExpiredTipsUtil 
 */
public class ExpiredTipsUtil {
	
	/**
	 * 到期提示
	 * @param companyModel
	 * @return 是否已过期
	 */
	public static boolean expiredTip(final Context context,CompanyModel companyModel){
		boolean isExpiredInvalid=false;
		// A non-negative limit_days means not yet expired; for example, 2 gives a "2 days left"
		// reminder, while 10 skips the dialog entirely.
		if (companyModel.getLimit_days() >= 0) {
			if (companyModel.getLimit_days() <= 3) {
				// 快到期，提示缴费
				String tips=null;
				if(companyModel.getLimit_days() == 0){
					tips="您的账户今天到期，请及时缴费";
				}else{
					tips="您的账户还有"+companyModel.getLimit_days() + "天过期，请及时缴费";
				}

               // A reminder has no contact button, and confirming always continues to the main
               // screen.
               createAlertDialog(context, tips, false, true);
			} else {
				gotoMainActivity(context);
			}
		} else {// 过期了，弹窗提示；有效性为1时仍可进入主界面
			// Any negative limit_days returns true, even when is_valid is 1 and the user can still
			// enter the main screen.
			isExpiredInvalid=true;
			String tips = null;
			int is_valid = companyModel.getIs_valid();
			LogUtil.e("jife", "==endTime:"+companyModel.getEnd_time()+"==isValid==="+is_valid);
			// Math.abs turns a count such as -5 into "expired 5 days".
			tips = "您的账户已过期" + Math.abs(companyModel.getLimit_days()) +"天";
			if (is_valid == 1) {
				// Only is_valid equal to 1 lets confirm proceed to the main screen; any other
				// value keeps the user out.
				createAlertDialog(context, tips, true, true);
			} else {
				createAlertDialog(context, tips, true, false);
			}
		}
		
		return isExpiredInvalid;
	}
	
	/**
     * 创建提示框
     */
	private static void createAlertDialog(final Context context, String msg,boolean isNeedContactBtn,final boolean isCanGotoMain) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("友情提示");
		builder.setMessage(msg);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				// When entry is refused, only a StartActivity host is redirected to login; on any
				// other host, confirm just dismisses the dialog.
				if (isCanGotoMain) {
					gotoMainActivity(context);
				}else{
					if(context instanceof StartActivity){
						Intent intent = new Intent(context,LoginActivity.class);
                     	intent.putExtra("ISSHOWRIGHT", false);
						context.startActivity(intent);
						((Activity) context).finish();
					    ((BaseActivity)context).gotoInAnim();
					}
				}
			}
		});
		if (isNeedContactBtn) {
			builder.setNegativeButton("联系我们", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					IntentUtil.callPhone(context, "02000000000");
				}
			});
		}
		builder.create().show();
	}
	

	/**
	 * 跳入主界面
	 */
	private static void gotoMainActivity(Context context) {
		// The context must be both an Activity and a BaseActivity, or these casts throw
		// ClassCastException.
		Intent intent = new Intent(context,MainActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
		((BaseActivity)context).gotoInAnim();
	}
}
