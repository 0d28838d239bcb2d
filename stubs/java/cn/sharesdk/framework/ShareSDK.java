/*
 * Stand-in for ShareSDK (cn.sharesdk), which no package registry serves: a plain share service that hands the
 * text to the system share sheet. Only the members this app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Empty in this stub, unlike ShareSDK, where this call sets up the SDK before any sharing.
     */
    public static void initSDK(Context context) {
    }
}
