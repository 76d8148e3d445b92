/*
 * Shows the logged-in user's profile from App.user, opens other screens to edit it, and uploads a
 * new avatar. initViewData paints the nickname, signature, masked phone, password state and three
 * binding indicators. It runs again when a child screen returns RESULT_OK for request code 1, and
 * after each successful server reply. A new avatar goes through a popup, then a camera or gallery
 * result, then CropImageActivity, then a base64 upload. analyzeResultEntity then replaces App.user
 * and persists it through SharedPrefUtil. Other request codes with RESULT_OK are passed to the
 * social SDK's single-sign-on handler.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.FileUtil;
import com.zalroro.news.utils.LogUtil;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.UploadImageUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.PhotoPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvNick, tvSignature, tvPhone, tvPassword;

	private CircularImage ivAvatar;

	private Button chQq, chWeb, chSina;

	private LinearLayout vcardLayout;

	//绑定查询的时候用，先缓存一下
	private String qq,web,sina;

	String phone;
	String nickName = "";

	OptionInterface optionInterface;
	{
		optionInterface = new OptionInterface() {
			@Override
			public void toDo(Object... objects) {

				// Expects objects[0] to be a User and objects[1] a SHARE_MEDIA; a null array or
				// fewer than two arguments returns early.
				if (objects == null) {
					return;
				}

				if (objects.length < 2) {
					return;
				}
				User user = (User) objects[0];
				SHARE_MEDIA bindWhich = (SHARE_MEDIA) objects[1];
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_personal_center);
	}

	@Override
	protected void initView() {
		mTitleView = (TextView) findViewById(R.id.tvTitle);
		mTitleView.setText("个人资料");

		tvNick = (TextView) findViewById(R.id.tvNick);

		tvSignature = (TextView) findViewById(R.id.tvSignature);

		tvPhone = (TextView) findViewById(R.id.tvPhone);
		passwordLayout = (LinearLayout) findViewById(R.id.mPassword);
		tvPassword = (TextView) findViewById(R.id.tvPassword);

		ivAvatar = (CircularImage) findViewById(R.id.ivAvatar);
		chQq = (Button) findViewById(R.id.chQq);
		chSina = (Button) findViewById(R.id.chSina);
		chWeb = (Button) findViewById(R.id.chWeb);

		vcardLayout = (LinearLayout)findViewById(R.id.vcard_layout);
		// initViewData uses every view found above, so it must run after these lookups.
		initViewData();

	}

	private LinearLayout passwordLayout;

	/**
	 * When App.user is null, only the avatar is set. The signature text is replaced only when
	 * non-empty, so the layout's default text stays otherwise.
	 */
	private void initViewData() {
		if (App.user != null) {
			tvNick.setText(App.user.getNickName());
			if (App.user.getSignature() != null && App.user.getSignature().length() > 0) {
				tvSignature.setText(App.user.getSignature());
			}

			// A signature of two or more lines is left-aligned; a single line is right-aligned.
			if (tvSignature.getLineCount() >= 2) {
				tvSignature.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}else{
				tvSignature.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}

			// An indicator shows the bound image when its account field is non-empty. The same
			// rule applies to Wei_xin (chWeb) and Sina (chSina).
			if (App.user.getQq() != null && App.user.getQq().length() > 0) {
				chQq.setBackgroundResource(R.mipmap.bind_check_binded);
			} else {
				chQq.setBackgroundResource(R.mipmap.bind_check_normal);
			}

			if (App.user.getWei_xin() != null && App.user.getWei_xin().length() > 0) {
				chWeb.setBackgroundResource(R.mipmap.bind_check_binded);
			} else {
				chWeb.setBackgroundResource(R.mipmap.bind_check_normal);
			}

			if (App.user.getSina_wei_bo() != null && App.user.getSina_wei_bo().length() > 0) {
				chSina.setBackgroundResource(R.mipmap.bind_check_binded);
			} else {
				chSina.setBackgroundResource(R.mipmap.bind_check_normal);
			}

			if (App.user.getAccount() != null && App.user.getAccount().length() > 0) {
				// Keeps the first three characters and everything from index 7, so "abcdefghijk"
				// shows as "abc****hijk". The password row is shown only when an account exists.
				tvPhone.setText(App.user.getAccount().substring(0, 3) + "****" + App.user.getAccount().substring(7));
				passwordLayout.setVisibility(View.VISIBLE);
			} else {
				tvPhone.setText("");
				passwordLayout.setVisibility(View.GONE);
			}

			// This label later decides in onClick whether the password row opens
			// SetPasswordActivity or ChangePasswordActivity.
			if (App.user.getPassword() != null && App.user.getPassword().length() > 0) {
				tvPassword.setText("修改");
			} else {
				tvPassword.setText("未设置");
			}



		}

		// The avatar is set whether or not a user is logged in.
		UserBll.setAvatar(ivAvatar);

	}

	@Override
	protected void registerListener() {

		// Each row and its inner view share one handler, so tapping either has the same effect.
		findViewById(R.id.tvNick).setOnClickListener(this);
		findViewById(R.id.mNick).setOnClickListener(this);
		findViewById(R.id.mSignature).setOnClickListener(this);
		findViewById(R.id.mAvatar).setOnClickListener(this);
		findViewById(R.id.ivAvatar).setOnClickListener(this);
		findViewById(R.id.mQq).setOnClickListener(this);
		findViewById(R.id.mWeb).setOnClickListener(this);
		findViewById(R.id.mSina).setOnClickListener(this);
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.mPhone).setOnClickListener(this);
		findViewById(R.id.mPassword).setOnClickListener(this);
		findViewById(R.id.vcard_layout).setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		AbLogUtil.d(mContext, "result code:" + resultCode);
		// Results other than RESULT_OK are ignored, including a cancelled camera, gallery or crop.
		if (resultCode == RESULT_OK) {
			UMSocialService mController;
			UMSsoHandler ssoHandler;
			switch (requestCode) {
				// Request code 1 is used by every info-editing screen started from onClick;
				// returning OK repaints from App.user.
				case 1:
					initViewData();
					break;
				case CAMERA_WITH_DATA: {

					// A null app.mCurrentPhotoFile means no camera image path is available, so the
					// user gets a retry message.
					if (app.mCurrentPhotoFile != null) {
						AbLogUtil.d(mContext, "将要进行裁剪的图片的路径是 = " + app.mCurrentPhotoFile.getPath());
						// 传图片路径
						String currentFilePath = app.mCurrentPhotoFile.getPath();
						Intent intent = new Intent(mContext, CropImageActivity.class);
						intent.putExtra("PATH", currentFilePath);
						// Both the camera and gallery paths end in CropImageActivity with
						// CAMERA_CROP_DATA, whose result arrives in the crop case below.
						this.startActivityForResult(intent, CAMERA_CROP_DATA);
					} else {
						AbToastUtil.showToast(mContext, "图片地址获取异常，请重试！");
					}
					break;
				}
				// 点击相册中的图片
				case PHOTO_PICKED_WITH_DATA: {
					Uri uri = mIntent.getData();
					// FileUtil turns the gallery Uri into a file path; an empty result means the
					// file was not found.
					String currentFilePath = FileUtil.getFileByUri(uri, this);
					if (!AbStrUtil.isEmpty(currentFilePath)) {
						Intent intent = new Intent(mContext, CropImageActivity.class);
						intent.putExtra("PATH", currentFilePath);
						this.startActivityForResult(intent, CAMERA_CROP_DATA);
					} else {
						AbToastUtil.showToast(mContext, "未在存储卡中找到这个文件");
					}
					break;
				}
				// 裁剪后的图片
				case CAMERA_CROP_DATA: {
					// Kept in the field so analyzeResultEntity can store it as the client image
					// path once the upload succeeds.
					path = mIntent.getStringExtra("PATH");
					AbLogUtil.d(mContext, "裁剪后得到的图片的路径是 = " + path);
					File file = new File(path);
					// If reading or encoding the file fails, the error is only logged; no upload
					// is sent and no message is shown.
					try {
						String base64Str = UploadImageUtil.encode(UploadImageUtil.getByte(file));
						if (App.user != null) {

							loadData("http://203.0.113.92/cbtt/service/IAppCustWebService", "setCustHeadImg", RequestBll.setCustHeadImg(App.user.getId(), base64Str), true, "头像上传中...");
						}
					} catch (Exception e) {
						LogUtil.i(e.toString());
					}


					break;
				}
				default:
					// Any other request code is handed to the social SDK's handler for that code;
					// codes with no handler are dropped.
					mController = UMServiceFactory.getUMSocialService("com.umeng.share");
					ssoHandler = mController.getConfig().getSsoHandler(requestCode);
					if (ssoHandler != null) {
						ssoHandler.authorizeCallBack(requestCode, resultCode, mIntent);
					}
					break;

			}
		}
	}

	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);
		// The server message is shown for both success and failure.
		showShortToast(entity.getMsg());
		if (entity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
			switch (loadDataType) {
				case FIRSTLOAD:
					// The local cropped path is stored first. If the reply's user parses to
					// non-null, it replaces App.user; otherwise the current user is kept.
					App.user.setImgPathInClient(path);
					try {
						User user = (User) AbJsonUtil.fromJson(entity.getData(), User.class);
						if (user != null) {
							App.user = user;
						}
					} catch (Exception e) {
					}

					break;

				// Each binding case copies the cached qq, sina or web value into App.user.
				case BONDQQ:
					App.user.setQq(qq);
					break;

				case BONDSINA:
					App.user.setSina_wei_bo(sina);
					break;
				case BONDWEB:
					App.user.setWei_xin(web);
					break;

				default:
					break;
			}

			// Every successful reply persists App.user and repaints the screen.
			SharedPrefUtil.setUser(App.user);
			initViewData();
		} else {
			switch (loadDataType) {
				case FIRSTLOAD:
					if ("001".equals(entity.getCode())) {

					} else if ("002".equals(entity.getCode())) {

					} else if ("003".equals(entity.getCode())) {

					} else if ("004".equals(entity.getCode())) {

					} else if ("005".equals(entity.getCode())) {

					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Request codes for the camera, gallery and crop results; they must differ from 1 and from any
	 * code meant for the default social-SDK case.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int CAMERA_CROP_DATA = 3022;
	/**
	 * The cropped image path, shared between onActivityResult and analyzeResultEntity.
	 */
	String path;


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ivAvatar:
			case R.id.mAvatar:
				// Without permission, tapping the avatar opens LoginActivity instead of the photo
				// menu.
				if (UserBll.hasPermission()) {
					PhotoPopupWindow menuWindow = new PhotoPopupWindow(mContext);
					menuWindow.show(this);

				} else {
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;

			case R.id.mNick:
			case R.id.tvNick:
				intent = new Intent(mContext, UpdateInfActivity.class);
				intent.putExtra("key", "nickName");
				startActivityForResult(intent, 1);
				break;

			case R.id.mSignature:
			case R.id.tvSignature:
				intent = new Intent(mContext, UpdateInfActivity.class);
				intent.putExtra("key", "signature");
				startActivityForResult(intent, 1);
				break;
			case R.id.vcard_layout:
				startActivity(new Intent(mContext, TraCQActivity.class));
				break;
			case R.id.mPhone:
				// The phone row opens BindActivity only when no account is set; otherwise the tap
				// does nothing.
				if (App.user.getAccount() == null || App.user.getAccount().length() <= 0) {
					startActivityForResult(new Intent(mContext, BindActivity.class), 1);
				}

				break;
			case R.id.mPassword:
				// Relies on the label written in initViewData.
				if (tvPassword.getText().toString().equals("未设置")) {
					startActivityForResult(new Intent(mContext, SetPasswordActivity.class), 1);
				} else {
					startActivityForResult(new Intent(mContext, ChangePasswordActivity.class), 1);
				}
				break;
			case R.id.btnExit:
				// Logs the user out, then closes the screen.
				UserBll.logOut();
				finish();
				break;

			default:
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause.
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
