/*
 * Neutral-review list. After the base initialization it sets mSelectedItem to 1, overriding the
 * base value.
 */
package com.zentator.chaping.fragment;

import base.BaseOupingFragment;

/**
 * 偶拼-一般
 */
public class YibanFragment extends BaseOupingFragment {

	@Override
	protected void initBaseFragment() {
		super.initBaseFragment();
		mSelectedItem = 1;// 对应的fragment角标
	}
}
