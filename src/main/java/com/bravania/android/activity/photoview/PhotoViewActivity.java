/*
 * Full-screen image viewer that reads a list of image URLs and a start index from the launching
 * intent. It pages through them with one PhotoFragment per URL. A row of dot ImageViews, one per
 * image, marks the current page by enabling its dot, and the title shows the position as
 * "current/total". Page changes update both of these. Back, or a tap on an image, finishes the
 * activity with an exit animation.
 */
package com.bravania.android.activity.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.MyFragmentAdapter;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity {
	TextView tvTitle;
	ViewPager pager;
	LinearLayout lyDot;

	ArrayList<String> imageList = new ArrayList<String>();
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Intent extra keys that the launcher must use for the URL list and the start index.
	 */
	public static final String IMAGELIST_KEY = "IMAGELIST_KEY";
	public static final String DEFAULT_POSITION = "DEFAULT_POSITION";
	int totalCount;
	int default_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		// Views are looked up first because getIntnetData fills the pager and the dot row.
		initViews(); 
		getIntnetData();
		setListener();
		setCanTouchBack(false);
		setNeedRestartHubService(false);
	}
	
	private void initViews(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		pager = (ViewPager) findViewById(R.id.pager);
		lyDot = (LinearLayout) findViewById(R.id.lyDot);
		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void getIntnetData() {
		imageList = IntentUtil.getIntentStringArrayList(getIntent(), IMAGELIST_KEY);
		// totalCount is fixed here and reused for the title on every page change.
		totalCount = imageList.size();
		default_position = IntentUtil.getIntentIntByKey(getIntent(), DEFAULT_POSITION);

		setFragmentData(imageList);

		for (int i = 0; i < imageList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.dot);
			imageView.setPadding(5, 0, 5, 0);
			imageView.setTag(i);
			// Dots start disabled; setCurDot then enables only the current one.
			imageView.setEnabled(false);
			imageViews.add(imageView);
			lyDot.addView(imageView, i);
		}
		pager.setCurrentItem(default_position);
		// The title is one-based, so start index 2 with 5 images shows "3/5".
		tvTitle.setText((default_position + 1) + "/" + totalCount);
		setCurDot(default_position);
	}

	private void setListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
				tvTitle.setText((position + 1) + "/" + totalCount);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 当前的位置做下处理
	 */
	private void setCurDot(int positon) {
		// Out-of-range positions and the already current one are ignored, which keeps imageViews
		// from being indexed past its end.
		if (positon < 0 || positon > imageList.size() - 1
				|| currentIndex == positon) {
			return;
		}

		// currentIndex starts at -1, so the first call only enables a dot and has none to disable.
		if (currentIndex >= 0) {
			imageViews.get(currentIndex).setEnabled(false);
		}
		imageViews.get(positon).setEnabled(true);

		currentIndex = positon;
	}

	private void setFragmentData(ArrayList<String> imageList) {
		for (String image : imageList) {
			fragments.add(new PhotoFragment(image));
		}
		// Fragments follow imageList order, so pager positions line up with dot indexes.
		pager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),
				fragments));
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish so the given animations replace the default exit transition.
		overridePendingTransition(R.anim.roll, R.anim.scale_smallout);
	}

	public void onClickBack(){
		onBackPressed();
	}
	
	// 当前的位置
	private int currentIndex = -1;
}
