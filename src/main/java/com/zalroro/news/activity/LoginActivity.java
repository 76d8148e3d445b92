/*
 * Drives the login screen, which offers phone login by password or by SMS code and third-party
 * login through the WEIXIN, QQ and SINA platforms. Each click handler sets loadDataType before
 * calling loadData, and analyzeResultEntity later branches on that same field, so the two must
 * stay paired. A successful login stores the user both in SharedPrefUtil and in App.user, sets the
 * IsLogin flag and closes the screen with RESULT_OK. Third-party logins first pass through
 * SocialBll, whose callback is optionInterface, and then send a singlogIn request.
 */
package com.zalroro.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout phoneLayout,thirdLayout,passwordLayout,codeLayout;
	private TextView phoneLg,thirdLg,ckText;
	private CheckBox ckCode;
	private EditText phoneEdit, passwordEdit,verCodeEdit;
	private Button btnLogin;
	private TimeButton timeButton;
	private Context mContext = this;
	/**
	 * Only verString has an initial value; it holds the code returned by the server and is what
	 * the entered SMS code is checked against in onClick.
	 */
	public String phString,pwString,verString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		// 键盘弹出时调整布局大小
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected boolean initData() {
		return true;
	}

	@Override
	public void initView() {
		// mTitleView is not declared here, so it comes from BaseActivity.
		mTitleView = (TextView) findViewById(R.id.tvTitle);
		mTitleView.setText("登录");
		
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		phoneLg = (TextView) findViewById(R.id.phone_lg);
		phoneLg.setOnClickListener(this);
		// The phone tab starts selected, matching phoneLayout being the visible panel.
		phoneLg.setSelected(true);
		
		thirdLayout = (LinearLayout) findViewById(R.id.third_layout);
		thirdLg = (TextView) findViewById(R.id.third_lg);
		thirdLg.setOnClickListener(this);
		
		phoneEdit = (EditText) findViewById(R.id.etPhone);
		passwordEdit = (EditText) findViewById(R.id.etPassword);
		verCodeEdit = (EditText) findViewById(R.id.etCode);
		// One shared watcher on all three inputs re-checks the login button on every edit.
		phoneEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		verCodeEdit.addTextChangedListener(textWatcher);
		ckText = (TextView) findViewById(R.id.ckText);
		ckText.setOnClickListener(this);
		
		ckCode = (CheckBox) findViewById(R.id.ckCode);
		ckCode.setOnClickListener(this);
		passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
		codeLayout = (LinearLayout) findViewById(R.id.code_layout);
		timeButton = (TimeButton) findViewById(R.id.btnGetCode);
		btnLogin = (Button) findViewById(R.id.btnSubmit);
		// The button stays disabled until textWatcher finds both required fields filled.
		btnLogin.setEnabled(false);
		btnLogin.setOnClickListener(this);
	}
	
	@Override  
    protected void registerListener() {  
         // btnSubmit and btnGetCode already received this listener in initView; setting it again
         // replaces it with the same object, so clicks are still handled once.
         findViewById(R.id.btnRgister).setOnClickListener(this);  
         findViewById(R.id.btnGetCode).setOnClickListener(this); 
         findViewById(R.id.btnWe).setOnClickListener(this); 
         findViewById(R.id.btnQq).setOnClickListener(this);    
         findViewById(R.id.btnSina).setOnClickListener(this);  
         findViewById(R.id.btnSubmit).setOnClickListener(this);  
    }  
	/**
	 * Request code for RegisterActivity, matched in onActivityResult to close this screen after a
	 * successful registration.
	 */
	private final int CODE_REGISTER = 1;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validates the number before starting the countdown, so an invalid number neither locks
		// the button nor sends a request.
		case R.id.btnGetCode:
			phString = phoneEdit.getText().toString();
			if (!AbStrUtil.isMobileNo(phString)) {
				AbToastUtil.showToast(mContext, "请输入正确的手机号码！")  ;
				return;
			}
			timeButton.start();
			// CODE makes analyzeResultEntity store the returned code in verString instead of
			// treating the reply as a login.
			loadDataType = LoadDataType.CODE;
			loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getVerificationCode",
					RequestBll.getVerificationCode(phString,"2"),false,"登录");
			break;
		case R.id.btnSubmit:
			// An unchecked ckCode means password mode; checked means SMS-code mode, the same split
			// that textWatcher and the layout toggles use.
			if(!ckCode.isChecked()){//密码登陆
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
				loadDataType = LoadDataType.FIRSTLOAD;
				loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn",
						RequestBll.singlogIn(phString,Md5.getMD5(pwString),"","","1"),true,"登录中……");
			}else{
				phString = phoneEdit.getText().toString();
				if (!AbStrUtil.isMobileNo(phString)) {
					AbToastUtil.showToast(mContext, "请输入正确的手机号码！");
					return;
				}
			
				if (TextUtils.isEmpty(verCodeEdit.getText().toString())) {
					showShortToast("验证码不能为空！");
					return;
				}
				// The typed code is compared locally with the code saved from the CODE reply. It
				// must match before the login request is sent, and that request carries no
				// password.
				if(!verString.equals(verCodeEdit.getText().toString())){
					showShortToast("验证码错误！");
					return;
				}
				loadDataType = LoadDataType.FIRSTLOAD;
				loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn",
						RequestBll.singlogIn(phString,"","","","5"),true,"登录中……");
			}
			break;
		case R.id.btnRgister:
			Intent intent = new Intent(mContext,RegisterActivity.class);
			startActivityForResult(intent, CODE_REGISTER);
			break;
			
		case R.id.phone_lg:
			phoneLg.setSelected(true);
			thirdLg.setSelected(false);
			phoneLayout.setVisibility(View.VISIBLE);
			thirdLayout.setVisibility(View.GONE);
			
			break;
		case R.id.third_lg:
			phoneLg.setSelected(false);
			thirdLg.setSelected(true);
			phoneLayout.setVisibility(View.GONE);
			thirdLayout.setVisibility(View.VISIBLE);
			//关闭键盘
			 View v1 = getWindow().peekDecorView();
		        // peekDecorView returns null when the window has no decor view yet; the null check
		        // skips hiding the keyboard in that case.
		        if(v1!=null){
		            InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputmanger.hideSoftInputFromWindow(v1.getWindowToken(), 0);
		        }
			
			break;
		case R.id.ckCode:
			// The CheckBox has already toggled itself by the time this click runs, so the panels
			// follow its new state.
			if(!ckCode.isChecked()){
				codeLayout.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.VISIBLE);
			}else{
				codeLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.GONE);
			}
			
			break;
			
		case R.id.ckText:
			// The label flips the CheckBox by hand, because a click on the label does not toggle
			// it, and then applies the same panel switch as a direct click.
			if(!ckCode.isChecked()){
				ckCode.setChecked(true);
				codeLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.GONE);
			}else{
				ckCode.setChecked(false);
				codeLayout.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnWe:
			
			// SocialBll reports the authorized user through optionInterface, which then sends the
			// actual login request.
			SocialBll.bindWx(this, optionInterface);
			
			
			break;
			
		case R.id.btnQq:
			SocialBll.bindQQ(this, optionInterface);
			break;
		case R.id.btnSina:
			SocialBll.bindSina(this, optionInterface);
			break;
		default:
			break;
		}
	}

	@Override
	protected void analyzeResultEntity(ResultEntity result) {
		super.analyzeResultEntity(result);
		// The server message is shown for every reply, both success and failure.
		showShortToast(result.getMsg());
		if (result.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
			switch (loadDataType) {
			case FIRSTLOAD:
				//登录
				setResult(RESULT_OK);
				User user = (User) AbJsonUtil.fromJson(result.getData(),
						User.class);
				User oldUser = SharedPrefUtil.getUser();
				// Cached data is cleared only when a stored user with a non-null id differs from
				// the new one. A first login, or a user whose id is null, keeps the cache.
				if (oldUser != null && oldUser.getId() != null && !oldUser.getId().equals(user.getId())) {
					DataCacheDao dataCacheDao = new DataCacheDao(mContext);
					dataCacheDao.deleteDataCache("mine");
					dataCacheDao.deleteDataCache("new5");
				}
				SharedPrefUtil.setUser(user);
				App.user = user;
				SharedPrefUtil.putBooleanValue("IsLogin",true);
				finish();

				break;
			case CODE:
				// The data arrives as a quoted JSON string, so the quotes are removed; for example
				// "\"abc\"" becomes abc.
				verString = result.getData().replace("\"","");
				break;
			case BONDWEB:
				setResult(RESULT_OK);
				User wxUser = (User) AbJsonUtil.fromJson(result.getData(),
						User.class);
			
				// A parsed user replaces the one set in optionInterface and always clears the
				// cached entries. Otherwise the App.user stored before the request is written
				// again.
				if(wxUser != null){
					DataCacheDao dataCacheDao = new DataCacheDao(mContext);
					dataCacheDao.deleteDataCache("mine");
					dataCacheDao.deleteDataCache("new5");
					SharedPrefUtil.setUser(wxUser);
					App.user = wxUser;
					
				}else{
					SharedPrefUtil.setUser(App.user);
				}
				SharedPrefUtil.putBooleanValue("IsLogin",true);
				finish();
				break;
			case BONDQQ:
				setResult(RESULT_OK);
				User qqUser = (User) AbJsonUtil.fromJson(result.getData(),
						User.class);
				if(qqUser != null){
					DataCacheDao dataCacheDao = new DataCacheDao(mContext);
					dataCacheDao.deleteDataCache("mine");
					dataCacheDao.deleteDataCache("new5");
					SharedPrefUtil.setUser(qqUser);
					App.user = qqUser;
					
				}else{
					SharedPrefUtil.setUser(App.user);
				}
				SharedPrefUtil.putBooleanValue("IsLogin",true);
				finish();
				
				break;
			case BONDSINA:
				setResult(RESULT_OK);
				User sinaUser = (User) AbJsonUtil.fromJson(result.getData(),
						User.class);
				
				if(sinaUser != null){
					DataCacheDao dataCacheDao = new DataCacheDao(mContext);
					dataCacheDao.deleteDataCache("mine");
					dataCacheDao.deleteDataCache("new5");
					
					SharedPrefUtil.setUser(sinaUser);
					App.user = sinaUser;
					
				}else{
					SharedPrefUtil.setUser(App.user);
				}
				SharedPrefUtil.putBooleanValue("IsLogin",true);
				finish();
				
				break;
			default:
				break;
			}

		} else {
			// Failed replies do nothing beyond the toast already shown, so the user stays on the
			// screen.
			switch (loadDataType) {
			case FIRSTLOAD:
				
				break;
			}
		}
	}
	/**
	 * 分享授权
	 */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // The social service is looked up by the same descriptor each time and not kept in a
		 // field.
		 UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		 
	        /**使用SSO授权必须添加如下代码 */
	        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
	        // Only results that belong to an SSO authorization have a handler; other request
	        // codes, such as CODE_REGISTER, give null and skip the callback.
	        if(ssoHandler != null){
	           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	        
		 // A completed registration also counts as a login, so this screen passes RESULT_OK on to
		 // its own caller and closes.
		 if(resultCode == RESULT_OK && requestCode == CODE_REGISTER){
			 setResult(RESULT_OK);
			 finish();
		 }
	 }
	
	
	 OptionInterface optionInterface = new OptionInterface() {
			
			@Override
			public void toDo(Object... objects) {
				// The callback expects exactly two arguments, a User and then a SHARE_MEDIA; any
				// other count is ignored.
				if(objects != null && objects.length == 2){
					User user = (User) objects[0];
					SHARE_MEDIA share_MEDIA = (SHARE_MEDIA) objects[1];
					switch (share_MEDIA) {
					case WEIXIN:
						// Copies the platform id into the platform-specific field, and stores the
						// user locally before the request so the BONDWEB branch can fall back to
						// App.user.
						user.setWei_xin(user.getThirdId());
						App.user = user;
						SharedPrefUtil.setUser(user);
						loadDataType = LoadDataType.BONDWEB;
						loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn",
								RequestBll.singlogIn(user.getThirdId(),"",user.getNick_name(),user.getHead_img_url(),"2"),
								true,"登录中……");
						break;
					case SINA:
						// Same flow as WEIXIN; BONDSINA routes the reply to the matching branch in
						// analyzeResultEntity.
						user.setSina_wei_bo(user.getThirdId());
						App.user = user;
						SharedPrefUtil.setUser(user);
						loadDataType = LoadDataType.BONDSINA;
						loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn",
								RequestBll.singlogIn(user.getThirdId(),"",user.getNick_name(),user.getHead_img_url(),"4"),
								true,"登录中……");
						break;
					case QQ:
						// Same flow as WEIXIN, with BONDQQ and its own type argument.
						user.setQq(user.getThirdId());
						App.user = user;
						SharedPrefUtil.setUser(user);
						loadDataType = LoadDataType.BONDQQ;
						loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "singlogIn",
								RequestBll.singlogIn(user.getThirdId(),"",user.getNick_name(),user.getHead_img_url(),"3"),
								true,"登录中……");
						break;

					default:
						break;
					}
				}
				
			}
		};
	
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The check follows the current mode: password mode needs phone and password, code
			// mode needs phone and code. Input in the hidden field does not count.
			if(!ckCode.isChecked()){
				if (phoneEdit.getText().length() > 0
						&& passwordEdit.getText().length() > 0) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
			}else{
				if (phoneEdit.getText().length() > 0
						&& verCodeEdit.getText().length() > 0) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visit is recorded as a pair.
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page tracking begun in onResume, using the same class name as the page key.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	
}
