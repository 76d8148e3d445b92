/*
 * Edits the signed-in user's business card. The screen loads the stored card into twelve text
 * fields, checks the edited fields, and sends them back as JSON. Everything is wired in
 * setContentView, where one Api instance carries both the fetch and the create request, and each
 * request reports through its own listener. The submit button is disabled while a create request
 * is in flight, and every create callback turns it back on. A saved card's URL is written to
 * App.user, persisted, and returned to the caller as the activity result.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.api.Api;
import com.zalroro.news.api.ErrorCode;
import com.zalroro.news.api.listener.OnDataListener;
import com.zalroro.news.bean.VcardBean;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;

/**
 * 名片
 */
public class VcardActivity extends BaseActivity {
    private EditText edName;
    private EditText edFirm;
    private EditText edDepartment;
    private EditText edPost;
    private EditText edPhone;
    private EditText edTelephone;
    private EditText edFax;
    private EditText edEmail;
    private EditText edAddress;
    private EditText edUrl;
    private EditText edQQ;
    private EditText edWx;
    /**
     * Rebuilt from the fields on every valid submit, so it holds only the last card sent.
     */
    private VcardBean vcardBean;
    /**
     * One Api instance is shared by the load and the save, and both listeners are registered on it
     * in setContentView.
     */
    private Api mApi;
    private Button subBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole screen: sets the layout, binds the twelve fields, starts loading the saved
     * card, and installs the listeners for loading and saving.
     */
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_vcard);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must exist before the getVcard call and before either listener is registered on it.
        mApi=new Api();
        edName = (EditText) findViewById(R.id.edName);
        edFirm = (EditText) findViewById(R.id.edFirm);
        edDepartment = (EditText) findViewById(R.id.edDepartment);
        edPost = (EditText) findViewById(R.id.edPost);
        edPhone = (EditText) findViewById(R.id.edPhone);
        edTelephone = (EditText) findViewById(R.id.edTelephone);
        edFax = (EditText) findViewById(R.id.edFax);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edAddress = (EditText) findViewById(R.id.edAddress);
        edUrl = (EditText) findViewById(R.id.edUrl);
        edQQ = (EditText) findViewById(R.id.edQQ);
        edWx = (EditText) findViewById(R.id.edWX);
        // Requests the saved card for the current user. With no signed-in user, an empty id is
        // sent.
        mApi.getVcard(App.user==null?"":App.user.getId());
        mApi.setOnGetVcardListener(new OnDataListener<VcardBean>() {
            @Override
            public void onData(boolean success, VcardBean data, int errorCode, String errorReason) {
                // Fields are filled only when the request succeeded and returned a card. Otherwise
                // they keep their layout contents and no message is shown.
                if(success&&data!=null){
                    edName.setText(data.getName());
                    edFirm.setText(data.getCompany());
                    edDepartment.setText(data.getDepartment());
                    edPost.setText(data.getTitle());
                    edPhone.setText(data.getPhoneNumber());
                    edTelephone.setText(data.getTelephone());
                    edFax.setText(data.getFax());
                    edEmail.setText(data.getEmail());
                    edAddress.setText(data.getAddress());
                    edUrl.setText(data.getWebsite());
                    edQQ.setText(data.getQq());
                    edWx.setText(data.getWechat());
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // Only these three codes produce a toast. Any other ErrorCode is ignored silently.
                if(errorCode.equals(ErrorCode.DataError)){
                    ToastUtil.showShort(mContext,"数据错误");
                }else if(errorCode.equals(ErrorCode.NetworkError)){
                    ToastUtil.showShort(mContext,"网络错误");
                }else if(errorCode.equals(ErrorCode.ServerError)){
                    ToastUtil.showShort(mContext,"服务器错误");
                }
            }
        });
        subBtn = (Button) findViewById(R.id.btnSubmit);
        subBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure. First the name must be
                // non-empty, then AbStrUtil must accept the phone as a mobile number, then the
                // email is checked. The email may be left empty but must be valid if given. For
                // example, an empty email passes, while "abc" fails.
                if (TextUtils.isEmpty(edName.getText().toString())) {
                    AbToastUtil.showToast(mContext, "请输入姓名！");
                } else if (!AbStrUtil.isMobileNo(edPhone.getText().toString())) {
                    AbToastUtil.showToast(mContext, "请输入手机号！");
                } else if (!"".equals(edEmail.getText().toString()) && edEmail.getText().toString().length() > 0 && !AbStrUtil.isEmail(edEmail.getText().toString())) {
                    AbToastUtil.showToast(mContext, "邮件地址错误！");
                } else {
                    // Every field is copied as typed, including empty strings. The card is tied to
                    // the user id, or to an empty id when nobody is signed in.
                    vcardBean = new VcardBean();
                    vcardBean.setName(edName.getText().toString());
                    vcardBean.setCompany(edFirm.getText().toString());
                    vcardBean.setDepartment(edDepartment.getText().toString());
                    vcardBean.setTitle(edPost.getText().toString());
                    vcardBean.setPhoneNumber(edPhone.getText().toString());
                    vcardBean.setTelephone(edTelephone.getText().toString());
                    vcardBean.setFax(edFax.getText().toString());
                    vcardBean.setEmail(edEmail.getText().toString());
                    vcardBean.setAddress(edAddress.getText().toString());
                    vcardBean.setWebsite(edUrl.getText().toString());
                    vcardBean.setQq(edQQ.getText().toString());
                    vcardBean.setWechat(edWx.getText().toString());
                    vcardBean.setCust_id(App.user==null?"":App.user.getId());
                    // Blocks repeat submits until a create callback arrives. Every branch of that
                    // listener turns the button back on.
                    subBtn.setEnabled(false);
                    // The card is sent as a JSON string built from the bean.
                    mApi.createVcard(AbJsonUtil.toJson(vcardBean));
                }
            }
        });
        mApi.setOnCreateVcardListener(new OnDataListener<String>() {
            @Override
            public void onData(boolean success, final String vcardurl, int errorCode, String errorReason) {
                // A successful response without a URL counts as bad data. The user sees a toast
                // and the screen stays open.
                if (success) {
                    subBtn.setEnabled(true);
                    if (vcardurl != null) {
                        // The URL is stored on the in-memory user and written to shared
                        // preferences. With no signed-in user this step is skipped, but the URL is
                        // still returned.
                        if (App.user != null) {
                            App.user.setVcard_url(vcardurl);
                            SharedPrefUtil.setUser(App.user);
                        }
                        // Hands the URL back to the caller under the extra "vcardUrl" with
                        // RESULT_OK, then closes the screen.
                        Intent intent = new Intent();
                        intent.putExtra("vcardUrl", vcardurl);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showShort(mContext, "数据错误");
                    }
                } else {
                    subBtn.setEnabled(true);
                    // A failed response shows only its raw numeric error code.
                    ToastUtil.showShort(mContext, "errorCode:" + errorCode);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                subBtn.setEnabled(true);
                if(errorCode.equals(ErrorCode.DataError)){
                    ToastUtil.showShort(mContext,"数据错误");
                }else if(errorCode.equals(ErrorCode.NetworkError)){
                    ToastUtil.showShort(mContext,"网络错误");
                }else if(errorCode.equals(ErrorCode.ServerError)){
                    ToastUtil.showShort(mContext,"服务器错误");
                }
            }
        });
    }
}
