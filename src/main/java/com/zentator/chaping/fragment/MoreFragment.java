/*
 * "More" tab linking to the declaration, feedback and legal pages. Feedback is gated on a
 * logged-in user.
 */
package com.zentator.chaping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentator.chaping.R;
import com.zentator.chaping.activity.DeclareActivity;
import com.zentator.chaping.activity.FeedbackActivity;
import com.zentator.chaping.activity.LegalActivity;
import com.zentator.chaping.activity.LoginActivity;
import com.zentator.chaping.application.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 更多：声明、意见反馈、法律责任
 */
public class MoreFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@OnClick({ R.id.more_tv_declare, R.id.more_tv_feedback, R.id.more_tv_legal })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_tv_declare:	// 声明
			startActivity(new Intent(getActivity(), DeclareActivity.class));
			break;
		case R.id.more_tv_feedback:	// 意见反馈，未登录时先登录
			// A null UserInfo means no one is logged in. The host activity is finished, so leaving
			// the login screen goes through its backToMain, which starts a fresh MainActivity.
			if (MyApplication.UserInfo == null) {
				// No WHICHTOLOGIN extra is sent, so LoginActivity receives its default of 0.
				startActivity(new Intent(getActivity(), LoginActivity.class));
				getActivity().finish();
			} else {
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
			}
			break;
		case R.id.more_tv_legal:	// 法律责任
			startActivity(new Intent(getActivity(), LegalActivity.class));
			break;
		}
	}
}
