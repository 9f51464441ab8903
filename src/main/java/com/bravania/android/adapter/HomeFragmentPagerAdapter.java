/*
 * Serves each page as the fragment at that position in the given list, and its title from
 * tabItems. The page count comes from the fragment list alone, so there may be more or fewer
 * titles than pages.
 */
package com.bravania.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment 分页适配器, with one tab title per page for the TabPageIndicator.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
	ArrayList<Fragment> fragments;
	String[] tabItems;

	public HomeFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments, String[] tabItems) {
		super(fm);
		this.fragments = fragments;
		this.tabItems = tabItems;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap around by modulo: with three titles, page 3 gets title 0. tabItems must not
		// be empty.
		return tabItems[position % tabItems.length];
	}
}
