/*
 * Bad-review list. After the base initialization it sets mSelectedItem to 0, overriding the base
 * value.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingFragment;

/**
 * 偶拼-差评
 */
public class ChapingFragment extends BaseOupingFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 0;// 对应的fragment角标
	}
}
