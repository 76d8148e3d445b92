/*
 * Edits either the user's nickname or signature, chosen by the "key" extra ("nickName" or
 * "signature"). initView shows the matching input and fills it from App.user, and the Save button
 * posts the trimmed text to the server. loadDataType doubles as a tag for the field that was sent,
 * FIRSTLOAD for nickname and REFRESH for signature. analyzeResultEntity uses it to pick which
 * App.user field to update and persist through SharedPrefUtil before returning RESULT_OK and
 * finishing.
 */
package com.zalroro.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改个人信息
 */

public class UpdateInfActivity extends BaseActivity {
    private EditText etContent;
    private EditText edSignature;
    private LinearLayout nickLayout;
    private LinearLayout signatureLayout;

    /**
     * Hold the last trimmed input so analyzeResultEntity can store exactly the value that was
     * sent.
     */
    private String nickName = "";
    private String signature = "";
    /**
     * Mode from the "key" extra. Any value other than the two known keys gets a generic title and
     * never sends a save request.
     */
    private String sign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setContentView(){
        setContentView(R.layout.activity_update_inf);

    }

    @Override
    protected boolean initData() {
        sign = getIntent().getStringExtra("key");

        // A missing or empty key shows a toast and returns false instead of the base result.
        if (sign == null || "".equals(sign)){
            ToastUtil.showShort(mContext,"获取信息失败");
            return false;
        }

        return super.initData();
    }


    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);

        nickLayout = (LinearLayout)findViewById(R.id.nickName_layout);
        etContent = (EditText)findViewById(R.id.etContent);
        signatureLayout = (LinearLayout)findViewById(R.id.signature_layout);
        edSignature = (EditText)findViewById(R.id.edSignature);

        if ("nickName".equals(sign)){
            mTitleView.setText("编辑昵称");
            nickLayout.setVisibility(View.VISIBLE);
            signatureLayout.setVisibility(View.GONE);
        } else if ("signature".equals(sign)){
            mTitleView.setText("编辑签名");
            nickLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.VISIBLE);
        } else {
            // With an unknown key neither layout's visibility is changed here.
            mTitleView.setText("编辑个人信息");
        }

        mTvRight = (TextView) findViewById(R.id.tvRight);
        mTvRight.setText("保存");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both inputs are read and trimmed on every save, so "  Ann " becomes "Ann". Only
                // the one matching sign is checked and sent.
                nickName = etContent.getText().toString().trim();
                signature = edSignature.getText().toString().trim();

                if ("nickName".equals(sign)){
                    // Input that StringUtil.isBlank rejects gets a prompt and no request.
                    if (StringUtil.isBlank(nickName)) {

                        AbToastUtil.showToast(mContext, "请输入昵称！");
                    } else {
                        // FIRSTLOAD here marks a nickname save, not a first page load.
                        loadDataType = LoadDataType.FIRSTLOAD;
                        loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "setCustNickName", RequestBll.setCustNickName(App.user.getId(),nickName), true, "修改中...");
                    }
                } else if ("signature".equals(sign)){
                    if (StringUtil.isBlank(signature)) {

                        AbToastUtil.showToast(mContext, "请输入签名！");
                    } else {
                        // REFRESH here marks a signature save.
                        loadDataType = LoadDataType.REFRESH;
                        loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "setCustSignature", RequestBll.setCustSignature(App.user.getId(),signature), true, "修改中...");
                    }
                }
            }
        });

        // Prefills only when UserBll.checkPermission passes and a user object is present.
        if (UserBll.checkPermission(mContext) && App.user != null){

            if ("nickName".equals(sign)){
                etContent.setText(App.user.getNickName());

                // Puts the cursor after the prefilled text, for example at index 4 for "Anna".
                etContent.setSelection(etContent.getText().length());

            } else if ("signature".equals(sign)){
                edSignature.setText(App.user.getSignature());

                edSignature.setSelection(edSignature.getText().length());

            }

        }
    }

    /**
     * The server message is shown on both success and failure. On success App.user gets the stored
     * input and is saved before finishing, so the caller sees RESULT_OK only after the local user
     * matches what was sent. On failure nothing changes and the screen stays open.
     */
    protected void analyzeResultEntity(ResultEntity entity){
        super.analyzeResultEntity(entity);

        showShortToast(entity.getMsg());
        if (entity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    setResult(RESULT_OK);

                    App.user.setNick_name(nickName);
                    SharedPrefUtil.setUser(App.user);

                    finish();
                    break;

                case REFRESH:
                    setResult(RESULT_OK);

                    App.user.setSignature(signature);
                    SharedPrefUtil.setUser(App.user);

                    finish();
                    break;
            }
        } else {
            switch (loadDataType) {
                case FIRSTLOAD:

                    break;

                case REFRESH:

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
