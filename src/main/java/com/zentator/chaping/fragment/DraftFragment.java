/*
 * Draft list. After the base initialization it sets mSelectedItem to 3, overriding the base value.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingFragment;

/**
 * 偶拼-草稿
 */
public class DraftFragment extends BaseOupingFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 3;// 对应的fragment角标
	}
}
