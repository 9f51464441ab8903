/*
 * Deprecated screen that pages three SignFragment lists, keyed "this_week", "this_month" and
 * "last_month", in a ViewPager with tabs labelled from mTabItems. onCreate applies the optional
 * theme before super.onCreate, then sets the layout, finds the views, builds the pages and
 * attaches the listeners. Only the first page allows touch-back. Back returns RESULT_OK and picks
 * its exit animation from the static style flag.
 */
package com.bravania.android.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.HomeFragmentPagerAdapter;
import com.bravania.android.adapter.MyFragmentAdapter;

import java.util.ArrayList;

/**
 * 我的考勤历史(本周/本月/上个月分页)
 */
@Deprecated
public class SignListTabActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so one value is shared by every instance; it must be set before the activity starts
	 * to affect the theme, and it is read again on back.
	 */
	public static boolean isChangeTabFragmentActivityStyle = false;

	Context context = this;
	ViewPager pager;
	TabPageIndicator indicator;
	MyFragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Tab labels, in the same order as the three fragments added in setFragmentData.
	 */
	private String[] mTabItems = { "本周", "本月", "上个月" };

	int selectedPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isChangeTabFragmentActivityStyle) {
			// The theme is set before super.onCreate and the content layout so the views are built
			// with it.
			setTheme(R.style.TabFragmentActivityStyle);
		}
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sign_list_tab);
		initViews();
		setFragmentData();
		setLisetner();
		setCanTouchBack(true);
	}

	private void initViews() {
		setTitle("我的考勤历史");
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		setImgBtnRightResAndListenr(R.drawable.btn_add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SignListTabActivity.this,
								SignAddActivity.class));
						((BaseActivity) context).gotoInAnim();
					}
				});

	}

	private void setLisetner() {
		setImgBtnLeftListenr(this);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				selectedPos = arg0;
				// Page 0 re-enables touch-back; any other page disables it and also calls
				// setNeedRestartHubService(false).
				if (selectedPos == 0) {// 本周
					setCanTouchBack(true);
				} else {
					setCanTouchBack(false);
					setNeedRestartHubService(false);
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

	private void setFragmentData() {
		fragments.add(new SignFragment("this_week"));
		fragments.add(new SignFragment("this_month"));
		fragments.add(new SignFragment("last_month"));

		pager.setAdapter(new HomeFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, mTabItems));
		// ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept alive.
		pager.setOffscreenPageLimit(0);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
	}

	@Override
	public void onBackPressed() {
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
		// The default style slides the screen down on exit, and the alternate style uses exitAnim.
		if (!isChangeTabFragmentActivityStyle) {
			overridePendingTransition(0, R.anim.roll_down);
		} else {
			exitAnim();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title button goes through onBackPressed, so it returns the same result and
		// animation as the back key.
		case R.id.imgBtnLeft:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
