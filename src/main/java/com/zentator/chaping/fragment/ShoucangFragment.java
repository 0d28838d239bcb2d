/*
 * After the base setup, sets mSelectedItem to 4, this page's position in OupingFragment's pager.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingFragment;

/**
 * 偶拼-收藏
 */
public class ShoucangFragment extends BaseOupingFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 4;// 对应的fragment角标
	}
}
