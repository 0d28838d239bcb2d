/*
 * Feedback screen with a text field and an image view. Tapping the image opens a dialog that
 * launches either the camera or a JPEG picker for a result. Back hides the soft keyboard before
 * finishing. Results arriving in onActivityResult are only passed on to the superclass.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zentator.chaping.R;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 意见反馈
 * 
 */
public class OpinionFeedbackActivity extends Activity {
	
	@ViewInject(R.id.et_feedback)
	private EditText et_feedback;
	@ViewInject(R.id.iv_image_feedback)
	private ImageView iv_image;
	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 解决键盘压缩界面的问题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_opinion_feedback);
		// Runs after setContentView because injection looks up views in the content just set; it
		// also binds the @OnClick handler.
		ViewUtils.inject(this);	// 注入view和事件
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({ R.id.back_feedback, R.id.submit_feedback, R.id.iv_image_feedback })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_feedback:	// 返回
			// Hiding first keeps the keyboard from staying on screen after the activity is gone.
			hideIM();	// 隐藏软键盘
			finish();
			break;
		case R.id.iv_image_feedback:	// 获取图片
			showPhotoDialog();
			break;
			
		default:
			break;
		}
	}

	/**
	 * 选择图片 
	 */
	private void showPhotoDialog() {
		CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The item index follows the items array: 0 is the gallery, 1 is the camera.
				if (item == 1) { // 拍照
					// The camera is launched only when external storage is mounted; otherwise a
					// toast asks for an SD card.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// 启动相机
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						// Request code 1 marks a camera result and 0 a gallery result, so
						// onActivityResult can tell them apart.
						startActivityForResult(getImageByCamera, 1);
					} else {
						ToastUtil.showToast(mActivity, "请插入SD卡");
					}

				} else { // 相册
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.addCategory(Intent.CATEGORY_OPENABLE);
					// Limits the picker to JPEG content; CATEGORY_OPENABLE asks only for items
					// that can be opened as a stream.
					getImage.setType("image/jpeg");
					startActivityForResult(getImage, 0);
				}
			}
		}).create();
		dlg.show();
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideIM(){
		// 获取输入法管理器
		InputMethodManager systemService = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus, so the check avoids calling
		// getWindowToken on null.
		if (this.getCurrentFocus() != null)
			systemService.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
