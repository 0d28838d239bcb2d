/*
 * Deletion-mode bad-review list. After the base initialization it sets mSelectedItem to 0,
 * replacing any value the base assigned.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingDeleteFragment;

/**
 * 偶拼-删除-差评
 */
public class ChapingDeleteFragment extends BaseOupingDeleteFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 0;// 删除状态对应的fragment角标
	}
}
