/*
 * Collects a search keyword and passes it, trimmed, to SearchResultActivity under the "Keyword"
 * extra. This screen finishes on both search and cancel, so going back from the results skips it.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zentator.chaping.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity {

	@ViewInject(R.id.et_search)
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.tv_search, R.id.tv_cancel_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:	// 搜索
			Intent intent = new Intent(this, SearchResultActivity.class);
			// An empty field still launches a search, with an empty keyword.
			intent.putExtra("Keyword", et_search.getText().toString().trim());
			startActivity(intent);
			finish();
			break;
		case R.id.tv_cancel_search:	// 取消
			finish();
			break;
		}
	}
}
