/*
 * Shows short-duration toasts. showToast is only an alias for makeText.
 */
package com.zentator.chaping.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtil {

	public static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		makeText(context, text);
	}
}
