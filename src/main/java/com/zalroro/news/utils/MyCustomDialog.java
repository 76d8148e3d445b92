/*
 * Shows a title, a message and up to two buttons, each part appearing only when its text was given
 * to the constructor. onCreate hides the message and both buttons, then reveals whatever is
 * non-null. The right button reports "确认" to an OnCustomDialogListener. The left button reports
 * "取消" to it and passes the stored id to an OnCustomPersonalCenterDialogListener. Both buttons
 * dismiss the dialog after notifying.
 */
package com.zalroro.news.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;

/**
 * 自定义dialog
 * 
 */
public class MyCustomDialog extends Dialog{
	TextView tvName;
	TextView tvContent;
	TextView tvLeft;
	TextView tvRight;
	private OnCustomDialogListener customDialogListener;
	private OnCustomPersonalCenterDialogListener customPersonalCenterDialogListener;
	/**
	 * A null value hides the right button; strLeft hides the left one in the same way.
	 */
	private String strRight;//右侧显示的按钮内容
	private String strLeft;//左侧显示的按钮内容
	private String name;
	private String content;
	private String id;

	public MyCustomDialog(Context context) {
		super(context);
	}

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MyCustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public MyCustomDialog(Context context, String _id,String _name,String _content,
			String _strRight, String _strLeft,
			OnCustomDialogListener _customDialogListener) {
		super(context, R.style.add_dialog);
		this.id = _id;
		this.name = _name;
		this.customDialogListener = _customDialogListener;
		this.strLeft = _strLeft;
		this.strRight = _strRight;
		this.content = _content;
	}
	
	/**
	 * The two six-argument constructors differ only by listener type, so a bare null listener
	 * needs a cast to choose one. This one leaves id null; the next leaves name null, so its title
	 * row is hidden.
	 */
	public MyCustomDialog(Context context, String _name,String _content,
			String _strRight, String _strLeft,
			OnCustomDialogListener _customDialogListener) {
		super(context, R.style.add_dialog);
		this.name = _name;
		this.customDialogListener = _customDialogListener;
		this.strLeft = _strLeft;
		this.strRight = _strRight;
		this.content = _content;
	}

	public MyCustomDialog(Context context, String _id,String _content,
			String _strRight, String _strLeft,
			OnCustomPersonalCenterDialogListener _customPersonalCenterDialogListener) {
		super(context, R.style.add_dialog);
		this.id = _id;
		this.customPersonalCenterDialogListener = _customPersonalCenterDialogListener;
		this.strLeft = _strLeft;
		this.strRight = _strRight;
		this.content = _content;
	}

	public interface OnCustomDialogListener {
		void OnCustomDialogConfim(String info);
	}

	public interface OnCustomPersonalCenterDialogListener {
		void onAttion(String id);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confim);
		AbViewUtil.scaleContentView((LinearLayout)findViewById(R.id.llParent));
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		tvName = (TextView) findViewById(R.id.dialog_title);
		tvContent = (TextView) findViewById(R.id.dialog_content);
		tvRight = (TextView) findViewById(R.id.dialog_btn_ok);
		tvLeft = (TextView) findViewById(R.id.dialog_btn_cancel);

		// Every optional part starts GONE, so a missing string or button takes up no space.
		tvContent.setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		tvLeft.setVisibility(View.GONE);
		if(strLeft!=null){
			tvLeft.setText(strLeft);
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setOnClickListener(clickListener);
		}
		if(strRight!=null){
			tvRight.setText(strRight);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is optional; without one the button only dismisses.
					if (customDialogListener != null)
						customDialogListener.OnCustomDialogConfim("确认");
					dismiss();
				}
			});
		}
		if(name!=null){
			tvName.setText(name);
		}
		else {
			// Hides the whole title container, not just the text view, when no name was given.
			findViewById(R.id.dialog_lay_title).setVisibility(View.GONE);
		}
		if (content!=null){
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(content);
		}
	}
	
	/**
	 * As a field initializer it exists before onCreate attaches it to the left button. Whichever
	 * of the two listeners is set gets notified, and both are notified if both are set.
	 */
	private View.OnClickListener clickListener=(new View.OnClickListener() {//默认取消监听器
		
		@Override
		public void onClick(View v) {
			if (customDialogListener != null)
				customDialogListener.OnCustomDialogConfim("取消");
			if(customPersonalCenterDialogListener!=null)
				customPersonalCenterDialogListener.onAttion(id);
			dismiss();
		}
	});
	
	

}
