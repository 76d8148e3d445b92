/*
 * Collects feedback text and an email and submits them together with the device model and brand.
 * The text watcher keeps the character counter, the submit button's background and its
 * clickability in step with the content field. The click handler checks permission and non-blank
 * content before calling loadData; the email is sent as typed, even when empty.
 * analyzeResultEntity toasts the server message for every response and closes the screen on
 * success when loadDataType is FIRSTLOAD.
 */
package com.zalroro.news.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity{
	private TextView tvNum;
	private Button btnSubmit;
	private EditText etContent,etEmail;
	private String email;
	private String content;
	/**
	 * The counter uses the trimmed length but the button is enabled on the raw length, so spaces
	 * alone enable it; the click handler's blank check then stops the submit.
	 */
	TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			tvNum.setText(String.format(mContext.getString(R.string.tv_edit), etContent.getText().toString().trim().length()));
			if(etContent.getText().length()>0){
				btnSubmit.setBackgroundResource(R.mipmap.btn_select);
				btnSubmit.setClickable(true);
			}else{
				btnSubmit.setBackgroundResource(R.mipmap.btn_normal);
				btnSubmit.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_feed_back);
	}

	@Override
	protected void initView() {
		mTitleView=(TextView)findViewById(R.id.tvTitle);
		mTitleView.setText("建议与反馈");
		etContent=(EditText)findViewById(R.id.etContent);
		etContent.addTextChangedListener(textWatcher);
		etEmail=(EditText)findViewById(R.id.etEmail);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		tvNum=(TextView)findViewById(R.id.tvNum);
		// Sets the counter once at start, because the watcher fires only on later edits; an empty
		// field shows 0 in the tv_edit format.
		tvNum.setText(String.format(mContext.getString(R.string.tv_edit), etContent.getText().toString().trim().length()));
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (UserBll.checkPermission(mContext)) {
					content=etContent.getText().toString().trim();
					email = etEmail.getText().toString().trim();
					if (StringUtil.isBlank(content)) {
						showShortToast("请输入反馈内容！");
						return;
					}
					// Sent as one field, model and brand joined by a colon.
					String mtype = Build.MODEL;
					String mtyb = Build.BRAND;
					loadData("http://203.0.113.10/cbtt/service/IAppBackFeedWebService", "addBackFeed",
							RequestBll.addBackFeed(App.user.getId(),content, email, mtype+":"+mtyb), true, "提交中...");
				}
			}
		});
	}

	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);
		// Shown for both success and failure, so the user sees the server's message either way.
		showShortToast(entity.getMsg());
		if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
			
			switch (loadDataType) {
			case FIRSTLOAD:
				finish();
				break;

			default:
				break;
			}
			
		}else {
			switch (loadDataType) {
			case FIRSTLOAD:
				
				break;

			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
