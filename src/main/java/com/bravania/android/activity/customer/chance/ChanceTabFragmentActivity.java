/*
 * Shows signing chances in two tabbed pagers of ChanceFragment lists, each split into month,
 * quarter, year and all periods: the lyICreate pager uses type 3 and the lyIJoin pager uses type
 * 4. onCreate builds the views, reads the TUID extra, then fills the pagers. With an empty TUID
 * both pagers are built, lyICreate starts visible and a title menu switches between the two
 * layouts; otherwise only lyIJoin is shown and both add buttons are hidden. A refresh command, or
 * a result for request code 83, makes the fragment on the visible page pull its data again.
 */
package com.bravania.android.activity.customer.chance;

import cn.zalravio.android.ActionCMDConstant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.view.BottomSubmitView;
import com.bravania.android.view.MyTitleMenuDialog;
import com.oblatro.util.Dip2pxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:机会容器Activity
 */
public class ChanceTabFragmentActivity extends BaseActivity implements View.OnClickListener{

	public static final String TUID = "TUID";
	public static final String TUNAME = "TUNAME";// 传递的tuid对应的名字

	BottomSubmitView bottomSubmitView;

	TabPageIndicator indicator;// 导航控件
	TabPageIndicator indicator2;// 导航控件
	ViewPager pager;// viewpager控件
	ViewPager pager2;// viewpager控件

	ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 容器中的fragment文件列表
	ArrayList<Fragment> fragments2 = new ArrayList<Fragment>();// 容器中的fragment文件列表

	String[] mTabItems;// 导航栏items

	View lyICreate;// 我创建的layout
	View lyIJoin;// 我参与的layout
	String tuid = "";
	String tuname = "";
	// 顶部选择各种option
	MyTitleMenuDialog menuDialog;
	int defaultSelItem = 0;// 默认选中的Item项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_chance_tab);
		initViews();
		// Must follow initViews, because it hides bottomSubmitView, and precede setFragmentData,
		// which reads tuid to decide which layout to build and show.
		getIntentData();
		setFragmentData();
		// add CmdHandler


		setActionCmdHandler(new IActionCmdHandler() {

			// Only CMD_REFRESH_CHANCE_DATA is handled; the instanceof check keeps the cast from
			// failing when the current page holds another kind of fragment.
			@Override
			public void onReceiveCmd(int cmd, Intent data) {
				// 跟新列表
				if (cmd == ActionCMDConstant.CMD_REFRESH_CHANCE_DATA
						&& getCurrentTabFragment() instanceof ChanceFragment) {
					// 刷新当前Tab中的数据
					ChanceFragment chanceFragment = (ChanceFragment) getCurrentTabFragment();
					chanceFragment.startPull();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		setImgBtnLeftListenr(this);
		setImgBtnRightResAndListenr(R.drawable.btn_add, this);
		// The order of these titles must match the order in which fragments are added below, since
		// the adapter pairs them by index.
		mTabItems = new String[] { "本月", "本季度", "本年", "全部" };
		lyICreate =  findViewById(R.id.lyICreate);
		lyIJoin =  findViewById(R.id.lyIJoin);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		pager2 = (ViewPager) findViewById(R.id.pager2);
		indicator2 = (TabPageIndicator) findViewById(R.id.indicator2);

		bottomSubmitView = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		bottomSubmitView.setIconAndTextAndListener(R.drawable.btn_add,
				"新增签约机会", this);
	}

	private void getIntentData() {

		tuid = getIntentStringByKey(TUID);
		if (TextUtils.isEmpty(tuid)) {
			setTitle("我创建的签约机会");
			setTitleOnClickListern(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showChanceSelTypes();
				}
			});
		} else {
			setTitle("签约机会");
			bottomSubmitView.setVisibility(View.GONE);
			hideImgBtnRight();
		}
	}

	private void setFragmentData() {

		if (TextUtils.isEmpty(tuid)) {// 没有指定的uid,只加载我下的All下的所有items...

			// Type 3 fills the lyICreate pager; an empty period string becomes the fourth page,
			// titled "全部".
			fragments.add(new ChanceFragment(3, "month", tuid));
			fragments.add(new ChanceFragment(3, "quarter", tuid));
			fragments.add(new ChanceFragment(3, "year", tuid));
			fragments.add(new ChanceFragment(3, "", tuid));

			pager.setAdapter(new HomeFragmentPagerAdapter(
					getSupportFragmentManager(), fragments, mTabItems));
			// The support ViewPager raises any limit below 1 to 1, so neighbouring pages are still
			// created.
			pager.setOffscreenPageLimit(0);
			indicator.setViewPager(pager);
			indicator.setCurrentItem(0);
			lyICreate.setVisibility(View.VISIBLE);
			lyIJoin.setVisibility(View.GONE);
		} else {
			lyICreate.setVisibility(View.GONE);
			lyIJoin.setVisibility(View.VISIBLE);
		}

		// set join all fragmens
		fragments2.add(new ChanceFragment(4, "month", tuid));
		fragments2.add(new ChanceFragment(4, "quarter", tuid));
		fragments2.add(new ChanceFragment(4, "year", tuid));
		fragments2.add(new ChanceFragment(4, "", tuid));

		pager2.setAdapter(new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments2, mTabItems));
		pager2.setOffscreenPageLimit(0);
		indicator2.setViewPager(pager2);
		indicator2.setCurrentItem(0);
	}

	/**
	 * Uses layout visibility to pick the pager: when lyICreate is visible, the current item of
	 * pager indexes fragments; otherwise pager2 indexes fragments2.
	 */
	private Fragment getCurrentTabFragment() {
		if (lyICreate.getVisibility() == View.VISIBLE) {
			return fragments.get(pager.getCurrentItem());
		}
		return fragments2.get(pager2.getCurrentItem());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only request code 83 with RESULT_OK triggers a reload; other results just reach the
			// superclass.
			case 83:
				// 刷新当前Tab中的数据
				if (getCurrentTabFragment() instanceof ChanceFragment) {
					ChanceFragment chanceFragment = (ChanceFragment) getCurrentTabFragment();
					chanceFragment.startPull();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBottom:
		case R.id.imgBtnRight:
			// The bottom bar and the right title button both open the add screen, passing empty
			// strings, 11 and request code 151.
			NavigationUtil.gotoChanceAddActivity(this, "", "", "", 11, null, 151);
			break;
		case R.id.imgBtnLeft:
			this.onBackPressed();
			break;
		default:
			break;

		}
	}

	private void showChanceSelTypes() {
		// The dialog is built once and then reused; its listener writes to defaultSelItem and the
		// title.
		if (menuDialog == null) {
			menuDialog = new MyTitleMenuDialog(ChanceTabFragmentActivity.this,
					TypesUtil.getChanceTabSelTypes(),
					new CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener() {
						@Override
						public void OnItemSelectedListener(
								DialogInterface dialog, int which,
								List<SelectDialogItem> dialgItems) {
							defaultSelItem = which;
							setTitle(dialgItems.get(which).getTypeStr());
							// Item 0 shows the lyICreate pager and any other index shows lyIJoin,
							// so with three menu items, choosing item 2 shows the same layout as
							// item 1.
							if (which == 0) {
								lyICreate.setVisibility(View.VISIBLE);
								lyIJoin.setVisibility(View.GONE);
							} else {
								lyIJoin.setVisibility(View.VISIBLE);
								lyICreate.setVisibility(View.GONE);
							}
						}
					});
			menuDialog.setPosition(-1,
					Dip2pxUtil.dip2px(ChanceTabFragmentActivity.this, 50.0F));
		}

		// Tapping the title again while the menu is open closes it instead of opening a second
		// one.
		if (menuDialog.isShowing()) {
			menuDialog.dismiss();
		} else {
			menuDialog.show();
		}
	}

}
