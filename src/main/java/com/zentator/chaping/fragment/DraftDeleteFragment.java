/*
 * Deletion-mode draft list. After the base initialization it sets mSelectedItem to 3, replacing
 * any value the base assigned.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingDeleteFragment;

/**
 * 偶拼-删除-草稿
 */
public class DraftDeleteFragment extends BaseOupingDeleteFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 3;// 删除状态对应的fragment角标
	}
}
