/*
 * Encodes a bitmap to JPEG bytes in memory at quality 100, the highest the platform accepts.
 */
package com.zentator.chaping.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/**
	 * Bitmap转字节数组（JPEG）
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The boolean result of compress is not checked. The method returns whatever bytes were
		// written.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
