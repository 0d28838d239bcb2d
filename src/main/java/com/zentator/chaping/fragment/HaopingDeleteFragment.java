/*
 * Deletion-mode good-review list. After the base initialization it sets mSelectedItem to 2,
 * replacing any value the base assigned.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingDeleteFragment;

/**
 * 偶拼-删除-好评
 */
public class HaopingDeleteFragment extends BaseOupingDeleteFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 2;// 删除状态对应的fragment角标
	}
}
