/*
 * After the base setup, sets mSelectedItem to 4, ShoucangFragment's index in OupingFragment's
 * pager.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingDeleteFragment;

/**
 * 偶拼-删除-收藏
 */
public class ShoucangDeleteFragment extends BaseOupingDeleteFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 4;// 删除状态对应的fragment角标
	}
}
