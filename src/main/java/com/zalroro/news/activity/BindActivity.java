/*
 * Screen that binds a phone number to the signed-in user in two steps. The code button validates
 * the number, starts the countdown button and sends getVerificationCode with loadDataType CODE;
 * the code from the reply is kept in verString. Submit compares the typed code with verString on
 * the device before sending bindPhoneUp with FIRSTLOAD. analyzeResultEntity branches on
 * loadDataType: after a successful bind it stores the returned User in App.user and preferences
 * and finishes with RESULT_OK.
 */
package com.zalroro.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.view.TimeButton;

/**
 * 绑定手机界面 Activity.
 * 
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shadows the inherited mContext and is set to this when the instance is built.
	 */
	private Context mContext = this;
	private EditText phoneEditText;
	private EditText verEditText;
	private Button btnSubmit;
	private TimeButton timeButton;
	public String phString;
	public String phString1;
	public String verString;
	/**
	 * Set to true only when a code request fails with code "0"; together with phString1 it blocks
	 * further requests for that same number.
	 */
	public boolean hasRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bind);
	}

	@Override
	public void initView() {
		mTitleView = (TextView) findViewById(R.id.tvTitle);
		mTitleView.setText("绑定手机号");
		phoneEditText = (EditText) findViewById(R.id.phonEditText);
		verEditText = (EditText) findViewById(R.id.verEditText);
		verEditText.addTextChangedListener(textWatcher);
		timeButton = (TimeButton) findViewById(R.id.btnGetCode);
		phoneEditText.addTextChangedListener(textWatcher);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		findViewById(R.id.btnGetCode).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetCode:
			phString = phoneEditText.getText().toString();
			if (!AbStrUtil.isMobileNo(phString)) {
				AbToastUtil.showToast(mContext, "请输入正确的手机号！");
			} else {
				// Example: a code request for number A fails with code "0", so phString1 becomes A
				// and hasRegister becomes true. Asking again for A only shows a toast, while a
				// different number B is sent.
				if (phString.equals(phString1) && hasRegister) {
					showShortToast("该号码已绑定!");
				} else {
					timeButton.start();
					loadDataType = LoadDataType.CODE;
					loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getVerificationCode",
							RequestBll.getVerificationCode(phString, "4"), false, "绑定");
				}
			}
			break;
		case R.id.btnSubmit:
			phString = phoneEditText.getText().toString();
			if (!AbStrUtil.isMobileNo(phString)) {
				AbToastUtil.showToast(mContext, "请输入正确的手机号！");
			} else {
				if (TextUtils.isEmpty(verEditText.getText().toString())) {
					showShortToast("验证码不能为空！");
				} else if (!verEditText.getText().toString().equals(verString)) {
					showShortToast("您输入的验证码有误！");
				} else {
					if (phString.equals(phString1) && hasRegister) {
						showShortToast("该号码已绑定!");
					} else {
						loadDataType = LoadDataType.FIRSTLOAD;
						// App.user must be non-null here, since its id, nickname and head image
						// URL are read.
						loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "bindPhoneUp",
								RequestBll.bindPhoneUp(phString, App.user.getId(), App.user.getNickName(), App.user.getHead_img_url()), true, "绑定手机号...");
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Attached to both edit texts. It enables submit only while both fields are non-empty; the
	 * number format is checked later, in onClick.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (phoneEditText.getText().length() > 0 && verEditText.getText().length() > 0) {
				btnSubmit.setBackgroundResource(R.mipmap.btn_select);
				btnSubmit.setClickable(true);
				btnSubmit.setEnabled(true);

			} else {
				btnSubmit.setBackgroundResource(R.mipmap.btn_normal);
				btnSubmit.setClickable(false);
				btnSubmit.setEnabled(false);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
		}

	};

	protected void analyzeResultEntity(ResultEntity resultEntity) {
		super.analyzeResultEntity(resultEntity);
		// The server message is shown for every reply, whether it succeeded or failed.
		showShortToast(resultEntity.getMsg());
		// Records which number this reply belongs to, for the duplicate check in onClick.
		phString1 = phString;
		if (resultEntity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
			switch (loadDataType) {
			case FIRSTLOAD:
				setResult(RESULT_OK);
				User user = (User) AbJsonUtil.fromJson(resultEntity.getData(), User.class);
				App.user = user;
				SharedPrefUtil.setUser(user);
				finish();
				break;
			case CODE:
				// The data comes back quoted, for example "123456" with the quotes included, so
				// the quotes are stripped to get 123456 for the comparison on submit.
				verString = resultEntity.getData().replace("\"", "");
				hasRegister = false;
				break;
			default:
				break;
			}
		} else {
		switch(loadDataType){
		case CODE:
			// Only a failed code request is inspected; a failed bind changes no state.
			if ("0".equals(resultEntity.getCode())){
				  hasRegister = true;
			}
break;
default:
	break;
		}
		}
	}
}
