/*
 * Logs a user in by posting phone, password, device ID and local IPv4 address to the login
 * endpoint. On a success code it stores the returned user info and token in MyApplication's static
 * fields and in SpUtils, then opens MainActivity. The tab index from the WHICHTOLOGIN extra is
 * passed on to every screen opened through toActivity. Register and forgot-password links replace
 * this screen instead of stacking on top of it. Both the back control and the Back key lead to a
 * fresh MainActivity.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.ResponseLogin;
import com.zentator.chaping.jsonbean.UserInfo;
import com.zentator.chaping.utils.ConstantValue;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.SpUtils;
import com.zentator.chaping.utils.TelephoneUtil;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 登录页面
 */
public class LoginActivity extends Activity {

	@ViewInject(R.id.et_phoneNum_login)
	private EditText et_phone;
	@ViewInject(R.id.et_psd_login)
	private EditText et_psd;

	/**
	 * Defaults to 0 when the extra is absent. This class only passes the value on and never reads
	 * it.
	 */
	private int mWhichToLogin;	// 登录后回到哪个页卡：1评判，2编辑，3我的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		mWhichToLogin = getIntent().getIntExtra(ConstantValue.WHICHTOLOGIN, 0);
	}

	@OnClick({ R.id.btn_login, R.id.tv_register_now, R.id.forget_psd, R.id.exit_login_activity })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:	// 登录
			login();
			break;
		case R.id.tv_register_now:	// 立即注册
			toActivity(RegisterActivity.class);
			break;
		case R.id.forget_psd:	// 忘记密码
			toActivity(FindBackPsdActivity1.class);
			break;
		case R.id.exit_login_activity:	// 返回
			backToMain();
			break;
		}
	}

	/**
	 * Forwards mWhichToLogin and finishes this screen, so pressing back in the target does not
	 * return to login.
	 */
	private void toActivity(Class<?> cls) {
		Intent intent = new Intent(getApplicationContext(), cls);
		intent.putExtra(ConstantValue.WHICHTOLOGIN, mWhichToLogin);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录，成功后保存用户信息并回到主页面相应的页卡
	 */
	private void login() {
		final String phone = et_phone.getText().toString().trim();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		RequestParams params = new RequestParams();
		params.put("Phone", phone);
		params.put("Password", et_psd.getText().toString().trim());
		params.put("DeviceID", tm.getDeviceId());
		params.put("IP", TelephoneUtil.getLocalIpAddress());
		HttpClientUtils.post(ConstantValue.URL_LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				// Only code 1 counts as success. Any other code shows the server's message and
				// leaves the user on this screen with the input intact.
				if (JsonUtils.getIntCode(result) == 1) {
					ResponseLogin object = new Gson().fromJson(result, ResponseLogin.class);
					UserInfo userInfo = object.getUserInfo();
					// The static fields are set before navigation so MainActivity sees the login
					// at once. The SpUtils calls store a separate copy of the user info and token.
					MyApplication.UserInfo = userInfo;
					MyApplication.Token = object.getToken();
					MyApplication.Phone = phone;
					SpUtils.saveUserInfo(getApplicationContext(), userInfo);
					SpUtils.saveToken(getApplicationContext(), object.getToken());
					toActivity(MainActivity.class);
				} else {
					ToastUtil.makeText(getApplicationContext(), JsonUtils.getMsg(result));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Covers network and HTTP-level failures. The status code and body are ignored and
				// a fixed toast is shown.
				ToastUtil.makeText(getApplicationContext(), ConstantValue.REQUEST_ERROR_TOAST);
			}
		});
	}

	/**
	 * Starts MainActivity without the WHICHTOLOGIN extra.
	 */
	private void backToMain() {
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
		finish();
	}

	// 返回键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMain();
		}
		// Returns false for every key, and super.onKeyDown is never called, including for Back
		// after it has navigated.
		return false;
	}
}
