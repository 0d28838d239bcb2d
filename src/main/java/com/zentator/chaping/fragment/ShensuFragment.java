/*
 * After the base setup, sets mSelectedItem to 5, this page's position in OupingFragment's pager.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingFragment;

/**
 * 偶拼-申诉
 */
public class ShensuFragment extends BaseOupingFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 5;// 对应的fragment角标
	}
}
