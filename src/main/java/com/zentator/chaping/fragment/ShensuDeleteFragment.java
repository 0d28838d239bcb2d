/*
 * After the base setup, sets mSelectedItem to 5, ShensuFragment's index in OupingFragment's pager.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingDeleteFragment;

/**
 * 偶拼-删除-申诉
 */
public class ShensuDeleteFragment extends BaseOupingDeleteFragment {
 
	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 5;// 删除状态对应的fragment角标
	}
}
