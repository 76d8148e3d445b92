/*
 * Builds a two-button message dialog from the dialog_common layout. Callers chain the Builder
 * setters to store a title, a message, button texts and listeners, then call create(). create()
 * inflates the layout, copies the stored values into its views and wires both buttons. Each button
 * calls its stored listener, if one is set, with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and then dismisses the dialog. Values set after create() do not reach a dialog
 * that has already been made.
 */
package com.zalroro.news.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.news.R;

/**
 * Dialog控件
 * 
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		super(context);
	}

	/**
	 * Uses R.style.Dialog as the theme whatever value is passed in.
	 */
	public CommonDialog(Context context, int theme) {
		super(context, R.style.Dialog);
	}



	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		/**
		 * Resolves string resources, and in create() it supplies the inflater and is the context
		 * the dialog is built with.
		 */
		private Context mcontext;
		private String tittle;
		private String message;
		/**
		 * These view references stay null until create() finds them in the inflated layout, and
		 * each call to create() overwrites them.
		 */
		ImageView ivIcon;
		TextView tvTittle;
		TextView tvContent;
		Button btnSure;
		Button btnCancel;
		private String sureButtonText;
		private String cancelButtonText;
		private View contentView;
		private OnClickListener sureButtonClickListener;
		private OnClickListener cancelButtonClickListener;

		public Builder(Context context) {
			this.mcontext = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public void setIvIcon(ImageView ivIcon) {
			this.ivIcon = ivIcon;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			// The resource is resolved at once, so the string is fixed here rather than when the
			// dialog is created.
			this.message = (String) mcontext.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.tittle = (String) mcontext.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.tittle = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the sure button resource and it's listener
		 * 
		 * @param sureButtonText
		 * @return
		 */
		public Builder setSureButton(int sureButtonText,
				OnClickListener listener) {
			this.sureButtonText = (String) mcontext.getText(sureButtonText);
			this.sureButtonClickListener = listener;
			return this;
		}

		public Builder setSureButton(String sureButtonText,
				OnClickListener listener) {
			this.sureButtonText = sureButtonText;
			this.sureButtonClickListener = listener;
			return this;
		}

		/**
		 * Only the listener is replaced. Any text set earlier is kept, and if none was set the
		 * layout's own text stays.
		 */
		public Builder setSureButton(OnClickListener listener) {
			this.sureButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(int cancelButtonText,
				OnClickListener listener) {
			this.cancelButtonText = (String) mcontext.getText(cancelButtonText);
			this.cancelButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String cancelButtonText,
				OnClickListener listener) {
			this.cancelButtonText = cancelButtonText;
			this.cancelButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(OnClickListener listener) {
			this.cancelButtonClickListener = listener;
			return this;
		}


		/**
		 * Create the custom dialog
		 */
		public CommonDialog create() {
			LayoutInflater inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CommonDialog dialog = new CommonDialog(mcontext,
					R.style.Dialog);
			// The layout is inflated without a parent, so the layout params passed below are the
			// ones addContentView uses.
			View layout = inflater.inflate(R.layout.dialog_common, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, layoutParams);
			// These ids must exist in dialog_common. A missing id returns null, and the setText
			// calls below would then throw.
			tvTittle = (TextView) layout.findViewById(R.id.tvTittle);
			tvContent = (TextView) layout.findViewById(R.id.tvContent);
			btnSure = (Button) layout.findViewById(R.id.btnSure);
			btnCancel = (Button) layout.findViewById(R.id.btnCancle);
			tvTittle.setText(tittle);
			tvContent.setText(message);

			// A null text leaves whatever text the layout defines for the button.
			if (sureButtonText != null) {
				btnSure.setText(sureButtonText);

			}
			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is optional, and the dialog closes even when none was given.
					if (sureButtonClickListener != null) {
						sureButtonClickListener
								.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
			if (cancelButtonText != null) {
				btnCancel.setText(cancelButtonText);

			}
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelButtonClickListener != null) {
						cancelButtonClickListener
								.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

	}
}
