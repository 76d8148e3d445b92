/*
 * Shows the registration agreement held in the CLAUSE constant under the title 注册协议, so its
 * wording changes only with a new build, and nothing is read from the intent.
 */
package com.zalroro.news.activity;

import android.widget.TextView;

import com.zalroro.news.R;

/**
 * 注册协议
 */
public class ClauseActivity extends BaseActivity {

    /** 协议正文 */
    private static final String CLAUSE = "欢迎注册。请在注册前仔细阅读本协议，勾选同意并完成注册即表示您已接受本协议的全部条款。\n\n"
            + "一、账号\n"
            + "1. 您需使用本人手机号注册，并保证所填信息真实、准确。\n"
            + "2. 账号仅限本人使用，请妥善保管密码和验证码，因保管不当造成的损失由您自行承担。\n\n"
            + "二、用户行为\n"
            + "1. 您发布的专题、采编、评论等内容应遵守国家法律法规，不得含有违法、侵权、虚假或骚扰他人的信息。\n"
            + "2. 您对发布的内容负责；违反本协议的内容可被删除，情节严重的账号可被停用。\n\n"
            + "三、个人信息\n"
            + "1. 为提供登录、消息和内容服务，我们会收集您的手机号、昵称、头像及设备信息。\n"
            + "2. 除法律法规另有规定外，未经您同意我们不会向第三方提供您的个人信息。\n\n"
            + "四、内容权利\n"
            + "平台上的资讯内容受著作权保护，未经许可不得转载或用于商业用途。\n\n"
            + "五、其他\n"
            + "本协议可根据服务变化进行修改，修改后的协议在页面公布后生效。如有疑问，请通过“意见反馈”与我们联系。";

    @Override
    protected void setContentView() {
        // The layout must supply the tvTitle and content TextViews that initView looks up by id.
        setContentView(R.layout.activity_clause);
    }

    @Override
    protected void initView() {
        // mTitleView is a field inherited from BaseActivity; it is assigned here before its text
        // is set.
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("注册协议");
        ((TextView) findViewById(R.id.content)).setText(CLAUSE);
    }
}
