/*
 * Base activity that runs a fixed setup sequence for subclasses and carries server responses back
 * to the UI thread. onCreate calls the overridable setContentView, scales the root view and, only
 * if initData returns true, runs initBaseView, initView and registerListener; otherwise it
 * finishes. loadData passes a request to RequestFactory along with one shared callback. That
 * callback posts the ResultEntity to a Handler, which dismisses the progress dialog, calls the
 * subclass's analyzeResultEntity and clears the loading flag. The show*View methods switch between
 * the progress, no-network, error, message and content panels.
 */
package com.zalroro.news.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.global.AbActivityManager;
import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.network.IResponseProcessor;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.MyRequest;
import com.zalroro.news.network.RequestFactory;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.StringUtil;

public abstract class BaseActivity extends Activity {

	/** 数据接口请求参数对象 */
	protected MyRequest request;
	
	protected Context mContext;
	
	/** 应用上下文 */
	protected App app;

	/**
	 * Built with the no-argument constructor while the activity instance is created, so it is tied
	 * to that thread's looper and handleMessage runs on the UI thread, where views and the dialog
	 * may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_DATA:
				// The dialog is dismissed only if it is still showing, and the field is nulled so
				// disProgressDialog in onDestroy has nothing left to dismiss.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				processResponse((ResultEntity) msg.obj);
				// Cleared only after analyzeResultEntity returns, so isLoadingData still reports
				// true while the subclass handles the response.
				loading = false;
				break;
			default:
				break;
			}
		};
	};

	/** 数据接口返回回调接口 */
	private IResponseProcessor responseProcessor = new IResponseProcessor() {
		@Override
		public void process(ResultEntity resultEntity) {
			// The result is never handled here; it is wrapped as a MSG_GET_DATA message so every
			// response reaches processResponse through the handler.
			Message msg = new Message();
			msg.what = MSG_GET_DATA;
			msg.obj = resultEntity;
			handler.sendMessage(msg);
		}
	};

	/** 数据接口返回数据处理 */
	private void processResponse(ResultEntity resultEntity) {
		analyzeResultEntity(resultEntity);
	}

	/** 数据访问操作类型 */
	protected LoadDataType loadDataType = LoadDataType.FIRSTLOAD;

	/** 是否已在数据加载 */
	private boolean loading;

	protected TextView mTitleView; // 标题栏标题

	protected TextView mTvRight; // 标题栏右边按钮
	
	/**
	 * True from a loadData call until its response has been handled, or until clearRequest cancels
	 * it.
	 */
	public boolean isLoadingData() {
		return loading;
	}

	/** 数据接口返回解析器 */
	protected void analyzeResultEntity(ResultEntity resultEntity) {

	}

	/**
	 * mContentView and noDataView are never looked up in this class; a subclass must assign them,
	 * or the panel switching and the retry click skip them.
	 */
	protected View mContentView;

	protected View mProgressView;

	protected View mNetworkInvalidView;

	protected View mErrorResultView;
	
	protected View mMessageView;
	
	protected View noDataView;

	/** 网络接口回调常数 */
	private static final int MSG_GET_DATA = 101;

	/**
	 * Order matters: the hook setContentView runs before mContext and app are assigned, so an
	 * override must not use either. The layout must define mRoot, which is scaled right after.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView();
		mContext = this;
		app = App.getInstance();
		AbActivityManager.getInstance().addActivity(this);
		AbViewUtil.scaleContentView((ViewGroup) findViewById(R.id.mRoot));

		// 标题栏返回按钮
		if (findViewById(R.id.btn_back) != null)
			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}

			});

		// When initData returns false, none of the views are initialized and the activity
		// finishes; the noDataView check below still runs.
		if (initData()) {
			initBaseView();

			// 设置主体布局内容
			initView();

			// 注册必要的事件监听器
			registerListener();

		} else {
			finish();
		}
		
		// This runs after initView, so noDataView gets its retry click only if the subclass
		// assigned it there.
		if(noDataView!=null){
			noDataView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					firstLoad();					
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the in-memory user from shared preferences when the permission check passes but
		// App.user is empty.
		if (UserBll.hasPermission() && App.user == null) {
			App.user = SharedPrefUtil.getUser();
		}
	}

	@Override
	protected void onDestroy() {
		disProgressDialog();
		// Only the request stored by the most recent loadData call is cancelled, because each call
		// overwrites the field. Removing its processor keeps a late response from reaching a
		// destroyed activity.
		if (request != null) {
			RequestFactory.getInstance(mContext).cancleRequest(request);
			request.removeIResponseProcesser();
			request = null;
		}
		super.onDestroy();
	}
	


	/**
	 * 初始化标题栏、主体布局、错误页面
	 * 
	 */
	private void initBaseView() {
		// Each panel is optional; findViewById returns null when the layout lacks the id, which is
		// why every show method checks for null.
		mProgressView = findViewById(R.id.base_progress);
		mNetworkInvalidView = findViewById(R.id.base_network_invaild);
		mErrorResultView = findViewById(R.id.base_error_result);
		mMessageView = findViewById(R.id.base_message);

		// 错误结果页面点击事件
		if (mErrorResultView != null) {
			mErrorResultView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					onErrorResultViewClick();
				}
			});
		}
		if (mNetworkInvalidView != null) {
			// 无网络页面点击事件
			mNetworkInvalidView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					onNetworkInvalidViewClick();
				}
			});
		}

	}

	/**
	 * 显示无网络页面
	 * 
	 */
	protected void showNetworkInvalidView() {
		// Each show method leaves exactly one of the five panels visible and hides the rest.
		if (mNetworkInvalidView != null) {
			mNetworkInvalidView.setVisibility(View.VISIBLE);
		}
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		if (mErrorResultView != null) {
			mErrorResultView.setVisibility(View.GONE);
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}
		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载页面
	 * 
	 */
	protected void showProgressView() {
		if (mNetworkInvalidView != null) {
			mNetworkInvalidView.setVisibility(View.GONE);
		}
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
		if (mErrorResultView != null) {
			mErrorResultView.setVisibility(View.GONE);
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}
		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示获取数据错误页面
	 * 
	 */
	protected void showErrorResultView() {
		if (mNetworkInvalidView != null) {
			mNetworkInvalidView.setVisibility(View.GONE);
		}
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		if (mErrorResultView != null) {
			mErrorResultView.setVisibility(View.VISIBLE);
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}
		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示正常内容页面
	 * 
	 */
	protected void showContentView() {
		if (mNetworkInvalidView != null) {
			mNetworkInvalidView.setVisibility(View.GONE);
		}
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		if (mErrorResultView != null) {
			mErrorResultView.setVisibility(View.GONE);
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}
		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示带提示信息的页面
	 * 
	 */
	protected void showMessageView(String message) {
		if (mNetworkInvalidView != null) {
			mNetworkInvalidView.setVisibility(View.GONE);
		}
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		if (mErrorResultView != null) {
			mErrorResultView.setVisibility(View.GONE);
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}
		if (mMessageView != null) {
			mMessageView.setVisibility(View.VISIBLE);
			// The message panel must contain a TextView with the id message.
			TextView messgeTV = (TextView)mMessageView.findViewById(R.id.message);
			messgeTV.setText(message);
		}
	}

	/**
	 * 当按无网络页面被按时的事件
	 * 
	 */
	protected void onNetworkInvalidViewClick() {
		// Both retry panels, no-network and error, reload through refresh.
		refresh();
	}

	/**
	 * 当按错误数据页面被按时的事件
	 * 
	 */
	protected void onErrorResultViewClick() {
		refresh();
	}
	
	/**
	 * Empty hook that subclasses override to inflate their layout.
	 */
	protected void setContentView() {
	}

	/**
	 * 初始化数据
	 * 
	 * @return 是否成功，若false则关闭页面
	 */
	protected boolean initData() {
		// Returning false makes onCreate finish the activity.
		return true;
	}

	/**
	 * 子类实现，初始化视图资源
	 * 
	 */
	protected void initView() {
	}

	/**
	 * 子类实现，注册子视图的事件监听，若无注册监听则不实现
	 */
	protected void registerListener() {
	}

	private ProgressDialog progressDialog;

	/**
	 * 显示短Toast
	 * 
	 * @param content
	 */
	public void showShortToast(String content) {
		// Blank text produces no toast. The application context is used rather than the activity.
		if (!StringUtil.isBlank(content)) {
			Toast.makeText(App.getInstance(), content, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示长Toast
	 * 
	 * @param content
	 */
	public void showLongToast(String content) {
		if (!StringUtil.isBlank(content)) {
			Toast.makeText(App.getInstance(), content, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 向服务器端请求数据
	 * 
	 * @param soapAction
	 *            ：请求地址
	 * @param action
	 *            ：请求方法
	 * @param jsonObject
	 *            :请求参数对象
	 * @param isShowDialog
	 *            : 是否显示加载进度对话框
	 * @param dialogText
	 *            : 加载进度对话框提示文本
	 * @return
	 */
	protected MyRequest loadData(String soapAction, String action, Object jsonObject, boolean isShowDialog,
			String dialogText) {
		// There is no busy check here: a second call starts another request and replaces the
		// stored one.
		if (isShowDialog) {
			showProgressDialog(dialogText);
		}
		loading = true;
		request = RequestFactory.getInstance(this).addRequest(soapAction, action, jsonObject, responseProcessor);
		return request;
	}

	protected void firstLoad() {
	};

	/**
	 * Sets REFRESH before calling firstLoad, so analyzeResultEntity can tell a reload from the
	 * first load by reading loadDataType.
	 */
	protected void refresh() {
		loadDataType = LoadDataType.REFRESH;
		firstLoad();
	};

	/**
	 * Only records MORE; subclasses override this to send the next-page request.
	 */
	protected void loadMore() {
		loadDataType = LoadDataType.MORE;
	};

	protected void showProgressDialog(String text) {
		progressDialog = ProgressDialog.show(this, null, text, true);
	}

	protected void disProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Acts only while a request is in flight. It leaves the request field and any progress dialog
	 * untouched, so a caller that showed a dialog must also call disProgressDialog.
	 */
	public void clearRequest() {
		if (loading && request != null) {
			RequestFactory.getInstance(mContext).cancleRequest(request);
			request.removeIResponseProcesser();
			loading = false;
		}
	}

}
