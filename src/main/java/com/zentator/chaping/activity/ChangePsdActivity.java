/*
 * Lets a signed-in user change their password. The three fields are first checked locally, and
 * only when that check passes are the stored phone number, the old password and the new password
 * posted to the server. A reply with code 1 sends the user to LoginActivity and closes this
 * screen. Any other code only shows the server's message. A failed local check shakes the field
 * concerned, vibrates briefly and shows a toast.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.ResponseStringData;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ChangePsdActivity extends Activity {

	// 旧密码输入框
	@ViewInject(R.id.et_old_psd)
	private EditText et_oldPsd;
	// 新密码输入框
	@ViewInject(R.id.et_new_psd)
	private EditText et_newPsd;
	// 重复密码输入框
	@ViewInject(R.id.et_repeat_psd)
	private EditText et_repeatPsd;

	// 保存旧密码数据
	private String mOldPsd;
	// 保存新密码数据
	private String mNewPsd;
	// 保存重复新密码数据
	private String mRepeatPsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psd);

		// Binds the @ViewInject fields and the @OnClick handler. It must come after
		// setContentView, because the views are looked up in that layout, and the fields stay null
		// until it runs.
		ViewUtils.inject(this);
	}

	/**
	 * 点击事件处理
	 */
	@OnClick({ R.id.back_change_psd, R.id.save_change_psd })
	public void onClick(View v) {
		switch (v.getId()) {

		// 后退按钮
		case R.id.back_change_psd:
			finish();
			break;

		// 保存按钮
		case R.id.save_change_psd:
			// 非空判断
			boolean isEmpty = isEmpty();
			// isEmpty() also stores the trimmed texts in mOldPsd and mNewPsd, so the request below
			// sends exactly the values that were checked. The repeat field is compared but never
			// sent.
			if (!isEmpty) {
				// 上传数据去后台判断
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams paramsValue = new RequestParams();

				paramsValue.put("Phone", MyApplication.Phone);
				paramsValue.put("Password", mOldPsd);
				paramsValue.put("NewPassword", mNewPsd);

				client.post("https://service.example/api/Users/UpdatePwd", paramsValue, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						Log.e("Phone", MyApplication.Phone);
						Log.e("result", result);

						Gson gson = new Gson();
						// The body is parsed as ResponseStringData, and its msg is shown as a
						// toast whatever the code is.
						ResponseStringData dataFromJson = gson.fromJson(result, ResponseStringData.class);
						ToastUtil.makeText(getApplicationContext(), dataFromJson.getMsg());

						// Only code 1 counts as success: the user goes back to log in with the new
						// password, and this screen closes.
						if (dataFromJson.getCode() == 1) {
							startActivity(new Intent(getApplicationContext(), LoginActivity.class));
							finish();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.makeText(getApplicationContext(), "请求数据失败");

					}
				});

			}
			break;
		}
	}

	/**
	 * 非空判断
	 * 
	 * @return 输入有误时为true
	 */
	private boolean isEmpty() {
		// Starts as true so every failure branch returns true without assigning it; only the final
		// branch clears it.
		boolean isEmpty = true;

		// 保存数据
		mOldPsd = et_oldPsd.getText().toString().trim();
		mNewPsd = et_newPsd.getText().toString().trim();
		mRepeatPsd = et_repeatPsd.getText().toString().trim();

		// 旧密码为空
		if (TextUtils.isEmpty(mOldPsd)) {
			// 开启执行动画
			startAnimation(et_oldPsd);

			// 开启震动报警
			vibrator();

			// The checks run in order and stop at the first failure, so an empty old password
			// hides any problem with the new ones. For example, old "" with new "a" and repeat "b"
			// reports only the missing old password.
			ToastUtil.makeText(getApplicationContext(), "旧密码不能为空");

		} else if (TextUtils.isEmpty(mNewPsd)) {
			startAnimation(et_newPsd);

			vibrator();
			ToastUtil.makeText(getApplicationContext(), "新密码不能为空");

		} else if (!mNewPsd.equals(mRepeatPsd)) {
			// A mismatch shakes both new-password fields. The comparison is made after trimming,
			// so " abc" and "abc " count as equal.
			startAnimation(et_newPsd);
			startAnimation(et_repeatPsd);

			vibrator();
			ToastUtil.makeText(getApplicationContext(), "两次密码输入不一致");

		} else {
			isEmpty = false;
		}

		return isEmpty;
	}

	/**
	 * 抖动动画
	 */
	private void startAnimation(EditText view) {
		Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
		view.startAnimation(shakeAnimation);
	}

	/**
	 * 震动报警
	 */
	private void vibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 100 milliseconds.
		vibrator.vibrate(100);
	}

}
