/*
 * Settings page built as a LinearLayout subclass. Once the XML finishes inflating, it binds every
 * row, shows or hides the notification settings, share and rating rows according to CommonUtil's
 * Samsung and target-date checks, and registers itself as the click listener for all rows and the
 * logout button. onClick dispatches by view id to the matching screen or action. After inflation,
 * the host fills in user data with setData and decides which permission-dependent rows appear with
 * setFunLayout.
 */
package com.bravania.android.activity.mainui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.common.select.CommonSelectedListActivity;
import com.bravania.android.activity.invite.InviteMainActivity;
import com.bravania.android.activity.myinfo.MyInfoActivity;
import com.bravania.android.activity.setting.AboutActivity;
import com.bravania.android.activity.setting.AlarmSettingListActivity;
import com.bravania.android.activity.setting.CompanySetMenuActivity;
import com.bravania.android.activity.setting.FeedBackActivity;
import com.bravania.android.activity.setting.help.HelpTopicListActivity;
import com.bravania.android.activity.sysnotify.SysNotifyListActivity;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.HashMap;

public class SettingMainView extends LinearLayout implements View.OnClickListener {
	/**
	 * Context passed to the constructor. onClick starts activities through it and, for most rows,
	 * casts it to BaseActivity for the entry animation, so those rows need the view to be inflated
	 * with a BaseActivity context.
	 */
	Context context;

	public SettingMainView(Context context) {
		super(context);
		this.context = context;
	}

	public SettingMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	View lyHeader;
	View lyComSet;
	View lyInviateMem;
	View lyHelp;
	View lyShareApp;
	View lyStar;
	View lyFeedback;
	View lyUpdate;
	View lyAbout;
	View lyMyWork;
	View lySysNotify;
	View lyPicQuilty;
	View lyNotifySetting;
	ImageView imgSysNotifyNew;
	Button btnLogout;
	TextView tvName, tvPhone, tvVersion, tvPicQuilty;
	RoundedImageView imgHeader;

	BaseActivity baseActivity = null;

	@Override
	protected void onFinishInflate() {
		// Child views only exist once inflation completes, so binding here rather than in a
		// constructor is what lets findViewById find them.
		super.onFinishInflate();
		initViews();
		setListener();
	}

	private void initViews() {
		lyHeader = findViewById(R.id.lyHeader);
		lyComSet = findViewById(R.id.lyComSet);
		lyInviateMem = findViewById(R.id.lyInviateMem);
		lyHelp = findViewById(R.id.lyHelp);
		lyShareApp = findViewById(R.id.lyShareApp);
		lyStar = findViewById(R.id.lyStar);
		lyFeedback = findViewById(R.id.lyFeedback);
		lyUpdate = findViewById(R.id.lyUpdate);
		lyAbout = findViewById(R.id.lyAbout);
		lyMyWork = findViewById(R.id.lyMyWork);
		lySysNotify = findViewById(R.id.lySysNotify);
		lyPicQuilty = findViewById(R.id.lyPicQuilty);
		lyNotifySetting = findViewById(R.id.lyNotifySetting);
		imgHeader = (RoundedImageView) findViewById(R.id.imgHeader);
		imgSysNotifyNew = (ImageView) findViewById(R.id.imgSysNotifyNew);
		tvName = (TextView) findViewById(R.id.tvName);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvPicQuilty = (TextView) findViewById(R.id.tvPicQuilty);
		btnLogout = (Button) findViewById(R.id.btnLogout);

		// 三星机且未到目标日期时，隐藏通知设置、分享和评分
		if (CommonUtil.checkIsSamsung(context) && !CommonUtil.isAfterTargetDate()) {
			lyNotifySetting.setVisibility(View.GONE);
			lyShareApp.setVisibility(View.GONE);
			lyStar.setVisibility(View.GONE);
		} else {

			lyNotifySetting.setVisibility(View.VISIBLE);
			lyShareApp.setVisibility(View.VISIBLE);
			lyStar.setVisibility(View.VISIBLE);

		}

	}

	private void setListener() {
		lyHeader.setOnClickListener(this);
		lyComSet.setOnClickListener(this);
		lyInviateMem.setOnClickListener(this);
		lyHelp.setOnClickListener(this);
		lyShareApp.setOnClickListener(this);
		lyStar.setOnClickListener(this);
		lyFeedback.setOnClickListener(this);
		lyUpdate.setOnClickListener(this);
		lyAbout.setOnClickListener(this);
		lyMyWork.setOnClickListener(this);
		lySysNotify.setOnClickListener(this);
		lyPicQuilty.setOnClickListener(this);
		lyNotifySetting.setOnClickListener(this);
		// All bound rows and the logout button share this one listener; a row not registered here
		// would never reach onClick.
		btnLogout.setOnClickListener(this);
	}

	/**
	 * Name and phone are written as given, even when empty. The avatar is loaded only when
	 * BaseApplication holds a non-empty thumbnail path and the view was found; otherwise the
	 * current image stays.
	 */
	public void setData(String realeanName, String mobileNo) {

		if (tvName != null) {
			tvName.setText(realeanName);
		}
		if (tvPhone != null) {
			tvPhone.setText(mobileNo);
		}

		// 设置头像

		String myHeaderThums = BaseApplication.getInstance().getMyHeaderThums();

		if (!TextUtils.isEmpty(myHeaderThums) && imgHeader != null) {
			CommonViewUtil.setRoundImageView(imgHeader);

			ImageLoader.getInstance().displayImage(myHeaderThums, imgHeader, BaseApplication.getUserCircularHeaderDisplayOptions());
		}

		// Shows the stored upload quality, converted to display text by CommonUtil from its string
		// form.
		tvPicQuilty.setText(CommonUtil.getStringByImageQuiltyStr(BaseApplication.getInstance().getImageUploadQuality().toString()));

		// 当前版本
		tvVersion.setText("V" + SysUtil.getVerName(context));

	}

	public void setStyleNewImageShow(boolean isShow) {
	}

	public void setNewImageShow(boolean isShow) {
		imgSysNotifyNew.setVisibility(View.GONE);
	}

	public void setFunLayout() {

		// The company row shows if any of C_0301, C_0401, C_0501, C_0101 or C_0201 is held; with
		// none of them, it shows only when C_0601 is held. For example, only C_0601 held gives
		// shown, only C_0101 held gives shown, and none of the six held gives hidden.
		if (!GlobalConfig.isHasThisMenuNo(context, "C_0301")
				&& !GlobalConfig.isHasThisMenuNo(context, "C_0401")
				&& !GlobalConfig.isHasThisMenuNo(context, "C_0501")
				&& !GlobalConfig.isHasThisMenuNo(context, "C_0101")
				&& !GlobalConfig.isHasThisMenuNo(context, "C_0201")) {
			// 然后判断是否有权限设置公司
			if (GlobalConfig.isHasThisMenuNo(context, "C_0601")) {
				lyComSet.setVisibility(View.VISIBLE);
				lyComSet.setClickable(true);
			} else {
				lyComSet.setVisibility(View.GONE);
			}
		} else {
			lyComSet.setVisibility(View.VISIBLE);
			lyComSet.setClickable(true);
		}

		// The invite row depends on C_0301 alone, independently of the company row.
		if (GlobalConfig.isHasThisMenuNo(context, "C_0301")) {
			lyInviateMem.setVisibility(View.VISIBLE);
			lyInviateMem.setClickable(true);
		} else {
			lyInviateMem.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Each case starts its target screen from the constructor's context; most then play the
		// BaseActivity entry animation straight after the start.
		switch (v.getId()) {
		case R.id.lyHeader:

			Intent intent = new Intent(context, MyInfoActivity.class);
			// The static flag is set before startActivity so it is already in place when
			// MyInfoActivity runs.
			MyInfoActivity.isNeedRollOutAnim = false;
			context.startActivity(intent);
			((BaseActivity) context).gotoInAnim();
			break;

		case R.id.lySysNotify:
			Intent intent1 = new Intent(context, SysNotifyListActivity.class);
			context.startActivity(intent1);
			((BaseActivity) context).gotoInAnim();
			break;
		case R.id.lyMyWork:

			NavigationUtil.gotoMemberWorkDetailActivity(context, BaseApplication.getInstance().getUid(), "我", 1);
			break;

		case R.id.lyComSet:
			// 不管用不用设置，都可以跳转
			LogUtil.d("applog", "==lyComSetMenu====");
			context.startActivity(new Intent(context, CompanySetMenuActivity.class));
			((BaseActivity) context).gotoInAnim();

			break;
		case R.id.lyInviateMem:
			Intent intent2 = new Intent(context, InviteMainActivity.class);
			// The extras FROM=2 here and SELECTED_TYPE=22 below are passed unchanged; the
			// receiving screens interpret them.
			intent2.putExtra("FROM", 2);
			context.startActivity(intent2);
			((BaseActivity) context).gotoInAnim();
			break;
		case R.id.lyPicQuilty:
			LogUtil.d("applog", "BaseApplication.getInstance().getImageUploadQuality():" + BaseApplication.getInstance().getImageUploadQuality());
			Intent intent3 = new Intent(context, CommonSelectedListActivity.class);
			intent3.putExtra("SELECTED_TYPE", 22);
			context.startActivity(intent3);
			((BaseActivity) context).gotoInAnim();
			break;

		case R.id.lyNotifySetting:
			NavigationUtil.startActivity(context, AlarmSettingListActivity.class);
			break;

		case R.id.lyUpdate:
			// The update check runs only when the context is a BaseActivity; otherwise the click
			// does nothing.
			if (context instanceof BaseActivity) {

				BaseActivity baseActivty = (BaseActivity) context;
				baseActivty.getLastVersion(true);

			}
			break;

		case R.id.lyHelp:

			NavigationUtil.startActivity(context, HelpTopicListActivity.class);
			break;

		case R.id.lyShareApp:
			// After the share sheet, a "shareapp" analytics event is recorded through
			// MobclickAgent with the value "设置中的分享", marking shares started from this page.
			CommonUtil.shareToPeo(context, "分享应用", "伙伴们，我正在使用《正点办公》,新时代的移动OA+移动CRM，简单易用！赶紧为你的企业下载一个吧!下载地址：http://www.download.example");
			// 统计分享率
			HashMap<String, String> infos = new HashMap<String, String>();
			infos.put("value", "设置中的分享");
			MobclickAgent.onEvent(context, "shareapp", infos);
			break;

		case R.id.lyStar:
			// 跳转到应用市场的详情页
			IntentUtil.gotoMarketAppDetail(context, "com.bravania.android");
			break;
		case R.id.lyFeedback:
			NavigationUtil.startActivity(context, FeedBackActivity.class);
			break;
		case R.id.lyAbout:
			NavigationUtil.startActivity(context, AboutActivity.class);
			break;
		case R.id.btnLogout:
			// The logout dialog is offered only when the host is MainActivity; in any other
			// activity the button does nothing.
			if (context instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) context;
				mainActivity.showLogoutDialog();
			}

			break;
		}
	}

}
