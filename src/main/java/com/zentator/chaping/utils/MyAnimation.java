/*
 * Applies slide transitions to an Activity; call it right after startActivity or finish, because
 * overridePendingTransition only affects the transition that has just started.
 */
package com.zentator.chaping.utils;

import android.app.Activity;

import com.zentator.chaping.R;

public class MyAnimation {
    /**
     *从左向右滑
     * 自定义退出效果
     */
    public static void overRideBack(Activity act){
        act.overridePendingTransition(R.anim.next_in_left, R.anim.current_out_right);
    }

    /**
     * 从右向左滑
     * 自定义进入效果
     */
    public static void overRideInto(Activity act){
        act.overridePendingTransition(R.anim.next_in_right, R.anim.current_out_left);
    }
}
