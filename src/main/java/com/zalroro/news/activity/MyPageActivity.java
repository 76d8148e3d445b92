/*
 * Shows the user's "mine" page: a profile header, counters, a grid of feature buttons and a bottom
 * tab bar. Each time the page resumes, setViewData asks UserBll.hasPermission whether someone is
 * signed in and fills the header either from the User stored through SharedPrefUtil or with
 * signed-out defaults. onClick sends each tap to a screen, a toast or a share popup, and most
 * profile features first require sign-in. When not signed in, a sign-in screen is started for
 * result with CODE_LOGIN, and onActivityResult redraws the header once it returns RESULT_OK.
 * Analytics page tracking is started in onResume and ended in onPause.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.zalroro.news.R;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.ManuscriptActivity;
import com.zalroro.news.newsroom.activity.MeConcernActivity;
import com.zalroro.news.newsroom.activity.MeTopicActivity;
import com.zalroro.news.newsroom.activity.PersonMineActivity;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.UmengShareUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

public class MyPageActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request code that onActivityResult matches, so only sign-in screens launched from this page
	 * trigger a header refresh.
	 */
	private final int CODE_LOGIN = 1;
	private TextView tvLogin,tvSignature;
	private CircularImage ivIcon;
	private LinearLayout signatureLayout;
	private TextView collect_num,share_num,fans_num;
	private ImageView headRightUp;
	private ImageView personImg;
	private TextView personText;
	/**
	 * Set only on the signed-in path of setViewData, so it keeps whatever user was loaded last and
	 * is not cleared on sign-out.
	 */
	User user;
	App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_page);

		tvLogin = (TextView) findViewById(R.id.tv_login);
		signatureLayout = (LinearLayout) findViewById(R.id.signature_layout);
		tvSignature = (TextView) findViewById(R.id.tv_signature);
		ivIcon = (CircularImage) findViewById(R.id.ivAvatar);
		headRightUp = (ImageView) findViewById(R.id.head_right_up);
		collect_num = (TextView) findViewById(R.id.collect_num);
		share_num = (TextView) findViewById(R.id.share_num);
		fans_num = (TextView) findViewById(R.id.fans_num);
		
		// Every tappable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.ivAvatar).setOnClickListener(this);
		findViewById(R.id.collect_layout).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
		findViewById(R.id.fans_layout).setOnClickListener(this);
		findViewById(R.id.mine_camera_btn).setOnClickListener(this);//梯镜
		findViewById(R.id.mine_concern_btn).setOnClickListener(this);//订阅
		findViewById(R.id.mine_special_btn).setOnClickListener(this);//专题
		findViewById(R.id.mine_praise_btn).setOnClickListener(this);//赞过
		findViewById(R.id.mine_manuscript_btn).setOnClickListener(this);//稿件
		findViewById(R.id.mine_share_btn).setOnClickListener(this);//分享
		findViewById(R.id.mine_integral_btn).setOnClickListener(this);//积分
		findViewById(R.id.mine_feedback_btn).setOnClickListener(this);//反馈
		findViewById(R.id.btn_font).setOnClickListener(this);
		findViewById(R.id.home_btn).setOnClickListener(this);
		findViewById(R.id.celebrity_btn).setOnClickListener(this);
		findViewById(R.id.issue_btn).setOnClickListener(this);
		findViewById(R.id.person_btn).setOnClickListener(this);

		personImg = (ImageView)findViewById(R.id.person_img);
		personText = (TextView)findViewById(R.id.person_text);
		// Marks the "person" tab of the bottom bar as the current one. The other tabs are left
		// unselected.
		personImg.setSelected(true);
		personText.setSelected(true);
		app = App.getInstance();
		
		ImageView issue_img = (ImageView)findViewById(R.id.issue_img);
		startShakeAnimation(issue_img);
	}
	
	/**
	 * 开始摇动动画
	 */
	private void startShakeAnimation(View v){
		// The interpolator maps progress through three sine cycles, so each 2000 ms run swings the
		// icon between -15 and +15 degrees around its centre. The first run starts only after a
		// 4000 ms delay.
		CycleInterpolator interpolator = new CycleInterpolator(3f);
		RotateAnimation animation = new RotateAnimation(0.0f, 15f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(4000);
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(interpolator);
		v.startAnimation(animation);
	}

	/**
	 * 设置数据
	 */
	private void setViewData(){
		// Runs on every onResume and after a successful sign-in, so the header always reflects the
		// stored user. Both branches set the label, avatar, badge and all three counters, so
		// switching state leaves no stale value.
		if(UserBll.hasPermission()){
			user = SharedPrefUtil.getUser();
			// Falls back to the account name when no nickname is stored, so the label is never set
			// from a null nickname.
			if(user.getNickName() == null) {
				tvLogin.setText(user.getAccount());
			} else {
				tvLogin.setText(user.getNickName());
			}
			// Only an empty string gets the placeholder text. A null signature takes the else
			// branch, which makes the layout visible. The placeholder branch also makes the
			// layout visible.
			if("".equals(user.getSignature())) {
				signatureLayout.setVisibility(View.VISIBLE);
				tvSignature.setText("编辑个性签名...");
			} else{
				signatureLayout.setVisibility(View.VISIBLE);
				tvSignature.setText(user.getSignature());
			}
			if (user != null) {
				String imgUrl = user.getImgPathInServer();
				// A stored server image path is loaded asynchronously into the round avatar.
				// Without one, the bundled default avatar is shown.
				if (imgUrl != null) {
					AbImageLoader.getInstance(mContext).display(ivIcon,imgUrl);
				} else {
					ivIcon.setImageResource(R.mipmap.default_avatar);
				}
			}
			// The badge shows only when the flag is exactly the string "1". It is made INVISIBLE
			// rather than GONE, so the header layout does not shift.
			if("1".equals(user.getCertificationFlag())){
				headRightUp.setVisibility(View.VISIBLE);
			} else {
				headRightUp.setVisibility(View.INVISIBLE);
			}
			// Prefixing "" turns the numeric counts into strings. A plain int passed to setText
			// would be read as a string resource id instead.
			collect_num.setText(""+user.getCollection_count());
			share_num.setText("0");
			fans_num.setText(""+user.getFans_count());
		}else{
			tvLogin.setText("立即登录");
			signatureLayout.setVisibility(View.INVISIBLE);
			ivIcon.setImageResource(R.mipmap.default_avatar);
			headRightUp.setVisibility(View.INVISIBLE);
			collect_num.setText("0");
			share_num.setText("0");
			fans_num.setText("0");
		}
	}

	@Override
	public void onClick(View v) {
		// Gated branches follow one pattern. When signed out, they start a sign-in screen for
		// result with CODE_LOGIN. When signed in, they open the feature screen directly.
		switch (v.getId()) {
			// This case has no break, so it falls through and a tap on the login text acts exactly
			// like a tap on the avatar.
			case R.id.tv_login :
				
			case R.id.ivAvatar:
				
				if (!UserBll.hasPermission()) {
					Intent intent = new Intent(mContext, SignInActivity.class);
					startActivityForResult(intent, CODE_LOGIN);
				} else {
					startActivity(new Intent(this, PersonalCenterActivity.class));//个人中心
				} 
				break;
			case R.id.home_btn:
				finish();
				break;
			// Bottom-bar tabs that open another section finish this page, so these screens do not
			// pile up on the back stack. Home just finishes and returns to the page underneath.
			case R.id.issue_btn:
				startActivity(new Intent(mContext, EditHomeActivity.class));
				finish();
				break;
			case R.id.btn_font:
				startActivity(new Intent(mContext, SettingActivity.class));
				break;
			// Unlike the other gated buttons, this one sends signed-out users to LoginActivity,
			// still using CODE_LOGIN so a successful return refreshes the header.
			case R.id.collect_layout:// 我的收藏
				if (!UserBll.hasPermission()) {
					Intent intent1 = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent1, CODE_LOGIN);
				} else{
					startActivity(new Intent(mContext, CollectActivity.class));
				}
				break;
			case R.id.share_layout:// 我的动态(分享)
				ToastUtil.showShort(mContext, "敬请期待!");
				break;
			case R.id.fans_layout:// 我的粉丝
				ToastUtil.showShort(mContext, "敬请期待!");
				break;
			case R.id.mine_camera_btn:// 梯镜
				if (!UserBll.hasPermission()) {
					Intent intent1 = new Intent(mContext, SignInActivity.class);
					startActivityForResult(intent1, CODE_LOGIN);
				}else{
					startActivity(new Intent(mContext, PersonMineActivity.class));
				}
				break;
			case R.id.mine_concern_btn:// 订阅(关注)
				if (!UserBll.hasPermission()) {
					Intent intent1 = new Intent(mContext, SignInActivity.class);
					startActivityForResult(intent1, CODE_LOGIN);
				}else {
					startActivity(new Intent(mContext, MeConcernActivity.class));
				}
				break;
			case R.id.mine_special_btn:// 专题
				if (!UserBll.hasPermission()) {
					Intent intent1 = new Intent(mContext, SignInActivity.class);
					startActivityForResult(intent1, CODE_LOGIN);
				}else {
					startActivity(new Intent(mContext, MeTopicActivity.class));
				}
				break;
			case R.id.mine_praise_btn:// 赞过
				ToastUtil.showShort(mContext, "敬请期待!");
				break;
			case R.id.mine_manuscript_btn:// 稿件
				if (!UserBll.hasPermission()) {
					Intent intent1 = new Intent(mContext, SignInActivity.class);
					startActivityForResult(intent1, CODE_LOGIN);
				}else {
					startActivity(new Intent(mContext, ManuscriptActivity.class));
				}
				break;
			case R.id.mine_share_btn:// 分享
				// Each platform callback builds a fresh share helper with "app" as the only
				// non-null argument. The copy and code callbacks do nothing.
				SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, new SharePopupWindow.ClickCallback() {
					@Override
					public void clickWechat() {
						new UmengShareUtil(MyPageActivity.this).shareToWeChat(null,null,null, null,"app",null);
					}
					@Override
					public void clickCopy() {

					}
					@Override
					public void clickCode() {

					}
					@Override
					public void clickQQ() {
						new UmengShareUtil(MyPageActivity.this).shareToQQ(null,null,null,null,"app",null);
					}
					@Override
					public void clickWX() {
						new UmengShareUtil(MyPageActivity.this).shareToMoments(null,null,null,null,"app",null);
					}
					@Override
					public void clickSina() {
						new UmengShareUtil(MyPageActivity.this).shareToSina(null,null,null,null,"app",null);
					}
				});
				sharePopupWindow.show(this);


				break;
			case R.id.mine_integral_btn:// 积分
				ToastUtil.showShort(mContext, "敬请期待!");
				break;
			case R.id.mine_feedback_btn:// 反馈
				startActivity(new Intent(mContext, FeedBackActivity.class));
				break;
			case R.id.celebrity_btn:// 明星
				startActivity(new Intent(mContext, StarColumnActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The header is redrawn only when the result is RESULT_OK and the request was CODE_LOGIN.
		// A cancelled sign-in leaves the view unchanged until the next onResume.
		switch (resultCode) {
			case RESULT_OK:
				switch(requestCode) {
					case CODE_LOGIN:
						setViewData();
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only the first back press event closes the page and is consumed. Repeats from a held
		// key, and every other key, go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is refreshed before analytics tracking starts, so a sign-in or profile edit
		// made on another screen shows as soon as this page comes back.
		setViewData();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page span begun in onResume. Both calls use the same class name, so the start
		// and end events pair up.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
