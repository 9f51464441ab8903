/*
 * Uses each given view both as a page and as that page's key object. instantiateItem adds the view
 * to the pager and returns it, isViewFromObject compares the two by identity, and destroyItem
 * removes the view again.
 */
package com.bravania.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * View 分页适配器: each page is one of the given views.
 */
public class MyPagerAdapter extends PagerAdapter {
	List<View> mListViews;

	public MyPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so the same view must not be at two positions that are
		// alive at the same time.
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
