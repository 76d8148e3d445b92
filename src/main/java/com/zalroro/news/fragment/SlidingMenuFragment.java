/*
 * Side menu with a user header and navigation buttons. onCreateView inflates the layout and wires
 * every button to onClick. onResume captures the activity into mContext and rebuilds the header
 * from the login state through setViewData. onClick opens the screen for each button, sends
 * not-logged-in users to login for the gated items, and then sends a local "content" broadcast. A
 * successful login result and the back button hand control to the host's OptionInterface.
 * analyzeResultEntity toasts the server message and, on success, saves the local avatar path into
 * the stored user.
 */
package com.zalroro.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbLogUtil;
import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.CollectActivity;
import com.zalroro.news.activity.FeedBackActivity;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.activity.MainActivity;
import com.zalroro.news.activity.MineActivity;
import com.zalroro.news.activity.PersonalCenterActivity;
import com.zalroro.news.activity.PublishCircleActivity;
import com.zalroro.news.activity.SettingActivity;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.FileUtil;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.UmengShareUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.SharePopupWindow;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener {

	// The Main Activity
	private Activity mContext = null;

	private CircularImage imageView;
	private LinearLayout mRoot;
	// PERSONAL INFO
	private CircularImage ivIcon;
	private TextView tvLogin;
	private ImageView menuHeadLeft;
	private ImageView menuHeadRight;
	private TextView tvClass;

	// VIEW AND INTERFACE
	OptionInterface optionInterface;
	private boolean needUploadPersonInfo = false;
	String path;
	private boolean isPause = false;
	User user;

	AbLoadDialogFragment loading;
	private final int CODE_LOGIN = 1;
    App app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_slidingmenu, null);
		// The layout root is scaled before the child views are looked up and wired.
		AbViewUtil.scaleContentView((LinearLayout) v.findViewById(R.id.mRoot));
		assignViews(v);
		getPersonalInfo();
        app = App.getInstance();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MainActivity) {
			this.optionInterface = (OptionInterface) activity;
		}
	}

	private void assignViews(View v) {
		// imageView and ivIcon both refer to the same avatar view; setViewData draws into ivIcon.
		imageView = (CircularImage) v.findViewById(R.id.ivAvatar);
		mRoot = (LinearLayout) v.findViewById(R.id.mRoot);
		ivIcon = (CircularImage)v.findViewById(R.id.ivAvatar);
		tvLogin = (TextView)v.findViewById(R.id.tvLogin);
		menuHeadLeft = (ImageView)v.findViewById(R.id.menu_head_left);
		menuHeadRight = (ImageView)v.findViewById(R.id.menu_head_right);
		tvClass = (TextView)v.findViewById(R.id.tvClass);

		// Every button reports to this fragment's onClick. tvLogin and ivAvatar share the
		// login-or-profile branch.
		v.findViewById(R.id.btn_news).setOnClickListener(this);
		v.findViewById(R.id.btn_msg).setOnClickListener(this);
		v.findViewById(R.id.btn_publish).setOnClickListener(this);
		v.findViewById(R.id.btn_collect).setOnClickListener(this);
		v.findViewById(R.id.btn_books).setOnClickListener(this);
		v.findViewById(R.id.tvLogin).setOnClickListener(this);
		v.findViewById(R.id.btn_setting).setOnClickListener(this);
		v.findViewById(R.id.btn_share).setOnClickListener(this);
		v.findViewById(R.id.btn_feedback).setOnClickListener(this);
		v.findViewById(R.id.ivAvatar).setOnClickListener(this);
		v.findViewById(R.id.menu_back).setOnClickListener(this);
	}

	private void setViewData() {
		// When logged in, the name and avatar come from the stored user. When not logged in, the
		// default avatar and a login prompt are shown. In both cases the class label and the two
		// head decorations are hidden.
		if (UserBll.hasPermission()) // 展示用户资料，如果已经登录
		{
			user = SharedPrefUtil.getUser();
			tvClass.setVisibility(View.GONE);

			menuHeadLeft.setVisibility(View.GONE);
			menuHeadRight.setVisibility(View.GONE);
			// The account name is shown when no nickname is set.
			if (user.getNickName() == null) {
				tvLogin.setText(user.getAccount());
			} else {
				tvLogin.setText(user.getNickName());
			}
			if (user != null) {
				String imgUrl = user.getImgPathInServer();
				// The avatar comes from the server URL first, then from the local file at path,
				// then from the default image.
				if (imgUrl != null)
				// 如果有网络路径
				{
					AbImageLoader.getInstance(mContext).display(ivIcon, imgUrl);
				} else {
					if (path == null) // 没有本地路径
					{
						ivIcon.setImageResource(R.mipmap.default_avatar);
					} else // 本地路径
					{
						ivIcon.setImageBitmap(FileUtil.getLoacalBitmap(path));
					}
				}
			}

		} else // use default personal info
		{

			tvClass.setVisibility(View.GONE);
			menuHeadLeft.setVisibility(View.GONE);
			menuHeadRight.setVisibility(View.GONE);
			ivIcon.setImageResource(R.mipmap.default_avatar);
			tvLogin.setText("立即登录");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAvatar:
		case R.id.tvLogin:
			// The avatar and the name open login when not logged in, otherwise the personal
			// center. Login is started for a result so that onActivityResult can react to it.
			if (!UserBll.hasPermission()) {
				Intent i = new Intent(mContext, LoginActivity.class);
				startActivityForResult(i, CODE_LOGIN);
			} else {
				startActivity(new Intent(mContext, PersonalCenterActivity.class));
			}
			break;
		case R.id.btn_share:

			// WeChat, Moments, QQ and Sina each create a fresh share helper bound to the current
			// activity and pass null for all three arguments.
			SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext,
					new SharePopupWindow.ClickCallback() {
						@Override
						public void clickWechat() {
							new UmengShareUtil(getActivity()).shareToWeChat(
									null, null, null);
						}

						@Override
						public void clickWX() {
							new UmengShareUtil(getActivity())
									.shareToMoments(null, null, null);
						}

						@Override
						public void clickQQ() {
							new UmengShareUtil(getActivity()).shareToQQ(null,
									null, null);
						}

						@Override
						public void clickSina() {
							new UmengShareUtil(getActivity()).shareToSina(null,
									null, null);
						}

						@Override
						public void clickCopy() {
						}

						@Override
						public void clickCode() {
						}
					});
			sharePopupWindow.show(mContext);
			break;
		case R.id.btn_news:
			startActivity(new Intent(mContext, PublishCircleActivity.class));
			break;
		case R.id.btn_publish:
			startActivity(new Intent(mContext, MineActivity.class));
			break;
		case R.id.btn_collect:
			// Favorites need a login, just like the avatar: a user who is not logged in goes to
			// LoginActivity for a result.
			if (!UserBll.hasPermission()) {
				Intent i = new Intent(mContext, LoginActivity.class);
				startActivityForResult(i, CODE_LOGIN);
			} else {
				startActivity(new Intent(mContext, CollectActivity.class));
			}
			break;
		case R.id.btn_feedback:
			startActivity(new Intent(mContext, FeedBackActivity.class));
			break;
		case R.id.btn_setting:
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		case R.id.menu_back:
			optionInterface.toDo();
			break;
          default:
              break;
		}
		// This runs after every click, including unmatched ids. A local broadcast with the action
		// "content" is sent through LocalBroadcastManager, so in-app receivers registered for that
		// action are notified once per tap.
		String action = "content";
		Intent brocast = new Intent(action);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(brocast);
	}

	private void getPersonalInfo() {
	}

	@Override
	public void onResume() {
		super.onResume();
		AbLogUtil.d("SlidingMenuFragemnt", "onResume");
		isPause = false;
		// mContext is taken here, before setViewData loads images with it. Rebuilding the header
		// on each resume picks up login changes, for example after returning from LoginActivity.
		mContext = getActivity();
		if (needUploadPersonInfo) {
			needUploadPersonInfo = false;
		}
		setViewData();
	}

	@Override
	public void onPause() {
		super.onPause();
		AbLogUtil.d("SlidingMenuFragemnt", "onPause");
		isPause = true;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		AbLogUtil.d(mContext, "result code:" + resultCode);
		// Only RESULT_OK for CODE_LOGIN is acted on; cancelled logins and other request codes are
		// ignored. The header itself is refreshed in onResume.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode)

			{
			case CODE_LOGIN:
				optionInterface.toDo();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void analyzeResultEntity(ResultEntity resultEntity)
    {
		super.analyzeResultEntity(resultEntity);
		// The server message is shown as a toast for every reply, success or not.
		showShortToast(resultEntity.getMsg());
		if (resultEntity.getStatus().equals(Constants.ResponseStatus.SUCCESS))
        {
			// On success the local avatar path is recorded on the user and saved through
			// SharedPrefUtil. This relies on user having been loaded earlier by setViewData.
			user.setImgPathInClient(path);
			SharedPrefUtil.setUser(user);
		}
        else
        {

			if ("001".equals(resultEntity.getCode()))
            {

            }
            else if ("002".equals(resultEntity.getCode()))
			{

			}
            else if ("003".equals(resultEntity.getCode()))
            {

            }
            else if ("004".equals(resultEntity.getCode()))
            {

            }
            else if ("005".equals(resultEntity.getCode()))
            {

            }
			else
            {

			}
		}
	}
}
