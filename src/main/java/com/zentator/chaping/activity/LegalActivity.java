/*
 * Static legal-responsibility page. onCreate inflates the layout and binds the click handler, and
 * the back control only finishes the activity.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zentator.chaping.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 法律责任页面
 */
public class LegalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_legal);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.back_legal })
	public void onClick(View v) {
		finish();
	}
}
