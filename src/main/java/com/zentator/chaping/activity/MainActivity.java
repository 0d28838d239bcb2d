/*
 * Main tabbed screen: checking a button in the radio group replaces the content area with a newly
 * built fragment for that tab. Three tabs need a logged-in user (MyApplication.UserInfo set).
 * Without one, the activity starts LoginActivity with a code naming the tab, then finishes itself.
 * When relaunched with that code, onCreate re-checks the matching tab. Back always vibrates, and a
 * second press within two seconds ends the process.
 */
package com.zentator.chaping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.fragment.EditFragment;
import com.zentator.chaping.fragment.HomeFragment;
import com.zentator.chaping.fragment.MoreFragment;
import com.zentator.chaping.fragment.MyFragment;
import com.zentator.chaping.fragment.OupingFragment;
import com.zentator.chaping.jsonbean.UserInfo;
import com.zentator.chaping.utils.ConstantValue;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用主页面
 * 
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Static and rebuilt on every tab change, because a FragmentTransaction can be committed only
	 * once.
	 */
	private static FragmentTransaction mTransaction;
	private Fragment mFragment;
	@ViewInject(R.id.main_rg)
	private RadioGroup main_rg;	
	/**
	 * Static so the static initStartFragment can reach it; it is assigned only by ViewUtils.inject
	 * in onCreate.
	 */
	@ViewInject(R.id.main_rb_home)
	public static RadioButton main_rb_home;
	@ViewInject(R.id.main_rb_my)
	private RadioButton rb_my;
	@ViewInject(R.id.main_rb_my_comment)
	private RadioButton rb_my_comment;
	@ViewInject(R.id.main_rb_edit)
	public static RadioButton rb_edit;
	
	/**
	 * True only during the two seconds after a first back press; the timer thread resets it.
	 */
	private static Boolean isExit = false;	// 判断是都双击退出
	public static UserInfo mUserInfo;		// 用户信息
	/**
	 * Tab code sent back from the login screen; 0 when the intent has no such extra.
	 */
	private int mWhichToLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Must run before the listener is set, since main_rg and the buttons are null until
		// injection fills them.
		ViewUtils.inject(this);	// 注入view和事件
		// Registered before the home button is checked, so that check goes through
		// onCheckedChanged and commits a HomeFragment.
		main_rg.setOnCheckedChangeListener(this);
		
		// 默认选中首例
		initStartFragment(0);

		mWhichToLogin = getIntent().getIntExtra(ConstantValue.WHICHTOLOGIN, 0);
		
		// 判断是否从登陆页面跳转过来，如果存在跳转，那么直接选中相应的fragment
		fromLoginBackToMain();
	}
	
	/**
	 * 默认选中
	 * @param index
	 */
	public static void initStartFragment(int index){
		main_rb_home.setChecked(true);
	}
	
	
	/**
	 * 判断是否需要从登陆页面跳转过来，如果存在跳转，那么直接选中相应的fragment
	 */
	private void fromLoginBackToMain() {
		// Example: with EDIT_TO_LOGIN, home is already checked from onCreate, so checking rb_edit
		// fires onCheckedChanged again and EditFragment replaces HomeFragment. For HOME_TO_LOGIN
		// and the default case, home is already checked, so no new change event fires.
		switch (mWhichToLogin) {
		case ConstantValue.HOME_TO_LOGIN:
			initStartFragment(0);
			break;
		case ConstantValue.OUPING_TO_LOPGIN:
			rb_my_comment.setChecked(true);
			break;
		case ConstantValue.EDIT_TO_LOGIN:
			rb_edit.setChecked(true);
			break;
		case ConstantValue.MY_TO_LOGIN:
			rb_my.setChecked(true);
			break;

		default:
			initStartFragment(0);
			break;
		}
		
	}
	
	/**
	 * 切换fragment
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// On the login-redirect paths this transaction is started but never committed, because the
		// method returns first.
		mTransaction = getSupportFragmentManager().beginTransaction();
		switch (checkedId) {
		case R.id.main_rb_home:	// 查看
			mFragment = new HomeFragment();
			break;
		case R.id.main_rb_my_comment:	// 我的评判
			// finish() keeps this instance from staying under the login screen. LoginActivity is
			// expected to relaunch MainActivity with the tab code read in onCreate.
			if (MyApplication.UserInfo == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra(ConstantValue.WHICHTOLOGIN, ConstantValue.OUPING_TO_LOPGIN);	// 1代表评判
				startActivity(intent);
				finish();
				return;
			}
			mFragment = new OupingFragment();
			break;
		case R.id.main_rb_edit:	// 编辑
			if (MyApplication.UserInfo == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra(ConstantValue.WHICHTOLOGIN, ConstantValue.EDIT_TO_LOGIN);	// 1：评判，2：编辑，3：我的
				startActivity(intent);
				finish();
				return;
			}
			mFragment = new EditFragment();
			break;
		case R.id.main_rb_my:	// 我的
			if (MyApplication.UserInfo == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra(ConstantValue.WHICHTOLOGIN, ConstantValue.MY_TO_LOGIN);
				startActivity(intent);
				finish();
				return;
			}
			mFragment = new MyFragment();
			break;
		case R.id.main_rb_more:	// 更多
			mFragment = new MoreFragment();
			break;
		default:
			break;
		}
		// replace drops the previous fragment, so every tab switch starts from a fresh fragment
		// with no kept state.
		mTransaction.replace(R.id.main_fl_fragment_content, mFragment);
		mTransaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// super.onKeyDown is never called, so the default back handling does not run; the activity
		// closes only through exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	// 监听“返回键”
			vibrator();
			exitBy2Click();
		}
		return false;
	}
	
	/**
	 * 双击退出程序
	 */
	private void exitBy2Click() {
		// First press: set the flag, show the hint, and schedule a reset after 2000 ms. A second
		// press inside that window finishes the activity and calls System.exit(0), ending the
		// whole process.
		if (!isExit) {
			isExit = true;
			ToastUtil.makeText(this, "再按一次退出程序");
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {	// 延时任务,2000ms=2s
				@Override
				public void run() {
					isExit = false;	// 取消退出
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
	
	/**
	 * 使手机振动
	 */
	private void vibrator(){
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 100 ms; this needs the VIBRATE permission in the manifest.
		vibrator.vibrate(100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("mylog", "MainActivity的onActivityResult方法被执行了~~~");
		// The fragment always receives the FLUSH codes, not the actual request and result codes,
		// so it reacts the same way to any returned result.
		mFragment.onActivityResult(ConstantValue.FLUSH_REQUESCODE, ConstantValue.FLUSH_RESULTCODE, data);
	}
	
}
