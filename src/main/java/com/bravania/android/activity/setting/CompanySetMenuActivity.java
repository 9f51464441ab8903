/*
 * Shows the company settings menu, where each row opens another settings screen. setFunLayout
 * shows or hides each row once in onCreate, by asking GlobalConfig.isHasThisMenuNo for that row's
 * menu code. The activity is the click listener for every row and the back button, and onClick
 * dispatches on the view id. The heading shows the company name stored in BaseApplication.
 */
package com.bravania.android.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.invite.InviteMainActivity;
import com.bravania.android.activity.setting.dep.DepListActivity;
import com.bravania.android.activity.setting.role.RoleSettingListActivity;
import com.bravania.android.util.NavigationUtil;

/**
 * 
 * <li>类描述:企业设置
 */
public class CompanySetMenuActivity extends BaseActivity implements View.OnClickListener {

	View lyCompanyInfoSetting; // 公司信息设置
	View lyDepSet;
	View lyMemSet;
	View lyInviate;
	View lyKqSet;
	View lyRoleSet;
	Context context;

	TextView tvCompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.setting_comsetmenu);
		initViews();
		setListener();
		setFunLayout(this);
		// Assigned after setFunLayout, which is passed `this` directly; onClick relies on it, and
		// clicks can only arrive after onCreate returns.
		context = this;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		setTitle("公司设置");
		hideImgBtnRight();
		lyCompanyInfoSetting = findViewById(R.id.lyCompanyInfoSetting);
		lyDepSet = findViewById(R.id.lyDepSet);
		lyMemSet = findViewById(R.id.lyMemSet);
		lyInviate = findViewById(R.id.lyInviate);
		lyKqSet = findViewById(R.id.lyKqSet);
		lyRoleSet = findViewById(R.id.lyRoleSet);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		// The null check lets the layout leave out the name view.
		if (tvCompanyName != null) {
			// Read only here, so a name saved by CompanyInfoSettingActivity shows only after this
			// screen is created again.
			tvCompanyName.setText(BaseApplication.getInstance().getMyCommpanyname());
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		setImgBtnLeftListenr(this);
		lyCompanyInfoSetting.setOnClickListener(this);
		lyDepSet.setOnClickListener(this);
		lyMemSet.setOnClickListener(this);
		lyInviate.setOnClickListener(this);
		lyKqSet.setOnClickListener(this);
		lyRoleSet.setOnClickListener(this);
	}

	/**
	 * Runs only from onCreate, so a change to the allowed menu codes takes effect on the next
	 * launch of this screen. A row whose code is missing is GONE and so cannot be clicked.
	 */
	public void setFunLayout(Context context) {
		// 邀请
		if (GlobalConfig.isHasThisMenuNo(context, "C_0301")) {
			lyInviate.setVisibility(View.VISIBLE);
		} else {
			lyInviate.setVisibility(View.GONE);
		}

		// 考勤
		if (GlobalConfig.isHasThisMenuNo(context, "C_0401")) {
			lyKqSet.setVisibility(View.VISIBLE);
		} else {
			lyKqSet.setVisibility(View.GONE);
		}

		// 角色
		if (GlobalConfig.isHasThisMenuNo(context, "C_0501")) {
			lyRoleSet.setVisibility(View.VISIBLE);

		} else {
			lyRoleSet.setVisibility(View.GONE);
		}
		// 部门
		if (GlobalConfig.isHasThisMenuNo(context, "C_0101")) {
			lyDepSet.setVisibility(View.VISIBLE);

		} else {
			lyDepSet.setVisibility(View.GONE);
		}

		// 员工设置
		if (GlobalConfig.isHasThisMenuNo(context, "C_0201")) {
			lyMemSet.setVisibility(View.VISIBLE);
		} else {
			lyMemSet.setVisibility(View.GONE);
		}

		// 公司资料
		if (GlobalConfig.isHasThisMenuNo(context, "C_0601")) {
			lyCompanyInfoSetting.setVisibility(View.VISIBLE);
		} else {
			lyCompanyInfoSetting.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The row ids and imgBtnLeft all reach this method, because setListener registers this
		// activity on each of them.
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.lyCompanyInfoSetting:
			NavigationUtil.startActivity(context, CompanyInfoSettingActivity.class);
			break;
		case R.id.lyInviate:

			// The invite screen gets an extra "FROM" of 2, and attendance settings get 2 through
			// NavigationUtil. Both branches then call gotoInAnim on this activity themselves.
			Intent intent = new Intent(context, InviteMainActivity.class);
			intent.putExtra("FROM", 2);
			context.startActivity(intent);
			((BaseActivity) context).gotoInAnim();
			break;
		case R.id.lyKqSet:
			NavigationUtil.gotoKqSettingTabActivity(context, 2);
			((BaseActivity) context).gotoInAnim();
			break;
		case R.id.lyRoleSet:
			NavigationUtil.startActivity(context, RoleSettingListActivity.class);
			break;
		case R.id.lyDepSet:
			NavigationUtil.startActivity(context, DepListActivity.class);
			break;
		case R.id.lyMemSet:
			NavigationUtil.startActivity(context, MemberSettingActivity.class);
			break;

		}

	}

}
