/*
 * Sets a password for the phone number and code received from the starting intent, then submits
 * them with the device ID to the register endpoint. onClick checks the two password fields in
 * order and calls postRegister only when both are filled and equal. The server's Msg is toasted
 * whatever its Code, and the screen stays open afterwards.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.zentator.chaping.R;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPsdActivity extends Activity {
	/**
	 * Phone number and code from the intent extras; each is null if the caller did not supply it.
	 */
	private String mPhone;
	private String mCode;
	@ViewInject(R.id.et_set_psd)
	private EditText et_set_psd;
	@ViewInject(R.id.et_confirm_psd)
	private EditText et_confirm_psd;
	/**
	 * Trimmed copies of the two password fields, read again on each submit click.
	 */
	private String mSetPsd;
	private String mRepeatPsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_psd);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		mPhone = intent.getStringExtra("Phone");
		mCode = intent.getStringExtra("Code");
	}

	@OnClick({ R.id.set_psd_back, R.id.btn_set_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_psd_back:
			// Closes the screen without sending anything.
			finish();
			break;
		case R.id.btn_set_login:
			mSetPsd = et_set_psd.getText().toString().trim();
			mRepeatPsd = et_confirm_psd.getText().toString().trim();

			// The first failing check wins: empty password, then empty repeat, then mismatch. An
			// empty field is also shaken, and the phone vibrates.
			if (TextUtils.isEmpty(mSetPsd)) {
				startAnimation(et_set_psd);
				vibrator();
				ToastUtil.makeText(this, "请填入密码");
			} else if (TextUtils.isEmpty(mRepeatPsd)) {
				startAnimation(et_confirm_psd);
				vibrator();
				ToastUtil.makeText(this, "请再次填入密码");
			} else if (!mSetPsd.equals(mRepeatPsd)) {
				vibrator();
				ToastUtil.makeText(this, "两次输入的密码不一致");
			} else {
				postRegister();
			}

			break;
		}
	}

	/**
	 * Posts the phone, the confirmed password, the device ID from TelephonyManager and the stored
	 * code. Both Code outcomes toast the server's Msg. A reply that cannot be parsed, or a network
	 * failure, shows a generic error toast.
	 */
	private void postRegister() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Phone", mPhone);
		params.addBodyParameter("Password", mRepeatPsd);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		params.addBodyParameter("DeviceID", DEVICE_ID);
		params.addBodyParameter("Code", mCode);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.service.example/api/Users/Register", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						ToastUtil.makeText(getApplicationContext(), "请求数据失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (jsonObject.getInt("Code") == 1) {
								String msg = jsonObject.getString("Msg");
								ToastUtil.makeText(getApplicationContext(), msg);
							} else {
								String msg = jsonObject.getString("Msg");
								ToastUtil.makeText(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.makeText(getApplicationContext(), "请求数据失败");
						}
					}
				});
	}

	/**
	 * Shakes the given field with R.anim.shake.
	 */
	private void startAnimation(EditText editText) {
		Animation shake = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.shake);
		editText.startAnimation(shake);
	}

	private void vibrator() {
		// Vibrates for 100 ms as feedback on invalid input.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}
}
