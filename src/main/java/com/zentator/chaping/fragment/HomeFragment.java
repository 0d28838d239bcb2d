/*
 * Home tab that shows the current city name from MyApplication and opens search. Tapping the city
 * opens CityActivity with the current name and ID, and a returned intent updates the city label.
 */
package com.zentator.chaping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentator.chaping.R;
import com.zentator.chaping.activity.CityActivity;
import com.zentator.chaping.activity.SearchActivity;
import com.zentator.chaping.application.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 首页：当前城市和搜索入口
 */
public class HomeFragment extends Fragment {

	@ViewInject(R.id.home_top_city)
	private TextView tv_city;	// 当前城市

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		ViewUtils.inject(this, view);
		tv_city.setText(MyApplication.CityName);
		return view;
	}

	@OnClick({ R.id.home_top_city, R.id.home_item1_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_top_city:	// 选择城市
			Intent intent = new Intent(getActivity(), CityActivity.class);
			intent.putExtra("cityName", MyApplication.CityName);
			intent.putExtra("cityID", MyApplication.CityID);
			// Request code 0 is not checked when the result arrives.
			startActivityForResult(intent, 0);
			break;
		case R.id.home_item1_search:	// 搜索
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent updates the label, whatever the result code. Only the label changes
		// here; MyApplication's city fields are not written.
		if (data != null) {
			tv_city.setText(data.getStringExtra("cityName"));
		}
	}
}
