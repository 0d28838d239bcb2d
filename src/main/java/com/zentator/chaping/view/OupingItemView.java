/*
 * Inflates the same edit_textview layout as a label and input field, but sets only the label, from
 * the tv attribute; the field keeps whatever hint the layout gives it.
 */
package com.zentator.chaping.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentator.chaping.R;

/**
 * OupingItemView
 */
@SuppressLint("NewApi")
public class OupingItemView extends LinearLayout {

	/**
	 * tv is read only under this namespace, which differs from the one EditTextView uses.
	 */
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/com.zentator.negativecomment";

	public OupingItemView(Context context) {
		this(context, null);
	}

	public OupingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OupingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View.inflate(context, R.layout.edit_textview, this);

		TextView tv = (TextView) findViewById(R.id.tv);
		
		String tvName = attrs == null ? null : attrs.getAttributeValue(NAMESPACE, "tv");
		tv.setText(tvName);

	}
}
