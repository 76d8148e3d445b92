/*
 * Walks the signed-in user through a two-step password change. A verification code is requested
 * for the account's phone number, and the typed code is checked against the one the server
 * returned. Only then is the new-password form shown and submitted. The isNextStep flag is the
 * shared state that switches both the visible layout and which submit button the single text
 * watcher enables. Requests go through the base class's loadData, and loadDataType, set just
 * before each call, tells analyzeResultEntity whether a response carries a code or confirms the
 * change.
 */
package com.zalroro.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zalroro.news.view.TimeButton;

/**
 * @action 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    public String phString;   //手机号
    /**
     * Stays null until a code response arrives, so pressing Next before then fails the comparison
     * and shows the wrong-code toast.
     */
    public String verString; //验证码
    public String mPassword; //密码

    private TextView mPhone; //手机号
    private EditText verEdit;//验证码
    private EditText passwordEdit;// 密码
    private TimeButton timeButton;// 获取验证码
    private Button btnSubmitNext;//  下一步
    private Button btnSubmitPwd;//  修改密码
    private LinearLayout verCodeLayout;
    private LinearLayout passwordLayout;
    /**
     * Becomes true only after the typed code matches, and nothing here sets it back to false.
     */
    public boolean isNextStep = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("修改密码");
        verCodeLayout= (LinearLayout) findViewById(R.id.verCode_layout);
        passwordLayout= (LinearLayout) findViewById(R.id.password_layout);
        // The screen always opens on the code step; the password step stays hidden until the code
        // matches.
        verCodeLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);

        mPhone = (TextView) findViewById(R.id.phoneText);
        verEdit = (EditText) findViewById(R.id.verEditText);
        verEdit.addTextChangedListener(textWatcher);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        passwordEdit.addTextChangedListener(textWatcher);
        timeButton = (TimeButton) findViewById(R.id.btnGetCode);
        btnSubmitNext = (Button) findViewById(R.id.btnSubmit_next);
        btnSubmitNext.setOnClickListener(this);
        btnSubmitPwd = (Button) findViewById(R.id.btnSubmit_password);
        btnSubmitPwd.setOnClickListener(this);
        findViewById(R.id.btnGetCode).setOnClickListener(this);

        // The phone label is filled only for a non-empty account; otherwise it keeps whatever text
        // the layout gives it, and that text is what gets sent.
        if(App.user!=null && App.user.getAccount()!=null && App.user.getAccount().length()>0){
            mPhone.setText(App.user.getAccount());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnGetCode:  // 获取验证码
                phString = mPhone.getText().toString();
                // The countdown button is started before the request, whatever the request's
                // outcome.
                timeButton.start();
                // Must be set before loadData, because analyzeResultEntity branches on this field
                // when the response comes back.
                loadDataType = LoadDataType.CODE;
                loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getVerificationCode", RequestBll.getVerificationCode(phString,"3"), false, "修改密码");
                break;
            case R.id.btnSubmit_next:
                if (TextUtils.isEmpty(verEdit.getText().toString())) {
                    showShortToast("验证码不能为空！");
                } else if (!verEdit.getText().toString().equals(verString)) {
                    showShortToast("您输入的验证码有误！");
                }else {
                    isNextStep = true;
                    verCodeLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnSubmit_password:    // 修改密码
                phString = mPhone.getText().toString();
                mPassword = passwordEdit.getText().toString();
                // The checks run in order (empty, then format, then length), and only the first
                // failing one shows a toast; for example, a 13-character password that passes the
                // format check is rejected as the wrong length.
                if (TextUtils.isEmpty(mPassword.toString())) {
                    showShortToast("密码不能为空！");
                } else if (!StringUtil.isNumAndStr(mPassword)) {
                    showShortToast("密码格式不对！");
                } else if (mPassword.length() < 6 || mPassword.length() > 12) {
                    showShortToast("密码长度不对！");
                } else {
                    loadDataType = LoadDataType.FIRSTLOAD;
                    // Only the MD5 digest of the new password is sent, never the plain text.
                    loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "modifyPwd", RequestBll.modifyPwd(phString, Md5.getMD5(mPassword)), true, "修改密码");
                }
                break;
        }
    }

    /**
     * 监听两个输入框
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // One watcher serves both fields: before the code step passes it toggles only the Next
            // button, and afterwards it toggles only the submit-password button, each by whether
            // its own field has any text.
            if (!isNextStep) {
                if (verEdit.getText().length() > 0) {
                    btnSubmitNext.setBackgroundResource(R.mipmap.btn_select);
                    btnSubmitNext.setClickable(true);
                    btnSubmitNext.setEnabled(true);
                } else {
                    btnSubmitNext.setBackgroundResource(R.mipmap.btn_normal);
                    btnSubmitNext.setClickable(false);
                    btnSubmitNext.setEnabled(false);
                }
            } else {
                if (passwordEdit.getText().length() > 0) {
                    btnSubmitPwd.setBackgroundResource(R.mipmap.btn_select);
                    btnSubmitPwd.setClickable(true);
                    btnSubmitPwd.setEnabled(true);
                } else {
                    btnSubmitPwd.setBackgroundResource(R.mipmap.btn_normal);
                    btnSubmitPwd.setClickable(false);
                    btnSubmitPwd.setEnabled(false);
                }
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        if (resultEntity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    // On success the digest of the same mPassword is stored on the in-memory user
                    // and persisted, so the saved user matches what was sent; RESULT_OK lets the
                    // caller know the change went through.
                    setResult(RESULT_OK);
                    App.user.setPassword(Md5.getMD5(mPassword));
                    SharedPrefUtil.setUser(App.user);
                    showShortToast("修改成功");
                    finish();
                    break;
                case CODE:
                    // The code arrives wrapped in double quotes, so they are stripped to let the
                    // equality check at Next match; for example, data "\"1234\"" becomes 1234.
                    verString = resultEntity.getData().replace("\"", "");
                    // 5秒后提示验证码已发送
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showShortToast("验证码已发送");
                        }
                    }, 5000);
                    break;
            }
        } else {
            switch (loadDataType) {


            }
        }

    }
}
