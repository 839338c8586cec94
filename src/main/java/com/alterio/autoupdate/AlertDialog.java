/*
 * Wraps an Android Dialog used as a message box with yes/no buttons and optional progress views.
 * The constructor creates the dialog with a style looked up by name. initDialog inflates the
 * layout, sizes and places the window, and caches its views. The other methods show, hide, cancel,
 * dismiss or fill it. initDialog must run before setMessage, setTitle or the button getters, since
 * those fields stay null until it has found the views.
 */
package com.alterio.autoupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AlertDialog {

	private Context context;
	/**
	 * Created in the constructor, so show, hide, cancel and isShowing work even before initDialog;
	 * only the view fields wait for it.
	 */
	private Dialog dialog;

	private TextView strMessage;
	private TextView strTitle;
	private TextView strFlowSize;
	private Button alertyes;
	private Button alertno;

	private TextView strProportion;
	private TextView strProgressSize;
	private ProgressBar progressBar;

	// 取消时关闭对话框
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog)
		{
			dialog.dismiss();
		}
	};

	/**
	 * @Description: 构造函数
	 * @param context
	 */
	public AlertDialog(Context context)
	{
		this.context = context;
		dialog = new Dialog(context,
				ResourceUtil.getStyleId(context, "ddl_dialog"));
	}

	/**
	 * @Description: 关闭对话框
	 */
	public void colseDialog()
	{
		dialog.dismiss();
	}

	/**
	 * @Description: 得到否定的按钮
	 * @return
	 */
	public Button getButtonNo()
	{
		// Null until initDialog has run.
		return alertno;
	}

	/**
	 * @Description: 得到确定按钮
	 * @return
	 */
	public Button getButtonYes()
	{
		return alertyes;
	}

	/**
	 * @Description: 隐藏对话框
	 */
	public void hiddenDialog()
	{
		// Hiding keeps the dialog attached, so myDialogShow can bring it back as it was, unlike
		// colseDialog, which dismisses it.
		dialog.hide();
	}

	/**
	 * @Description:初始化对话框
	 */
	public void initDialog()
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceUtil.getLayoutId(context,
				"alertdialog"), null);

		// An empty BitmapDrawable replaces the style's window background, so only the inflated
		// layout's own backgrounds show.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		DisplayMetrics dm = new DisplayMetrics();
		Display d = window.getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		// width takes the longer screen side and height the shorter one, whatever the orientation,
		// so the box is sized as if in landscape.
		int width = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels
				: dm.heightPixels;
		int height = (dm.heightPixels > dm.widthPixels) ? dm.widthPixels
				: dm.heightPixels;

		// Three quarters of each side, offset from the top-left gravity to centre it: on a
		// 1920x1080 display the dialog is 1440x810 at x 240, y 135.
		int mWidth = width * 3 / 4;
		int mHeight = height * 3 / 4;
		lp.x = (width - mWidth) / 2;
		lp.y = (height - mHeight) / 2;
		lp.width = mWidth;
		lp.height = mHeight;
		// Alpha 0.8 makes the whole dialog window slightly see-through.
		lp.alpha = 0.8f;

		window.setAttributes(lp);

		strMessage = (TextView) view.findViewById(ResourceUtil.getId(context,
				"alertstrMessage"));
		strMessage.getPaint().setFakeBoldText(true);
		strTitle = (TextView) view.findViewById(ResourceUtil.getId(context,
				"alertTitle"));
		strTitle.getPaint().setFakeBoldText(true);
		strFlowSize = (TextView) view.findViewById(ResourceUtil.getId(context,
				"alertflowsize"));
		alertyes = (Button) view.findViewById(ResourceUtil.getId(context,
				"alertyes"));
		alertno = (Button) view.findViewById(ResourceUtil.getId(context,
				"alertno"));
		strProportion = (TextView) view.findViewById(ResourceUtil.getId(context,
				"progressProportion"));
		strProgressSize = (TextView) view.findViewById(ResourceUtil.getId(context,
				"progressSize"));
		progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(context,
				"down_pDialog"));
		// Flow size, progress text and progress bar start hidden, so the dialog opens as a plain
		// message box.
		strFlowSize.setVisibility(View.GONE);
		strProgressSize.setVisibility(View.GONE);
		strProportion.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// The back key and outside touches can't close it; myDialogCancel and colseDialog still
		// can.
		dialog.setCancelable(false);
	}

	/**
	 * @Description: 判断进度对话框是否在显示
	 * @return 是否在显示
	 */
	public boolean isShowing()
	{
		return dialog.isShowing();
	}

	/**
	 * @Description: 取消对话框
	 */
	public void myDialogCancel()
	{
		// Goes through the dialog's cancel path, firing any attached cancel listener, before it is
		// dismissed.
		dialog.cancel();
	}

	/**
	 * @Description: 显示对话框
	 */
	public void myDialogShow()
	{
		dialog.show();
	}

	/**
	 * @Description: 设置消息内容
	 * @param strInfo
	 */
	public void setMessage(String strInfo)
	{
		strMessage.setText(strInfo);
	}

	/**
	 * @Description: 设置标题
	 * @param strTitle
	 */
	public void setTitle(String strTitle)
	{
		this.strTitle.setText(strTitle);
	}

}
