/*
 * Shows one app entry as a logo, a title and a description: the constructor inflates the row
 * layout into this RelativeLayout, binds its three child views through annotation injection, reads
 * title and des from the XML attributes, and then fills the views. The three steps must run in
 * that order, since setAttrs writes to the injected views and uses the attribute values read just
 * before it.
 */
package com.zentator.chaping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentator.chaping.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 应用自定义控件ItemView
 */
public class AppItemView extends RelativeLayout {
	@ViewInject(R.id.app_logo)
	private ImageView app_logo;
	@ViewInject(R.id.app_title)
	private TextView app_title;
	@ViewInject(R.id.app_des)
	private TextView app_des;

	/**
	 * title and des are looked up only under this namespace, so attributes written under another
	 * prefix are not found.
	 */
	private static final String NAME_SPACE = "http://schemas.android.com/apk/res/com.zentator.chaping";
	private String mTitle;
	private String mDes;
	private String mLOGO;

	public AppItemView(Context context) {
		this(context, null);
	}

	public AppItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		/** 初始化布局 */
		initView(context);
		/** 获取自定义属性的值 */
		initAttrs(attrs);
		/** 为控件设置属性 */
		setAttrs();
	}

	/**
	 * 为控件设置属性
	 */
	private void setAttrs() {
		app_title.setText(mTitle);
		app_des.setText(mDes);
		// Only an exact match of one of these four titles sets a logo; any other title, including
		// null, leaves the background the layout gives.
		if ("捷径系统".equals(mTitle)) {
			app_logo.setBackgroundResource(R.drawable.app_jiejing_system);
		} else if ("联登智能家居".equals(mTitle)) {
			app_logo.setBackgroundResource(R.drawable.app_zentator_smart_home);
		} else if ("差评".equals(mTitle)) {
			app_logo.setBackgroundResource(R.drawable.app_chapping);
		} else if ("团会员".equals(mTitle)) {
			app_logo.setBackgroundResource(R.drawable.app_tuanhuiyuan);
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.app_item_view, this);
		ViewUtils.inject(this,view);
	}

	/**
	 * 获取自定义属性的值
	 */
	private void initAttrs(AttributeSet attrs) {
		if (attrs == null) return;
		mTitle = attrs.getAttributeValue(NAME_SPACE, "title");
		mDes = attrs.getAttributeValue(NAME_SPACE, "des");
	}
}
