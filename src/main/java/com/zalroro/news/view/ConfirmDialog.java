/*
 * Shows a title and a message from the dialog_confirm layout, with an OK control and a cancel
 * control. Each control calls its listener and then dismisses the dialog. The title, the content
 * and the OK listener come in through the constructor and are applied in onCreate. The cancel
 * listener is optional and is set separately.
 */
package com.zalroro.news.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;

/**
 * 确认对话框
 * 
 */
public class ConfirmDialog extends Dialog {
	TextView tvTitle;
	TextView tvContent;
	TextView tvLeft;
	TextView tvRight;

	private OnCustomDialogListener customDialogListener; // 确定按钮被点击事件监听器
	OnCustomDialogListener onCancelClickListener;
	

	private String title;// 标题
	private String content;

	public ConfirmDialog(Context context, String title, String content,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.add_dialog);

		this.title = title;
		this.customDialogListener = customDialogListener;
		this.content = content;
	}

	/**
	 * Bound to the OK control. It runs the listener given to the constructor and then closes the
	 * dialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			customDialogListener.back(); // 返回事件
			dismiss();
		}
	};

	/**
	 * Views are looked up only after setContentView, so the title and content stored by the
	 * constructor are applied here, when the dialog is first shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_confirm);
		LinearLayout llParent = (LinearLayout) findViewById(R.id.llParent);
		AbViewUtil.scaleContentView(llParent);
		

		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvTitle.setText(title);

		tvContent = (TextView) findViewById(R.id.dialog_content);
		tvContent.setText(content);

		tvRight = (TextView) findViewById(R.id.dialog_btn_ok);
		tvLeft = (TextView) findViewById(R.id.dialog_btn_cancel);
		
		tvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a cancel listener, the tap only dismisses the dialog.
				if(onCancelClickListener != null){
					onCancelClickListener.back();
				}
				dismiss();
			}
		});

		// 确定按钮被点击事件
		tvRight.setOnClickListener(clickListener);
	}
	

	/**
	 * 设置取消事件
	 * @param onCancelClickListener
	 */
	public void setCancelClickListener(
			OnCustomDialogListener onCancelClickListener) {
		// The listener is read at tap time, so it may be set before or after the dialog is shown.
		this.onCancelClickListener = onCancelClickListener;
	}

	/**
	 * 自定义对话框接口
	 * 
	 */
	public interface OnCustomDialogListener {
		public void back();
	}

}
