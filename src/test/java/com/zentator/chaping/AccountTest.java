/*
 * Drives the account screens under Robolectric against Backend. Each test makes a fresh user or
 * phone number, types into EditTexts and clicks the screen's button. It then checks the activity
 * started or the toast shown, and uses direct api calls to check what Backend now accepts. Screens
 * are chained by building the next activity from the Intent the previous one started, so extras
 * such as WHICHTOLOGIN travel the way the app passes them. Sign-in state lives in MyApplication's
 * static fields, which AppTest clears before every test.
 */
package com.zentator.chaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.zentator.chaping.activity.ChangePsdActivity;
import com.zentator.chaping.activity.FindBackPsdActivity1;
import com.zentator.chaping.activity.LegalActivity;
import com.zentator.chaping.activity.LoginActivity;
import com.zentator.chaping.activity.MainActivity;
import com.zentator.chaping.activity.RegisterActivity;
import com.zentator.chaping.activity.SetPsdActivity;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.fragment.OupingFragment;
import com.zentator.chaping.utils.ConstantValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Sign in, register, set, find back and change the password, through the stand-in. */
public class AccountTest extends AppTest {

    @Test
    public void signInFromTheReviewsTabLandsOnThatTab() {
        User user = newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_rb_my_comment).performClick();
        // Signed out, the reviews tab starts the login screen. That intent is handed unchanged to
        // LoginActivity, and the test later checks that signing in brings MainActivity back on the
        // same tab.
        Intent toLogin = shadowOf(main).getNextStartedActivity();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.et_phoneNum_login, user.phone);
        type(login, R.id.et_psd_login, user.password);
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives as an HTTP callback on the main looper, so nextStarted runs the
        // looper until the next activity is started instead of reading it at once.
        Intent back = nextStarted(login);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(user.id, MyApplication.UserInfo.getID());

        // MainActivity is built from the Intent the login screen sent back. The assertion is that
        // this Intent alone puts OupingFragment in the content frame.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertTrue(signedIn.getSupportFragmentManager().findFragmentById(R.id.main_fl_fragment_content) instanceof OupingFragment);
    }

    @Test
    public void wrongPasswordToastsTheMessage() {
        User user = newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phoneNum_login, user.phone);
        type(login, R.id.et_psd_login, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("手机号或密码错误");
        // signOut nulled UserInfo before the test, so null here means the refused login stored
        // nothing.
        assertNull(MyApplication.UserInfo);
    }

    /** Fills the register form with the code the stand-in sent; answers the activity. */
    private static RegisterActivity registerForm(String phone, String password, String repeat) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_register, phone);
        register.findViewById(R.id.btn_get_confirm_num_register).performClick();
        // Waiting for the toast means the code request has been answered before lastCode reads the
        // code. The 1 passed to lastCode matches the code kind this form requested.
        waitForToast("验证码已发送");
        type(register, R.id.et_sms_confirm_num, Backend.get().lastCode(phone, 1));
        type(register, R.id.et_set_psd, password);
        type(register, R.id.et_confirm_psd, repeat);
        ((CheckBox) register.findViewById(R.id.cb_read_and_agree)).setChecked(true);
        // The agreement box is checked first, so only the phone, code and passwords decide what
        // the next button does. The activity is returned without waiting, and each caller waits
        // for its own outcome.
        register.findViewById(R.id.btn_next).performClick();
        return register;
    }

    @Test
    public void registerWithTheIssuedCodeThenSignIn() {
        String phone = newPhone();
        RegisterActivity register = registerForm(phone, "secret1", "secret1");
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        // Across these tests a Users/Login Code of 1 is taken as success and 0 as refusal.
        assertEquals(1, login(phone, "secret1").get("Code").getAsInt());

        // The legal link opens LegalActivity, and its back control must finish that screen.
        register.findViewById(R.id.legal_duty).performClick();
        Intent legal = shadowOf(register).getNextStartedActivity();
        assertEquals(LegalActivity.class.getName(), legal.getComponent().getClassName());
        LegalActivity legalPage = start(LegalActivity.class, legal);
        legalPage.findViewById(R.id.back_legal).performClick();
        assertTrue(legalPage.isFinishing());
    }

    @Test
    public void differingRepeatPasswordSendsNothing() {
        String phone = newPhone();
        registerForm(phone, "secret1", "secret2");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time lets any request the form might have sent land. Login then
        // still fails, and a new code request for the same phone still succeeds.
        idle(500);
        assertEquals(0, login(phone, "secret1").get("Code").getAsInt());
        assertEquals(1, api("Public/GetPhoneCode", "Phone", phone, "Type", "1").get("Code").getAsInt());
    }

    @Test
    public void setPasswordRegistersThePhone() {
        String phone = newPhone();
        api("Public/GetPhoneCode", "Phone", phone, "Type", "1");
        // SetPsdActivity receives the phone and issued code as extras rather than from a form.
        Intent intent = new Intent().putExtra("Phone", phone).putExtra("Code", Backend.get().lastCode(phone, 1));
        SetPsdActivity set = Robolectric.buildActivity(SetPsdActivity.class, intent).setup().get();
        type(set, R.id.et_set_psd, "secret3");
        type(set, R.id.et_confirm_psd, "secret3");
        set.findViewById(R.id.btn_set_login).performClick();
        waitForToast("注册成功");
        assertEquals(1, login(phone, "secret3").get("Code").getAsInt());
    }

    @Test
    public void findBackThePasswordThenSignIn() {
        User user = newUser();
        // The WHICHTOLOGIN value 2 goes in here and must come back on the Intent to LoginActivity,
        // as checked below.
        Intent intent = new Intent().putExtra(ConstantValue.WHICHTOLOGIN, 2);
        FindBackPsdActivity1 find = Robolectric.buildActivity(FindBackPsdActivity1.class, intent).setup().get();
        type(find, R.id.et_phone_findback, user.phone);
        find.findViewById(R.id.btn_get_sms_code_findback).performClick();
        waitForToast("验证码已发送");
        // This code comes from the request made on this screen, so it is read with kind 2 rather
        // than the 1 used for registration.
        type(find, R.id.et_sms_code_findback, Backend.get().lastCode(user.phone, 2));
        type(find, R.id.et_new_psd_findback, "newpass");
        type(find, R.id.et_repeat_psd_findback, "newpass");
        find.findViewById(R.id.btn_ok_findback).performClick();
        Intent toLogin = nextStarted(find);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(2, toLogin.getIntExtra(ConstantValue.WHICHTOLOGIN, 0));
        assertEquals(1, login(user.phone, "newpass").get("Code").getAsInt());
        // After the reset, the old password must be refused.
        assertEquals(0, login(user.phone, user.password).get("Code").getAsInt());
    }

    @Test
    public void changeThePasswordThenSignIn() {
        User user = newUser();
        // signIn fills MyApplication's static fields directly, giving ChangePsdActivity a token
        // without going through the login screen.
        signIn(user);
        ChangePsdActivity change = Robolectric.buildActivity(ChangePsdActivity.class).setup().get();
        type(change, R.id.et_old_psd, user.password);
        type(change, R.id.et_new_psd, "changed");
        type(change, R.id.et_repeat_psd, "changed");
        change.findViewById(R.id.save_change_psd).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals(1, login(user.phone, "changed").get("Code").getAsInt());
    }
}
