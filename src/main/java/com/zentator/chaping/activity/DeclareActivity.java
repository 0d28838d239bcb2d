/*
 * Shows a static declaration screen from its layout, and closes the activity when its back button
 * is tapped, returning to the previous screen.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zentator.chaping.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DeclareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_declare);
        ViewUtils.inject(this);
    }

    /**
     * Only the back view is registered here, so the switch never receives any other id.
     */
    @OnClick({R.id.back_declare})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_declare:
                finish();
            default:
                break;
        }

    }
}
