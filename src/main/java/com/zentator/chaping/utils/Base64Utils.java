/*
 * Converts between Android Bitmaps and Base64 text. bitmapToBase64 compresses the bitmap to JPEG
 * at quality 100 in memory and Base64-encodes the bytes, and base64ToBitmap decodes the text and
 * lets BitmapFactory rebuild a Bitmap, so a round trip yields a JPEG-recompressed image.
 */
package com.zentator.chaping.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Utils {



    /***
     * 将Bitmap转换成Base64编码
     */
    public static String bitmapToBase64(Bitmap bit) {
        // Stays null when bit is null or compression throws, so callers must expect a null result.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bit != null) {
                baos = new ByteArrayOutputStream();
                bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                // Reading after close works because closing a ByteArrayOutputStream leaves its
                // buffer intact.
                byte[] bytes = baos.toByteArray();
                result = Base64.encodeToString(bytes, Base64.DEFAULT);
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
