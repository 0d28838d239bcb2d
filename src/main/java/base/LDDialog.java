/*
 * Inflates a given layout and shows it at once, as soon as it is constructed, inside a separate
 * AlertDialog built with the app's dialog theme. The window of that inner dialog is kept in w, so
 * the position and animation setters, called after construction, change the dialog that is already
 * on screen.
 */
package base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zentator.chaping.R;

public class LDDialog extends AlertDialog{
	private Context context;
	private int layoutId;
	protected AlertDialog ldDialog;
	protected View contentView;
	private Window w;

	/**
	 * 实例化后即显示对话框
	 * @param context Context
	 * @param layoutId 里面的内容布局id
	 * 
	 */
	public LDDialog(Context context, int layoutId) {
		super(context);
		this.context = context;
		this.layoutId = layoutId;
		initView();
	}

	private void initView() {

		contentView = LayoutInflater.from(context).inflate(layoutId,null);
		// The dialog shown is this builder-made instance, not the LDDialog object itself.
		ldDialog = new AlertDialog.Builder(context,R.style.Dialog_Theme).create();
		ldDialog.show();
		// The inflated content replaces the window's content after show().
		ldDialog.getWindow().setContentView(contentView);
		ldDialog.setCanceledOnTouchOutside(true);
		w = ldDialog.getWindow();
		// 允许对话框获取焦点并弹出软键盘
		w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Clearing those flags lets EditTexts in the content take focus; this mode then opens the
		// keyboard with the dialog.
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

	/**
	 * 布局显示设置，如果没有特殊要求基本用不到这个方法
	 * @param gravity 对话框的位置，如居中、底部居中等
	 * @param width	宽度px值
	 * @param height 高度px值
	 */
	public void setDialogPosition(int gravity, int width, int height) {
		// Width and height are raw pixel values written into the window attributes and applied
		// straight away.
		w.setGravity(gravity);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = width;
		lp.height = height;
		w.setAttributes(lp);

	}

	/**
	 * 整个对话框窗口的动画设置
	 * @param styleId R.style.对话框的style id 需要在这个里面自定义
	 */
	public void setDialogAnimation(int styleId) {
		w.setWindowAnimations(styleId);
	}
}
