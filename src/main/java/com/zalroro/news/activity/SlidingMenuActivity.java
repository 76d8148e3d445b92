package com.zalroro.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.zalroro.news.R;
import com.zalroro.news.api.Api;
import com.zalroro.news.api.listener.OnDataListener;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.newsroom.activity.ManuscriptActivity;
import com.zalroro.news.newsroom.activity.MeConcernActivity;
import com.zalroro.news.newsroom.activity.MeFansActivity;
import com.zalroro.news.newsroom.activity.PersonMineFragmentActivity;
import com.zalroro.news.newsroom.activity.bean.AdvMine;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.localStorage.AsyncFileAccessor;
import com.zalroro.news.utils.localStorage.ErrorCode;
import com.zalroro.news.utils.localStorage.FileUtils;
import com.zalroro.news.utils.localStorage.OnListListener;
import com.zalroro.news.view.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressWarnings("deprecation")
public class SlidingMenuActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The request code for LoginActivity, matched in onActivityResult.
	 */
	private final int CODE_LOGIN = 1;
	private LinearLayout signatureLayout;
	private TextView tvLogin;
	private TextView tvSignature;
	private CircularImage ivIcon;
	private ImageView headRightUp;
	private TextView attention_num;
	private TextView fans_num;
	private TextView collect_num;
	private TextView manuscript_num;

	
	private TextView noReadNum;
	private ImageView InfoPoint;
	User user;
	private Api mApi;
	private ImageView personImg;
	private TextView personText;
	

	private String advMineCache;
	
	private SharedPreferences mSharedPreferences;
	private ImageView issue_point;
	App app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean initData() {
		mApi = new Api();
		return super.initData();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_slidingmenu);
	
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		signatureLayout = (LinearLayout) findViewById(R.id.signature_layout);
		tvSignature = (TextView) findViewById(R.id.tv_signature);
		ivIcon = (CircularImage) findViewById(R.id.ivAvatar);
		headRightUp = (ImageView) findViewById(R.id.head_right_up);
		attention_num = (TextView) findViewById(R.id.attention_num);
		fans_num = (TextView) findViewById(R.id.fans_num);
		collect_num = (TextView) findViewById(R.id.collect_num);
		manuscript_num=(TextView) findViewById(R.id.manuscript_num);
		
		findViewById(R.id.tvLogin).setOnClickListener(this);
		findViewById(R.id.signature_layout).setOnClickListener(this);
		findViewById(R.id.ivAvatar).setOnClickListener(this);
		findViewById(R.id.attention_layout).setOnClickListener(this);
		findViewById(R.id.fans_layout).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);
		findViewById(R.id.btn_collect).setOnClickListener(this);
		findViewById(R.id.btn_myInfo).setOnClickListener(this);
		findViewById(R.id.btn_manuscript).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		issue_point = (ImageView) findViewById(R.id.issue_point);
		// The "IsBeNewPublish" preferences file is shared with SplashActivity, which writes
		// "isHave" after asking the server about new editor content. The default of true shows the
		// dot when nothing has been stored yet.
		mSharedPreferences = getSharedPreferences("IsBeNewPublish", MODE_PRIVATE);
		
		boolean isHave = mSharedPreferences.getBoolean("isHave", true);
		if(isHave){
			issue_point.setVisibility(View.VISIBLE);
		}else{
			issue_point.setVisibility(View.GONE);
		}
		
		
		noReadNum = (TextView) findViewById(R.id.noRead_num);
		InfoPoint = (ImageView) findViewById(R.id.myInfo_point);
		
		findViewById(R.id.home_btn).setOnClickListener(this);
		findViewById(R.id.celebrity_btn).setOnClickListener(this);
		findViewById(R.id.issue_btn).setOnClickListener(this);
		findViewById(R.id.person_btn).setOnClickListener(this);
		personImg = (ImageView) findViewById(R.id.person_img);
		personText = (TextView) findViewById(R.id.person_text);
		
		personImg.setSelected(true);
		personText.setSelected(true);
		app=App.getInstance();
		
		ImageView issue_img = (ImageView) findViewById(R.id.issue_img);
		startShakeAnimation(issue_img);
	}
	
	private void startShakeAnimation(View v) {
		// The cycle interpolator turns the 0→15 degree rotation into a swing between -15 and +15
		// degrees. It makes 3 full swings within each 2000 ms run and repeats forever (repeat
		// count -1). The pivot is the view's centre, and the swinging starts after a 4000 ms
		// offset.
		CycleInterpolator cycle = new CycleInterpolator(3);
		RotateAnimation rotate = new RotateAnimation(0, 15, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setStartOffset(4000);
		rotate.setDuration(2000);
		rotate.setRepeatCount(-1);
		rotate.setInterpolator(cycle);
		
		v.startAnimation(rotate);
	}
	

	/**
	 * Runs on every onResume and after a successful login, so counts and profile fields are
	 * refreshed each time the menu is shown.
	 */
	private void setViewData() {
		if (UserBll.hasPermission()) {
			user = SharedPrefUtil.getUser();
			// A null nickname falls back to the account name. The whole name is then made bold.
			if (user.getNickName() == null) {
				tvLogin.setText(user.getAccount());
			} else {
				tvLogin.setText(user.getNickName());
			}
			SpannableString ss = new SpannableString(tvLogin.getText().toString());
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tvLogin.getText().toString().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvLogin.setText(ss);

			signatureLayout.setVisibility(View.VISIBLE);
			// Both an empty and a null signature show the edit prompt instead.
			if ("".equals(user.getSignature()) || (user.getSignature() == null)) {
				tvSignature.setText("编辑个性签名...");
			} else {
				tvSignature.setText(user.getSignature());
			}

			if (user != null) {
				String imgUrl = user.getImgPathInServer();
				if (imgUrl != null) {
					AbImageLoader.getInstance(mContext).display(ivIcon, imgUrl);
				} else {
					ivIcon.setImageResource(R.mipmap.default_avatar);
				}
			}
			// Only the exact string "1" shows the badge. INVISIBLE keeps the layout space the
			// badge would take.
			if ("1".equals(user.getCertificationFlag())) {
				headRightUp.setVisibility(View.VISIBLE);
			} else {
				headRightUp.setVisibility(View.INVISIBLE);
			}
			attention_num.setText(user.getAttention_count() + "");
			fans_num.setText(user.getFans_count() + "");
			// A count of 0 shows an empty label. Any other count is wrapped in brackets, so 5
			// gives "(5)".
			if (user.getCollection_count() == 0) {
				collect_num.setText("");
			} else {
				collect_num.setText("(" + user.getCollection_count() + ")");
			}
			
			// The manuscript count comes from the cached advMines.json list, read asynchronously.
			// Three cached entries show "(3)". An empty list, a failed read or null data shows
			// nothing. onError leaves the label as it was.
			advMineCache = FileUtils.getPrivatePath(mContext, "advMines.json");
			AsyncFileAccessor.read(advMineCache, AdvMine.class, true,
					new OnListListener<AdvMine>() {

						@Override
						public void onList(boolean success,
								List<AdvMine> data, int reason,
								String message) {
							if (success && data!=null)
							{									
								if (data.size() != 0) {
									manuscript_num.setText("(" + data.size() + ")");
								} else {
									manuscript_num.setText("");
								}
							} else {
								manuscript_num.setText("");
							}

						}

						@Override
						public void onError(ErrorCode code) {

						}
					});
			
			
			// The reply is a count as a string. "0" hides the dot. Any other value, such as "4",
			// shows "4条未读". A failed reply leaves the previous text and dot untouched.
			mApi.getNoReadNumber(user.getId());
			mApi.setOnGetNoReadNumberListener(new OnDataListener<String>() {

				@Override
				public void onData(boolean isSuccess, String data,
						int errorCode, String errorReason) {
					if (isSuccess && data != null) {
						if (!"0".equals(data)) {
							noReadNum.setText(data + "条未读");
							InfoPoint.setVisibility(View.VISIBLE);
						} else {
							noReadNum.setText("");
							InfoPoint.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onError(com.zalroro.news.api.ErrorCode errorCode) {

				}
			});
		} else {
			// Every field is reset here so values from an earlier logged-in session do not stay on
			// screen after logout.
			tvLogin.setText("立即登录");
			SpannableString ss = new SpannableString(tvLogin.getText().toString());
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tvLogin.getText().toString().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvLogin.setText(ss);

			signatureLayout.setVisibility(View.GONE);
			ivIcon.setImageResource(R.mipmap.default_avatar);
			headRightUp.setVisibility(View.INVISIBLE);
			attention_num.setText("0");
			fans_num.setText("0");
			collect_num.setText("");
			manuscript_num.setText("");
			noReadNum.setText("");
			InfoPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.tvLogin:
		case R.id.ivAvatar:
		case R.id.signature_layout:
			// Profile-related entries need a logged-in user. Otherwise they open LoginActivity for
			// a result, and onActivityResult refreshes the menu when the login succeeds.
			if (!UserBll.hasPermission()) {
				startActivityForResult(new Intent(this, LoginActivity.class), CODE_LOGIN);
			} else {
				startActivity(new Intent(this,PersonalCenterActivity.class));				
			}
			break;
		case R.id.attention_layout:
			if (!UserBll.hasPermission()) {
				startActivityForResult(new Intent(mContext, LoginActivity.class), CODE_LOGIN);
			} else {
				startActivity(new Intent(mContext, MeConcernActivity.class));
			}
			break;
		case R.id.fans_layout:
			if (!UserBll.hasPermission()) {
				startActivityForResult(new Intent(mContext, LoginActivity.class), CODE_LOGIN);
			} else {
				startActivity(new Intent(mContext, MeFansActivity.class));
			}
			break;
		case R.id.btn_publish:
			if (!UserBll.hasPermission()) {
				startActivityForResult(new Intent(mContext, LoginActivity.class), CODE_LOGIN);
			} else {
				startActivity(new Intent(mContext, PersonMineFragmentActivity.class));
			}
			break;
		case R.id.btn_manuscript:
			if (!UserBll.hasPermission()) {
				startActivityForResult(new Intent(mContext, LoginActivity.class), CODE_LOGIN);
			} else {
				startActivity(new Intent(mContext, ManuscriptActivity.class));
			}
			break;
		case R.id.btn_collect:
			if (!UserBll.hasPermission()) {
				startActivityForResult(new Intent(mContext, LoginActivity.class), CODE_LOGIN);
			} else {
				startActivity(new Intent(mContext, CollectActivity.class));
			}
			break;
		// Messages, feedback and settings open without a login check.
		case R.id.btn_myInfo:
			startActivity(new Intent(mContext, MessagesActivity.class));
			break;

		case R.id.btn_feedback:
			startActivity(new Intent(mContext, FeedBackActivity.class));
			break;
		case R.id.btn_setting:
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		case R.id.home_btn:
			finish();
			break;
		// The menu finishes after opening the new screen, so it does not stay in the back stack.
		case R.id.celebrity_btn:
			startActivity(new Intent(mContext, StarColumnActivity.class));
			finish();
			break;
		case R.id.issue_btn:
			issue_point.setVisibility(View.GONE);
			// The dot is cleared and commit() writes the flag synchronously before this activity
			// finishes, so the next onCreate reads false.
			mSharedPreferences.edit().putBoolean("isHave", false).commit();
			startActivity(new Intent(mContext, EditHomeActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event finishes the menu. Repeated events from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		setViewData();
		
		// Page start/end and resume/pause analytics calls are paired between onResume and onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Only a successful login triggers a refresh. onResume then runs and calls setViewData
		// again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_LOGIN:
				setViewData();
				break;
			default:
				break;
			}
		}
	}
}
