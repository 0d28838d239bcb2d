/*
 * Deletion-mode neutral-review list. After the base initialization it sets mSelectedItem to 1,
 * replacing any value the base assigned.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingDeleteFragment;

/**
 * 偶拼-删除-一般
 */
public class YibanDeleteFragment extends BaseOupingDeleteFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 1;// 删除状态对应的fragment角标
	}
}
