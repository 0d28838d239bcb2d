/*
 * Resets a forgotten password by phone number in two requests. The code button checks the number,
 * starts a 60-second countdown that locks the button, and asks the server to send a code. The OK
 * button checks all four fields through notEmpty, then sends the phone, code and new password. The
 * WHICHTOLOGIN extra received at creation is passed back to LoginActivity on every way out: a
 * successful reset, the back arrow or the hardware back key. A failed check shakes the field in
 * question, vibrates briefly and shows a toast.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.zentator.chaping.R;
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

/**
 * 找回密码页面
 */

public class FindBackPsdActivity1 extends Activity {

    @ViewInject(R.id.btn_get_sms_code_findback)
    private Button btn_get_sms_code;

    @ViewInject(R.id.et_phone_findback)
    private EditText et_phone;
    @ViewInject(R.id.et_sms_code_findback)
    private EditText et_sms_code;
    @ViewInject(R.id.et_new_psd_findback)
    private EditText et_new_psd;
    @ViewInject(R.id.et_repeat_psd_findback)
    private EditText et_repeat_psd;

    /**
     * A new timer is created for each accepted code request. The button stays unclickable while it
     * runs, so a second timer cannot normally start before the first one finishes.
     */
    private CountTimer mCountTimer;

    private HttpUtils mHttpUtils;

    private String mPhone;
    private String mSmsCode;
    private String mNewPsd;
    private String mRepeatPsd;

    /**
     * This is 0 when the launching intent has no such extra, and it is passed unchanged to
     * LoginActivity.
     */
    private int mWhichToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_psd_1);
        ViewUtils.inject(this);

        mWhichToLogin = getIntent().getIntExtra(ConstantValue.WHICHTOLOGIN, 0);

    }

    /**
     * Button 点击
     */
    @OnClick({R.id.iv_back_findback, R.id.btn_get_sms_code_findback, R.id.btn_ok_findback})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back_findback:
                Intent backToLoginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                backToLoginIntent.putExtra(ConstantValue.WHICHTOLOGIN, mWhichToLogin);
                startActivity(backToLoginIntent);
                // Entering from the left and leaving to the right makes the return to login look
                // like backward navigation.
                overridePendingTransition(R.anim.next_in_left, R.anim.current_out_right);
                finish();
                break;
            case R.id.btn_get_sms_code_findback:
                mPhone = et_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(mPhone)) {
                    if (isMobileNO(mPhone)) {
                        // A total of 60000 ms with 1000 ms ticks gives about 60 updates of the
                        // seconds label before onFinish makes the button clickable again.
                        mCountTimer = new CountTimer(60000, 1000);
                        // The timer starts before the request is sent, so the button stays locked
                        // even if the request then fails.
                        mCountTimer.start();

                        mHttpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("Phone", mPhone);
                        params.addBodyParameter("Type", "2");
                        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/Public/GetPhoneCode", params, new RequestCallBack<String>() {

                            public void onFailure(HttpException error, String msg) {
                                ToastUtil.makeText(getApplicationContext(), "请求网络数据失败，请稍后再试。");
                            }

                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String jsonString;
                                try {
                                    jsonString = responseInfo.result;
                                    System.out.println(jsonString);
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    // Whatever Msg the server returns is shown, whether or not a
                                    // code was sent. A body without Msg, or one that is not JSON,
                                    // is only logged.
                                    String Msg = jsonObject.getString("Msg");
                                    ToastUtil.makeText(getApplicationContext(), Msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else {
                        ToastUtil.makeText(this, "手机号格式有误");
                    }
                } else {
                    ToastUtil.makeText(this, "手机号不能为空");
                }
                break;
            case R.id.btn_ok_findback:
                // notEmpty reads all four fields again, so the phone number sent is the one
                // currently typed, which may differ from the one the code was requested for.
                if (notEmpty()) {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("Phone", mPhone);
                    params.addBodyParameter("Code", mSmsCode);
                    // Sending the repeat field gives the same value as the new password, because
                    // notEmpty returns true only when the two are equal.
                    params.addBodyParameter("NewPassword", mRepeatPsd);
                    mHttpUtils = new HttpUtils();
                    mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/api/Users/ForgetPwd", params, new RequestCallBack<String>() {

                        public void onFailure(HttpException error, String msg) {
                            ToastUtil.makeText(getApplicationContext(), "请求网络数据失败，请稍后再试。");
                        }

                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String jsonString = responseInfo.result;
                            Log.e("Phone", mPhone);
                            Log.e("result", jsonString);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // getInt throws JSONException when Code is missing, which skips
                                // both the message and the navigation.
                                int Code = jsonObject.getInt("Code");
                                String Msg = jsonObject.getString("Msg");
                                ToastUtil.makeText(getApplicationContext(), Msg);
                                if (Code == 1) {// 如果返回Code=1，重新设置密码成功，则跳转到登录界面，携带mWhichToLogin参数
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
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
                break;
        }
    }

    /**
     * validate information if valid
     */
    private boolean notEmpty() {
        // The fields are trimmed into the member variables that the OK request then sends. The
        // checks run in order and stop at the first failure, so each tap shows only one toast.
        mPhone = et_phone.getText().toString().trim();
        mSmsCode = et_sms_code.getText().toString().trim();
        mNewPsd = et_new_psd.getText().toString().trim();
        mRepeatPsd = et_repeat_psd.getText().toString().trim();

        if (TextUtils.isEmpty(mPhone)) {

            startAnimation(et_phone);
            vibrator();
            ToastUtil.makeText(getApplicationContext(), "手机号不能为空");

        } else if (!isMobileNO(mPhone)) {

            startAnimation(et_phone);
            vibrator();
            ToastUtil.makeText(getApplicationContext(), "手机号格式不正确");

        } else if (TextUtils.isEmpty(mSmsCode)) {

            startAnimation(et_sms_code);
            vibrator();
            ToastUtil.makeText(getApplicationContext(), "验证码不能为空");

        } else if (TextUtils.isEmpty(mNewPsd)) {

            startAnimation(et_new_psd);
            vibrator();
            ToastUtil.makeText(getApplicationContext(), "新密码不能为空");

        } else if (TextUtils.isEmpty(mRepeatPsd)) {

            startAnimation(et_repeat_psd);
            vibrator();
            ToastUtil.makeText(getApplicationContext(), "请再次输入密码");

        } else if (!mNewPsd.equals(mRepeatPsd)) {

            // Both password fields shake, since either one could be the mistyped one.
            startAnimation(et_new_psd);
            startAnimation(et_repeat_psd);
            vibrator();
            ToastUtil.makeText(getApplicationContext(), "两次输入的密码不一致");

        } else {
            return true;
        }
        // This is reached after any failed check; only the final else returns true.
        return false;
    }


    /**
     * Accepts exactly eleven digits that start with 1 and have 3 to 9 as the second digit, because
     * matches needs the whole string to fit. For example, "13812345678" passes, while
     * "12812345678" or a twelve-digit number fails. Empty or null input returns false without
     * running the pattern.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3-9]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * use anim shake to tip user mistaken
     */
    private void startAnimation(EditText editText) {
        // The shake animation is loaded on every call and played only on the given field.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        editText.startAnimation(shake);
    }

    /**
     * vibrate the phone to warn user
     */
    private void vibrator() {
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // The phone vibrates for 100 ms.
        vib.vibrate(100);
    }

    /**
     * OnKeyDown 用于监听手机按键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like the back arrow: it opens LoginActivity with mWhichToLogin and the
        // same transition, then finishes. Other keys do nothing here, and the method returns false
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra(ConstantValue.WHICHTOLOGIN, mWhichToLogin);
            startActivity(intent);
            overridePendingTransition(R.anim.next_in_left, R.anim.current_out_right);
            finish();
        }
        return false;
    }

    /**
     * 倒计时内部类
     */
    public class CountTimer extends CountDownTimer {

        /**
         * Takes the total duration and the tick interval in milliseconds and passes them on to
         * CountDownTimer.
         */
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds the remaining time down, so 59400 ms shows as 59 seconds.
            // Each tick also applies the pressed background again and keeps the button
            // unclickable.
            btn_get_sms_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
            btn_get_sms_code.setBackgroundResource(R.drawable.btn_light_press);
            btn_get_sms_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Restores the label, the selector background and clickability, so the user can
            // request a new code.
            btn_get_sms_code.setText("获取验证码");
            btn_get_sms_code.setBackgroundResource(R.drawable.seletor_get_check_code);
            btn_get_sms_code.setClickable(true);
        }

    }

}
