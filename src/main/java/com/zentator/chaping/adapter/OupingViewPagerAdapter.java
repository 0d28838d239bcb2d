/*
 * Serves fragments by position from a list supplied by the caller. The list is held by reference,
 * so its order sets the page order and its size sets the page count.
 */
package com.zentator.chaping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 评判页卡的ViewPager适配器
 */
public class OupingViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public OupingViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
