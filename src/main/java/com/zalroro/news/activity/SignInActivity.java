/*
 * Signs a user in by phone, with either a password or an SMS verification code, or through a
 * WeChat, QQ or Sina Weibo account via SocialBll, and returns RESULT_OK to its caller on success.
 * Each click handler checks the form, sets the inherited loadDataType to tag the request, then
 * calls loadData. analyzeResultEntity switches on that same tag to decide what to do with the
 * server's reply. A successful sign-in stores the parsed User in SharedPrefUtil and the static
 * App.user, sets the IsLogin flag and closes the screen. Registration runs as a child activity,
 * and its RESULT_OK completes this screen too.
 */
package com.zalroro.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import com.zalroro.news.bll.SocialBll;
import com.zalroro.news.db.dao.DataCacheDao;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.Md5;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.view.TimeButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private EditText phoneEdit, passwordEdit, verCodeEdit;
    private CheckBox ckCode;
    private TextView ckText;
    private TextView btnLogin, btnRegister;

    private LinearLayout passwordLayout;
    private LinearLayout codeLayout;
    private TimeButton timeButton;
    /**
     * Holds the code taken from the last getVerificationCode reply, which code sign-in compares
     * against the typed code. Until a reply arrives it is empty, so any non-empty typed code is
     * rejected.
     */
    public String verString = "";

    /**
     * Phone number and password read from the form; phString is overwritten by every login or
     * get-code click.
     */
    public String phString, pwString;
    private LinearLayout info_layout;
    /**
     * Request code for RegisterActivity, matched again in onActivityResult.
     */
    private final int CODE_REGISTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // Panning instead of resizing keeps the form's layout fixed while the focused field stays
        // visible above the keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login_page);
    }

    @Override
    protected void initView() {
        info_layout = (LinearLayout) findViewById(R.id.info_layout);
        // Drawable alpha runs from 0 to 255, so 60 draws the panel background at roughly a quarter
        // of full opacity.
        info_layout.getBackground().setAlpha(60);
        phoneEdit = (EditText) findViewById(R.id.edPhone);
        passwordEdit = (EditText) findViewById(R.id.edPassword);
        verCodeEdit = (EditText) findViewById(R.id.edCode);
        ckText = (TextView) findViewById(R.id.ckText);
        ckText.setOnClickListener(this);
        ckCode = (CheckBox) findViewById(R.id.ckCode);
        ckCode.setOnClickListener(this);
        passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
        codeLayout = (LinearLayout) findViewById(R.id.code_layout);
        timeButton = (TimeButton) findViewById(R.id.btnGetCode);
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        btnRegister = (TextView) findViewById(R.id.btnRegister);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected boolean initData() {
        return super.initData();
    }

    @Override
    protected void registerListener() {
        // The get-code button and the three social buttons get their click listener only here.
        findViewById(R.id.btnGetCode).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btnWe).setOnClickListener(this);
        findViewById(R.id.btnSina).setOnClickListener(this);
        findViewById(R.id.btnQq).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The login branch follows the ckCode checked state, which the ckCode and ckText cases
        // keep in step with the visible layout.
        switch (v.getId()) {
            case R.id.btnLogin:
                if (!ckCode.isChecked()) {
                    phString = phoneEdit.getText().toString();
                    pwString = passwordEdit.getText().toString();
                    if (!AbStrUtil.isMobileNo(phString)) {
                        AbToastUtil.showToast(mContext, "请输入正确的手机号码！");
                        return;
                    }
                    if (TextUtils.isEmpty(pwString)) {
                        showShortToast("密码不能为空！");
                        return;
                    }
                    // The tag must be set before loadData so the reply is handled as a phone
                    // sign-in.
                    loadDataType = LoadDataType.FIRSTLOAD;
                    // The password is sent as its MD5 hash, with empty nickname and avatar slots
                    // and "1" as the last argument.
                    loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn", RequestBll.singlogIn(phString, Md5.getMD5(pwString), "", "", "1"), true, "登录中……");
                } else {
                    phString = phoneEdit.getText().toString();
                    if (!AbStrUtil.isMobileNo(phString)) {
                        AbToastUtil.showToast(mContext, "请输入正确的手机号码！");
                        return;
                    }
                    if (TextUtils.isEmpty(verCodeEdit.getText().toString())) {
                        showShortToast("验证码不能为空！");
                        return;
                    }
                    // The match must be exact: a reply of 482913 and an input of "482913 " with a
                    // trailing space fails.
                    if (!verString.equals(verCodeEdit.getText().toString())) {
                        showShortToast("验证码错误！");
                        return;
                    }
                    loadDataType = LoadDataType.FIRSTLOAD;
                    // Code sign-in sends an empty password and "5" as the last argument.
                    loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn", RequestBll.singlogIn(phString, "", "", "", "5"), true, "登录中……");
                }
                break;
            case R.id.btnGetCode:
                phString = phoneEdit.getText().toString();
                if (!AbStrUtil.isMobileNo(phString)) {
                    AbToastUtil.showToast(mContext, "请输入正确的手机号码！");
                    return;
                }
                // The countdown starts as soon as the number passes validation, before the request
                // is issued.
                timeButton.start();
                // The CODE tag routes the reply into verString instead of a sign-in.
                loadDataType = LoadDataType.CODE;
                loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getVerificationCode", RequestBll.getVerificationCode(phString, "2"), false, "登录");
                break;
            case R.id.ckCode:
                // A CheckBox toggles itself before its click listener runs, so the state read here
                // is already the new one: checked shows the code field and hides the password
                // field.
                if (!ckCode.isChecked()) {
                    codeLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    codeLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ckText:
                // Clicking the label does not toggle the box, so this branch flips it by hand and
                // applies the same visibility as the ckCode case.
                if (!ckCode.isChecked()) {
                    ckCode.setChecked(true);
                    codeLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                } else {
                    ckCode.setChecked(false);
                    codeLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnRegister:
                Intent in = new Intent(mContext, RegisterActivity.class);
                // Started for a result so that onActivityResult can also close this screen when
                // registration succeeds.
                startActivityForResult(in, CODE_REGISTER);
                break;
            case R.id.btnWe:
                // SocialBll is handed optionInterface and reports the third-party user back
                // through it.
                SocialBll.bindWx(SignInActivity.this, optionInterface);
                break;
            case R.id.btnQq:
                SocialBll.bindQQ(SignInActivity.this, optionInterface);
                break;
            case R.id.btnSina:
                SocialBll.bindSina(SignInActivity.this, optionInterface);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when called with exactly two arguments, a User and its SHARE_MEDIA platform; any
     * other count does nothing. For each platform it copies thirdId into that platform's field and
     * stores the user locally before the server replies. It then tags the request with the
     * matching BOND type and signs in with the thirdId, nickname and avatar URL. Each platform
     * passes a different last argument. A platform other than these three falls through untouched.
     */
    OptionInterface optionInterface = new OptionInterface() {

        @Override
        public void toDo(Object... obs) {
            if (obs != null && obs.length == 2) {
                User user = (User) obs[0];
                SHARE_MEDIA type = (SHARE_MEDIA) obs[1];
                switch (type) {
                    case SINA:
                        user.setSina_wei_bo(user.getThirdId());
                        App.user = user;
                        SharedPrefUtil.setUser(user);
                        loadDataType = LoadDataType.BONDSINA;
                        loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn", RequestBll.singlogIn(user.getThirdId(), "", user.getNick_name(), user.getHead_img_url(), "4"), true, "登录中……");
                        break;
                    case QQ:
                        user.setQq(user.getThirdId());
                        App.user = user;
                        SharedPrefUtil.setUser(user);
                        loadDataType = LoadDataType.BONDQQ;
                        loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn", RequestBll.singlogIn(user.getThirdId(), "", user.getNick_name(), user.getHead_img_url(), "3"), true, "登录中……");
                        break;
                    case WEIXIN:
                        user.setWei_xin(user.getThirdId());
                        App.user = user;
                        SharedPrefUtil.setUser(user);
                        loadDataType = LoadDataType.BONDWEB;
                        loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn", RequestBll.singlogIn(user.getThirdId(), "", user.getNick_name(), user.getHead_img_url(), "2"), true, "登录中……");
                        break;
                }
            }

        }
    };

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {

        // The base class handles the reply first; the rest acts only on a SUCCESS status.
        super.analyzeResultEntity(resultEntity);
        if (resultEntity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    // RESULT_OK is set before parsing. If the data does not parse into a User, the
                    // break comes before finish, so the screen stays open with the result already
                    // set.
                    setResult(RESULT_OK);
                    User user = AbJsonUtil.fromJson(resultEntity.getData(),
                            User.class);
                    if (user == null) {
                        break;
                    }
                    User nowUser = SharedPrefUtil.getUser();
                    // The cached "mine" and "new5" data are dropped only when a different account
                    // was stored: a stored id of 7 and a new id of 9 clears them, while no stored
                    // user or the same id keeps them.
                    if (nowUser != null && nowUser.getId() != null && !nowUser.getId().equals(user.getId())) {
                        DataCacheDao dao = new DataCacheDao(mContext);
                        dao.deleteDataCache("mine");
                        dao.deleteDataCache("new5");
                    }
                    SharedPrefUtil.setUser(user);
                    App.user = user;
                    SharedPrefUtil.putBooleanValue("IsLogin", true);
                    finish();
                    break;
                case CODE:
                    // The reply data is a quoted JSON string, so stripping the quotes turns
                    // "\"482913\"" into 482913 for the comparison in onClick.
                    verString = resultEntity.getData().replace("\"", "");
                    break;
                case BONDWEB:
                    setResult(RESULT_OK);
                    User user1 = AbJsonUtil.fromJson(resultEntity.getData(), User.class);
                    // Unlike phone sign-in, a social bind clears the caches whenever the reply
                    // parses, whatever account was stored before.
                    if (user1 != null) {
                        DataCacheDao dao = new DataCacheDao(mContext);
                        dao.deleteDataCache("mine");
                        dao.deleteDataCache("new5");
                        //绑定第三方成功！
                        SharedPrefUtil.setUser(user1);
                        App.user = user1;

                    } else {
                        // With no user in the reply, the social user that the callback already put
                        // in App.user is written again, and the screen still closes as signed in.
                        SharedPrefUtil.setUser(App.user);
                    }
                    SharedPrefUtil.putBooleanValue("IsLogin", true);
                    finish();
                    break;
                case BONDQQ:
                    setResult(RESULT_OK);
                    // Handled the same way as BONDWEB: a parsed user replaces the stored one and
                    // clears the caches.
                    User auser = AbJsonUtil.fromJson(resultEntity.getData(), User.class);
                    if (auser != null) {
                        DataCacheDao dao = new DataCacheDao(mContext);
                        dao.deleteDataCache("mine");
                        dao.deleteDataCache("new5");
                        SharedPrefUtil.setUser(auser);
                        App.user = auser;
                    } else {
                        SharedPrefUtil.setUser(App.user);
                    }
                    SharedPrefUtil.putBooleanValue("IsLogin", true);
                    finish();
                    break;
                case BONDSINA:
                    setResult(RESULT_OK);
                    // Handled the same way as BONDWEB and BONDQQ.
                    User buser = AbJsonUtil.fromJson(resultEntity.getData(), User.class);
                    if (buser != null) {
                        DataCacheDao dao = new DataCacheDao(mContext);
                        dao.deleteDataCache("mine");
                        dao.deleteDataCache("new5");
                        SharedPrefUtil.setUser(buser);
                        App.user = buser;
                    } else {
                        SharedPrefUtil.setUser(App.user);
                    }
                    SharedPrefUtil.putBooleanValue("IsLogin", true);
                    finish();
                    break;
                default:
                    break;
            }

        } else {
            // A failed reply does nothing here for any tag, so the screen stays open for another
            // try.
            switch (loadDataType) {
                case FIRSTLOAD:
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Social SDK single sign-on returns through this activity, so the result goes to the
        // handler registered for this request code before this screen's own handling.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // A successful registration counts as a sign-in: this screen returns RESULT_OK to its own
        // caller and closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_REGISTER:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause so that analytics can measure time spent on
        // this page.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }
}
