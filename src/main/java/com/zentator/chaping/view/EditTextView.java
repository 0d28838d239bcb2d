/*
 * Pairs a label with an input field: it inflates the edit_textview layout into this LinearLayout,
 * then sets the label text from the tv_name attribute and the field's hint from et_hint.
 */
package com.zentator.chaping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentator.chaping.R;

/**
 * EditTextview控件
 */
@SuppressLint("NewApi")
public class EditTextView extends LinearLayout {

	private static final String NAMESPACE = "http://schemas.android.com/apk/res/com.zentator.chaping";

	public EditTextView(Context context) {
		this(context, null);
	}

	public EditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View.inflate(context, R.layout.edit_textview, this);

		TextView tv = (TextView) findViewById(R.id.tv);
		

		EditText et = (EditText) findViewById(R.id.et_input_content);
		
		
		
		// With no attrs, as when built from code, both values are null, so the label and the hint
		// show nothing.
		String tvName = attrs == null ? null : attrs.getAttributeValue(NAMESPACE, "tv_name");
		tv.setText(tvName);
		
		
		String etHint = attrs == null ? null : attrs.getAttributeValue(NAMESPACE, "et_hint");
		et.setHint(etHint);

	}
}
