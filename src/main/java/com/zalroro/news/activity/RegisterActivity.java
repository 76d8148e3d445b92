/*
 * Registers an account with a phone number, an SMS verification code and an optional password. The
 * get-code button checks the phone number, starts the TimeButton countdown and requests a code.
 * The code returned in the response is kept in verString, and submit compares the typed code
 * against it before sending singUp. A successful sign-up stores the parsed User in SharedPrefUtil
 * and App.user, drops the cached "mine" and "new5" entries, sets RESULT_OK and closes the screen.
 * loadDataType, set before each request, tells analyzeResultEntity which response it is handling.
 */
package com.zalroro.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.db.dao.DataCacheDao;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.Md5;
import com.zalroro.news.utils.MyCustomDialog;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.view.TimeButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hides the mContext field of BaseActivity within this class, always pointing at this
     * activity.
     */
    private Context mContext = this;
    private EditText phonEditText, verEditText, passwordEdit;
    private Button btnSubmit;
    private CheckBox cbAgree;
    private LinearLayout info_layout;
    private TimeButton timeButton;
    public String mPassword;
    /**
     * verString holds the code from the last successful getVerificationCode response. It starts
     * empty, so submit fails the code check until a code has arrived; an empty typed code is
     * already rejected earlier. phString is re-read on each click, so the account saved after
     * sign-up is the number typed at submit time.
     */
    public String verString = "", phString;
    public boolean hasRegister = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("注册");
        phonEditText = (EditText) findViewById(R.id.phonEditText);
        verEditText = (EditText) findViewById(R.id.verEditText);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        verEditText.addTextChangedListener(textWatcher);
        phonEditText.addTextChangedListener(textWatcher);
        timeButton = (TimeButton) findViewById(R.id.btnGetCode);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.text_clause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClauseActivity.class);
                startActivity(intent);
            }
        });
        cbAgree = (CheckBox) findViewById(R.id.cbAgree);
        findViewById(R.id.btnGetCode).setOnClickListener(this);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (phonEditText.getText().length() > 0 && verEditText.getText().length() > 0) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                // A number failing AbStrUtil.isMobileNo stops here, before the countdown starts;
                // otherwise the request is tagged CODE and sent with the argument "1".
                phString = phonEditText.getText().toString();
                if (!AbStrUtil.isMobileNo(phString)) {
                    AbToastUtil.showToast(mContext, "请输入正确的手机号！");
                    return;
                }
                timeButton.start();
                loadDataType = LoadDataType.CODE;
                loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getVerificationCode",
                        RequestBll.getVerificationCode(phString, "1"), false, "注册");
                break;

            case R.id.btnSubmit:
                phString = phonEditText.getText().toString();
                mPassword = passwordEdit.getText().toString();
                // Checks run in order: agreement box, phone format, non-empty code, then code
                // equal to verString. The first one that fails toasts a message and returns.
                if (!cbAgree.isChecked()) {
                    AbToastUtil.showToast(mContext, "请先同意注册协议！");
                    return;
                }
                if (!AbStrUtil.isMobileNo(phString)) {
                    AbToastUtil.showToast(mContext, "请输入正确的手机号！");
                    return;
                }
                if (TextUtils.isEmpty(verEditText.getText().toString())) {
                    showShortToast("验证码不能为空！");
                    return;
                }
                if (!verString.equals(verEditText.getText().toString())) {
                    showShortToast("验证码错误！");
                    return;
                }
                // With no password, the user is shown a dialog and singUp is sent with an empty
                // password. The request goes out only when the listener receives the message "确认".
                if (TextUtils.isEmpty(mPassword)) {

                    MyCustomDialog.OnCustomDialogListener onCustomDialogListener = new MyCustomDialog.OnCustomDialogListener() {
                        @Override
                        public void OnCustomDialogConfim(String msg) {
                            if (msg.equals("确认")) {
                                loadDataType = LoadDataType.FIRSTLOAD;
                                loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singUp",
                                        RequestBll.singUp(phString, ""), true, "注册中...");
                            }
                        }

                    };
                    final MyCustomDialog dialog = new MyCustomDialog(mContext, "温馨提示", "登录密码可在个人中心重新设置！", "知道了", "取消", onCustomDialogListener);
                    dialog.show();
                } else {
                    // A typed password must pass StringUtil.isNumAndStr and be 6 to 12 characters
                    // long, so 5 or 13 characters are rejected. It is sent as Md5.getMD5 of the
                    // text.
                    if (!StringUtil.isNumAndStr(mPassword)) {
                        showShortToast("密码由字母数字或下划线组成！");
                        return;
                    }
                    if (!(mPassword.length() >= 6 && mPassword.length() <= 12)) {
                        showShortToast("密码长度不对！");
                        return;
                    }
                    loadDataType = LoadDataType.FIRSTLOAD;
                    loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singUp",
                            RequestBll.singUp(phString, Md5.getMD5(mPassword)), true, "注册中...");
                }

                break;
        }

    }

    @Override
    protected void analyzeResultEntity(ResultEntity result) {
        super.analyzeResultEntity(result);
        // The server message is toasted for every response, success or not.
        showShortToast(result.getMsg());
        if (result.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    // On sign-up success, RESULT_OK is set for the caller and the "mine" and
                    // "new5" cache entries are deleted. The User parsed from the response gets the
                    // typed phone as its account, then is saved to preferences and App.user with
                    // IsLogin set before the screen closes.
                    setResult(RESULT_OK);
                    DataCacheDao dataCacheDao = new DataCacheDao(mContext);
                    dataCacheDao.deleteDataCache("mine");
                    dataCacheDao.deleteDataCache("new5");
                    User user = AbJsonUtil.fromJson(result.getData(), User.class);
                    user.setAccount(phString);
                    SharedPrefUtil.setUser(user);
                    App.user = user;
                    SharedPrefUtil.putBooleanValue("IsLogin", true);
                    finish();
                    break;
                case CODE:
                    // The response data arrives wrapped in quotes. Removing every double quote
                    // leaves the bare code used by the submit check, so data written as "1234"
                    // with its quotes becomes 1234.
                    verString = result.getData().replace("\"", "");
                    break;

            }
        } else {
            switch (loadDataType) {
                case FIRSTLOAD:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 隐藏输入法键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session timing for MobclickAgent analytics; onPause closes the same page name.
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
