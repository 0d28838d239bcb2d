/*
 * A focusable popup that is dismissed by touches outside it, showing an inflated layout. It is
 * fully set up in the constructor, so callers only choose where to show it.
 */
package base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class LDPopwindow extends PopupWindow {

	private Context context;
	private int layoutId;
	public View contentView;

	/**
	 * 只需要实例化
	 * @param context Context
	 * @param layoutId 里面的内容布局id
	 */
	public LDPopwindow(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
		this.context = context;
		initView();
		popSetting();
	}

	private void initView() {

		contentView = LayoutInflater.from(context).inflate(layoutId, null);
		// Measuring with unspecified specs gives the content a size before it is shown, so callers
		// can read its measured width and height to place it.
		contentView.measure(0, 0);
	}

	public void popSetting(){
		setContentView(contentView);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		//防止虚拟软键盘被弹出菜单遮住 
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// A transparent background keeps the popup's look while giving the window a background.
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
	}

}
