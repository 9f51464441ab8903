/*
 * Two-tab screen for one role. Tab 0 holds RoleUnSetFragment and tab 1 holds RoleSetedFragment,
 * both built from the rid and role name taken from the intent. onCreate calls getIntentData before
 * setData because the fragments are constructed with rid. Fragments report changes through
 * changeDataNotifyDataChanged, which either reloads the set list or drops one of its rows. Leaving
 * the screen returns RESULT_OK to the caller.
 */
package com.bravania.android.activity.setting.role;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.bravania.android.model.User;

import java.util.ArrayList;

/**
 * 显示未设置/已经设置的用户列表
 */
public class RoleNoSetTabActivity extends BaseActivity implements
		View.OnClickListener {
	TabPageIndicator indicator;
	public static final String RID = "rid";
	public static final String ROLENAME = "ROLENAME";
	// 角色id
	String rid = "";
	// rolename
	String roleName = "";
	/**
	 * Static, so it is shared by every instance. When true, onCreate applies an alternate theme
	 * before super.onCreate builds the window, and onBackPressed skips the roll-down exit
	 * animation.
	 */
	public static boolean isChangeTabFragmentActivityStyle = false;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Tab titles, matched by index to the order of fragments added in setData.
	 */
	private String[] mTabItems = new String[] { "未设置", "已设置" };
	ViewPager pager;
	MyFragmentAdapter fragmentAdapter;
	RoleUnSetFragment roleUnSetFragment;
	RoleSetedFragment roleSetedFragment;
	// 当前选中的页签位置
	int selectedPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isChangeTabFragmentActivityStyle) {
			setTheme(R.style.TabFragmentActivityStyle);
		}

		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_tab_main);
		getIntentData();
		initViews();
		setData();
	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		setImgBtnLeftListenr(this);
		hideImgBtnRight();
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				selectedPos = arg0;
				// Touch-back is allowed only while the first tab is selected; selecting tab 1
				// turns it off.
				if(selectedPos == 0){
					setCanTouchBack(true);
				}else{
					setCanTouchBack(false);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private void getIntentData() {
		rid = getIntentStringByKey(RID);
		roleName = getIntentStringByKey(ROLENAME);
		// The title is the prefix "设置" followed by the role name from the intent.
		setTitle("设置" + roleName);
	}

	private void setData() {
		roleUnSetFragment = new RoleUnSetFragment(rid,roleName);
		roleSetedFragment = new RoleSetedFragment(rid);
		// Order matters: index 0 is the unset tab and index 1 the set tab, matching mTabItems.
		fragments.add(roleUnSetFragment);
		fragments.add(roleSetedFragment);
		pager.setAdapter(new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, mTabItems));
		pager.setOffscreenPageLimit(0);
		indicator.setViewPager(pager);
	}

	/**
	 * 当数据发生改变之后调用这个方法通知更新数据
	 * 
	 * @param type
	 *            1:changeSeted 其他:从已设置列表移除
	 * @param user
	 *            要添加和移除的用户
	 * @param position
	 *            要移除的用户在已设置列表中的位置
	 */
	public void changeDataNotifyDataChanged(int type, User user, int position) {
		// Type 1 means a user gained the role, so the set tab reloads from the server. Any other
		// type drops the row at position from the set list locally, with no request.
		if (type == 1) {
			// 这种情况,是roleUnseted移除 -> SetedFragment添加
			if (roleSetedFragment != null) {
				roleSetedFragment.startLoadData();
			}
		} else {
			// type==2 从setedFragment移除->UnSetFragment添加
			if (roleUnSetFragment != null) {
				roleSetedFragment.removeUser(position);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// setResult comes before finish so the caller receives RESULT_OK.
		setResult(BaseActivity.RESULT_OK);
		finish();
		if (!isChangeTabFragmentActivityStyle) {
			overridePendingTransition(0, R.anim.roll_down);
		}
	}
}
