/*
 * Registration screen: the user enters a phone number, requests an SMS code, types a password
 * twice and accepts the legal terms before submitting. Every click first copies the trimmed field
 * texts into the m-fields through initData. Both the code request and registration read those
 * copies rather than the views. Requesting a code starts CountTimer, which keeps the button
 * disabled and shows the seconds left for one minute. A successful registration opens
 * LoginActivity and passes on the WHICHTOLOGIN value received at creation. Leaving by the back
 * icon or the back key also returns to LoginActivity.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.jsonbean.ResponseStringData;
import com.zentator.chaping.utils.ConstantValue;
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

public class RegisterActivity extends Activity {
	@ViewInject(R.id.cb_read_and_agree)
	private CheckBox cb_read_and_agree;
	@ViewInject(R.id.et_phone_register)
	private EditText et_phone_register;
	@ViewInject(R.id.et_sms_confirm_num)
	private EditText et_sms_code;
	@ViewInject(R.id.et_set_psd)
	private EditText et_set_psd;
	@ViewInject(R.id.et_confirm_psd)
	private EditText et_confirm_psd;
	@ViewInject(R.id.btn_get_confirm_num_register)
	private Button btn_get_confirm_num;

	/**
	 * Copies of the four input fields, refreshed by initData before each validation or request.
	 */
	private String mPhone;
	private String mSmsCode;
	private String mSetPsd;
	private String mRepeatPsd;
	/**
	 * Created anew on each code request. onDestroy cancels the last one so its ticks stop touching
	 * the button after the screen is gone.
	 */
	private CountTimer mCountTimer;
	/**
	 * Entry value from the starting intent, 0 when the extra is absent, forwarded unchanged to
	 * LoginActivity after registration succeeds.
	 */
	private int mWhichToLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		mWhichToLogin = getIntent().getIntExtra(ConstantValue.WHICHTOLOGIN, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountTimer != null) mCountTimer.cancel();
	}

	@OnClick({ R.id.iv_register_back, R.id.btn_get_confirm_num_register,
			R.id.legal_duty, R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_register_back:
			// Hides the keyboard only when some view holds focus, because the window token is
			// taken from that view.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			overridePendingTransition(R.anim.next_in_left, R.anim.current_out_right);
			finish();
			break;
		// 点击 获取
		case R.id.btn_get_confirm_num_register:
			// 获取数据
			initData();
			// 验证
			if (!TextUtils.isEmpty(mPhone)) {
				if (isMobileNO(mPhone)) {
					// 开启倒计时
					mCountTimer = new CountTimer(60 * 1000, 1000);
					mCountTimer.start();
					// 获取验证码
					getPhoneCode();
				} else {
					ToastUtil.makeText(this, "手机号格式错误");
				}
			} else {
				ToastUtil.makeText(this, "手机号不能为空");
			}
			break;
		// 差评法律责任
		case R.id.legal_duty:
			startActivity(new Intent(getApplicationContext(), LegalActivity.class));
			break;
		// 下一步
		case R.id.btn_next:
			// Refresh the copies so notEmpty and postRegister see the current field text.
			initData();
			String finalPhone = et_phone_register.getText().toString().trim();
			if (notEmpty(finalPhone)) {
				postRegister();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failing one shows its message: agreement box,
	 * phone present, phone equal to the mPhone copy, SMS code, password, repeated password, then
	 * equality of the two passwords. It returns true only when all of them pass. An empty code or
	 * password field is also shaken, and the phone vibrates.
	 */
	private boolean notEmpty(String finalPhone) {
		if (!cb_read_and_agree.isChecked()) {
			ToastUtil.makeText(this, "请阅读并接受差评评价法律责任");
		} else if (TextUtils.isEmpty(finalPhone)) {
			ToastUtil.makeText(this, "手机号不能为空");
		} else if (!finalPhone.equals(mPhone)) {
			ToastUtil.makeText(this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(mSmsCode)) {
			startAnimation(et_sms_code);
			vibrator();
			ToastUtil.makeText(this, "验证码不能为空");
		} else if (TextUtils.isEmpty(mSetPsd)) {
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
			return true;
		}
		return false;
	}

	/**
	 * Posts the phone copy with Type "1" and toasts the Msg from the parsed reply, whatever the
	 * outcome reported in it. A network failure shows a generic error toast instead.
	 */
	private void getPhoneCode() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Phone", mPhone);
		params.addBodyParameter("Type", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.service.example/api/Public/GetPhoneCode", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						ToastUtil.makeText(getApplicationContext(), "请求数据失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						ResponseStringData object = new Gson().fromJson(json,
								ResponseStringData.class);
						ToastUtil.makeText(getApplicationContext(),
								object.getMsg());
					}
				});
	}

	/**
	 * Sends the phone, the confirmed password, the SMS code and the device ID from
	 * TelephonyManager. The reply's Msg is always toasted. Only Code 1 continues to LoginActivity
	 * and closes this screen; any other code leaves the form open for correction. A body that is
	 * not valid JSON is only logged.
	 */
	private void postRegister() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Phone", mPhone);
		params.addBodyParameter("Password", mRepeatPsd);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();
		params.addBodyParameter("DeviceID", DEVICE_ID);
		params.addBodyParameter("Code", mSmsCode);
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
							String msg = jsonObject.getString("Msg");
							int Code = jsonObject.getInt("Code");
							ToastUtil.makeText(getApplicationContext(), msg);
							// 注册成功。跳转到登录界面
							if(Code == 1){
								Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
								intent.putExtra(ConstantValue.WHICHTOLOGIN, mWhichToLogin);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void initData() {
		mSetPsd = et_set_psd.getText().toString().trim();
		mRepeatPsd = et_confirm_psd.getText().toString().trim();
		mSmsCode = et_sms_code.getText().toString().trim();
		mPhone = et_phone_register.getText().toString().trim();
	}

	/**
	 * Accepts exactly 11 digits whose first digit is 1 and second is 3 to 9. For example,
	 * 13812345678 passes, while 12812345678 or a 10-digit number fails. Null or empty input
	 * returns false before any matching.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	// 返回键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads to LoginActivity with the same slide animation as the back icon. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			overridePendingTransition(R.anim.next_in_left, R.anim.current_out_right);
			finish();
		}
		return false;
	}

	/**
	 * Shakes the given field with the R.anim.shake animation.
	 */
	private void startAnimation(EditText editText) {
		Animation shake = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.shake);
		editText.startAnimation(shake);
	}

	/**
	 * Vibrates for 100 ms as feedback on a rejected field.
	 */
	private void vibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}

	/* 定时器 */
	public class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: 42500 ms shows 42. Each tick also sets the
			// pressed background and makes the button unclickable.
			btn_get_confirm_num.setText(millisUntilFinished / 1000
					+ "秒后重新发送");
			btn_get_confirm_num.setBackgroundResource(R.drawable.btn_light_press);
			btn_get_confirm_num.setClickable(false);
		}

		@Override
		public void onFinish() {
			// Restores the original label, selector background and clickability once the minute
			// ends.
			btn_get_confirm_num.setText("获取验证码");
			btn_get_confirm_num
					.setBackgroundResource(R.drawable.seletor_get_check_code);
			btn_get_confirm_num.setClickable(true);
		}
	}
}
