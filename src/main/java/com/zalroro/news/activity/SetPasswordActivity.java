/*
 * Lets the logged-in user set a new password for the account shown on screen. The submit button is
 * enabled only while the password box has text. On submit, the password is checked for emptiness,
 * format and a length of 6 to 12, then sent MD5-hashed together with the displayed account. A
 * successful reply stores the same hash on the current user, saves the user to preferences,
 * returns RESULT_OK and closes the screen.
 */
package com.zalroro.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.Md5;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.StringUtil;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPhone;//手机
    private EditText passwordEdit;
    private Button btnSubmit;

    public String mPassword;
    public String phString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_password);
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("设置密码");
        mPhone = (TextView) findViewById(R.id.phoneText);//手机

        passwordEdit = (EditText) findViewById(R.id.passwordEditText);//密码
        passwordEdit.addTextChangedListener(textWatcher);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // The account is shown only when the current user has a non-empty one; otherwise the view
        // keeps its layout text, which onClick then sends.
        if (App.user != null && App.user.getAccount() != null && App.user.getAccount().length() > 0) {
            mPhone.setText(App.user.getAccount());
        }

    }

    /**
     * Created with the activity, so it exists before initView attaches it; passwordEdit, which it
     * reads, is set by the time any text changes.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Any non-empty text enables the button; the full rules are checked only on submit.
            if (passwordEdit.getText().length() > 0) {
                btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                btnSubmit.setClickable(true);
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setBackgroundResource(R.mipmap.btn_normal);
                btnSubmit.setClickable(false);
                btnSubmit.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                phString = mPhone.getText().toString();
                mPassword = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(mPassword.toString())) {
                    showShortToast("密码不能为空！");
                } else if (!StringUtil.isNumAndStr(mPassword)) {
                    showShortToast("密码格式不对！");
                } else if (mPassword.length() < 6 || mPassword.length() > 12) {
                    showShortToast("密码长度不对！");
                } else {
                    loadDataType = LoadDataType.FIRSTLOAD;
                    // Only the MD5 hash of the password is sent, along with the account read from
                    // the screen.
                    loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "modifyPwd",
                            RequestBll.modifyPwd(phString, Md5.getMD5(mPassword)), true, "设置密码");
                }

                break;

            default:
                break;

        }
    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        if (resultEntity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
            switch (loadDataType) {
                case FIRSTLOAD: {
                    setResult(RESULT_OK);
                    // Stores the same hash that was sent, so the local user record matches what
                    // the request set.
                    App.user.setPassword(Md5.getMD5(mPassword));
                    SharedPrefUtil.setUser(App.user);
                    finish();
                }
                break;
            }
        } else {
            switch (loadDataType) {

            }
        }
    }
}
