/*
 * Good-review list. After the base initialization it sets mSelectedItem to 2, overriding the base
 * value.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingFragment;

/**
 * 偶拼-好评
 */
public class HaopingFragment extends BaseOupingFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 2;// 对应的fragment角标
	}
}
