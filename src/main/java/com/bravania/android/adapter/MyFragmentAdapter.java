/*
 * Serves each page as the fragment at that position in the given list. The page count is the
 * list's size, so the list must not be null and must hold a fragment at every position below that
 * count.
 */
package com.bravania.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment 分页适配器 without tab titles. It shows the caller's list itself.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
	ArrayList<Fragment> fragments;

	public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
