/*
 * Base fragment that stacks status overlays (progress, network-invalid, error, message) with a
 * subclass's content view in one FrameLayout and delivers network results back through a Handler.
 * onCreateView builds the views once via createView, then runs the subclass hooks initData and
 * initView. loadData sends a request through RequestFactory with responseProcesser, which posts
 * the result to handler; handler dismisses the progress dialog, hands the ResultEntity to
 * analyzeResultEntity and clears the loading flags. The show*View methods pick which stacked view
 * is visible.
 */
package com.zalroro.news.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.fragment.AbFragment;
import com.zalroro.news.R;
import com.zalroro.news.global.App;
import com.zalroro.news.network.IResponseProcessor;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.MyRequest;
import com.zalroro.news.network.RequestFactory;
import com.zalroro.news.network.ResultEntity;

public abstract class BaseFragment extends AbFragment {

	protected boolean isLastPage;// 是否是最后一页
	public String code;
	private boolean loading = false; // 是否正在加载数据

 private MyRequest request; // 请求引用
	private boolean isFirstLoading = true;// 是否是第一次加载

	/**
	 * When true, onCreateView returns the FrameLayout holding overlays plus content, and the
	 * show*View methods hide mContentView; when false, the bare content view is returned and they
	 * hide mListView instead.
	 */
	protected boolean isCreate=true;
	protected View mContentView;
	protected View mProgressView; // 正在加载视图
	protected View mNetworkInvalidView; // 网络无效视图
	protected View mErrorResultView; // 错误结果视图
	protected View mMessageView;

	protected View noDataView;
	protected View editView;

	protected Context mContext;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected FrameLayout mRootView;
	protected View mListView;

	public App app = App.getInstance();
	/**
	 * Starts as FIRSTLOAD; refresh sets REFRESH and loadMore sets MORE.
	 */
	protected LoadDataType loadDataType = LoadDataType.FIRSTLOAD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.e(getTag(),"onCreateView");
		mContext = getActivity();
		// With the window background cleared, the content view is painted white below instead.
		getActivity().getWindow().setBackgroundDrawable(null);
		// Views are built only once per instance, so a later onCreateView returns the same tree;
		// initData and initView still run on every call.
		if (mRootView == null && mContentView == null) {
			createView(inflater);

			// Order of addView sets the z-order: progress at the bottom, content added last on
			// top, and visibility decides what shows.
			if (isCreate) {
				mRootView = new FrameLayout(getActivity());
				mRootView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				if (mProgressView != null) {
					mRootView.addView(mProgressView,
							new LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
				}

				if (mNetworkInvalidView != null) {
					mNetworkInvalidView.setBackgroundColor(Color.WHITE);
					mRootView.addView(mNetworkInvalidView,
							new LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
				}

				if (mErrorResultView != null) {
					mErrorResultView.setBackgroundColor(Color.WHITE);
					mRootView.addView(mErrorResultView,
							new LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
				}

				if (mMessageView != null) {
					mMessageView.setBackgroundColor(Color.WHITE);
					mRootView.addView(mMessageView, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}

				if (mContentView != null) {
					mContentView.setBackgroundColor(Color.WHITE);
					mRootView.addView(mContentView, new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				}
			}
		}

		initData();
		initView();

		if (mContentView != null) {
			mContentView.setBackgroundColor(Color.WHITE);
		}

		// No content view falls back to the superclass view; otherwise mRootView when isCreate is
		// true, else mContentView alone.
		return (mContentView == null ? super.onCreateView(inflater, container,
				savedInstanceState) : (isCreate ? mRootView : mContentView));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Drops queued result messages so analyzeResultEntity isn't called after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		this.mContext = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Delivers request results to the UI thread and re-attaches the edit key listener
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_DATA:

				// A result arriving while detached is dropped before the flags below are reset, so
				// loading and isFirstLoading keep their values.
				if (getActivity() == null) {
					break;
				}

				dismissProgressDialog();

				// Runs before loading is cleared, so isLoadingData() is still true inside
				// analyzeResultEntity.
				processResponse((ResultEntity) msg.obj);

				BaseFragment.this.loading = false;
				BaseFragment.this.isFirstLoading = false;

				break;

			case -101:
				if (editView != null) {
					editView.setOnKeyListener(onKeyListener);
				}
				break;

			}
		}
	};

	/**
	 * Restores mContext from the activity when onDestroy cleared it, then delegates to the
	 * overridable analyzeResultEntity.
	 */
	private void processResponse(ResultEntity obj) {
		if (mContext == null) {
			mContext = getActivity();
		}
		ResultEntity resultEntity = (ResultEntity) obj;
		analyzeResultEntity(resultEntity);
	}

	/**
	 * Hook for subclasses; the default ignores the result.
	 */
	protected void analyzeResultEntity(ResultEntity resultEntity) {
	}

	public void p() {
	}

	public void onResumeLoad() {
	}

	public void update() {
	}

	/**
	 * Wraps each result in a MSG_GET_DATA message so it is handled in handler's handleMessage
	 * rather than inside the callback.
	 */
	private IResponseProcessor responseProcesser = new IResponseProcessor() {
		@Override
		public void process(ResultEntity entity) {
			Message msg = new Message();
			msg.what = MSG_GET_DATA;
			msg.obj = entity;
			handler.sendMessage(msg);
		}
	};

	/**
	 * What-code that handleMessage matches for request results; it also handles -101, which
	 * re-attaches onKeyListener to editView.
	 */
	private final int MSG_GET_DATA = 101;
	private Dialog progressDialog;

	/**
	 * Only one dialog at a time: a call while progressDialog is non-null does nothing, even with a
	 * different message.
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(mContext, null, message, true);
			progressDialog.show();
		}
	}

	/**
	 * Only a showing dialog is dismissed and released; an exception from dismiss is ignored and
	 * the reference kept, which makes later showProgressDialog calls no-ops.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
			}
		}
	}

	// ------------------------------------------
	// create view
	// ------------------------------------------
	protected void createView(LayoutInflater inflater) {

		// Overrides of setStatusView must assign all four status views, since they are hidden
		// below before any null check.
		setStatusView(inflater);

		mProgressView.setVisibility(View.GONE);
		mNetworkInvalidView.setVisibility(View.GONE);
		mErrorResultView.setVisibility(View.GONE);
		mMessageView.setVisibility(View.GONE);

		// Taps on the error and network overlays go to overridable handlers that default to
		// firstLoad().
		if (mErrorResultView != null) {
			mErrorResultView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onErrorResultViewClick();
				}
			});
		}

		if (mNetworkInvalidView != null) {
			mNetworkInvalidView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onNetworkInvalidViewClick();
				}
			});
		}

		if (mMessageView != null) {
			mMessageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onMessageViewClick();

				}
			});
		}
	}

	/**
	 * Inflated with a null parent; their layout params come from addView in onCreateView.
	 */
	protected void setStatusView(LayoutInflater inflater) {
		mNetworkInvalidView = inflater
				.inflate(R.layout.base_network_invalid, null);
		mProgressView = inflater.inflate(R.layout.base_progress, null);
		mErrorResultView = inflater.inflate(R.layout.base_error_result, null);
		mMessageView = inflater.inflate(R.layout.base_message, null);
	}

	/** 显示网络无效视图 */
	protected void showNetworkInvalidView() {
		if (mNetworkInvalidView != null) {
			mNetworkInvalidView.setVisibility(View.VISIBLE);
		}
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		if (mErrorResultView != null) {
			mErrorResultView.setVisibility(View.GONE);
		}
		// With isCreate false only mListView is hidden, leaving the rest of the content view on
		// screen; with true the whole content view is hidden.
		if(!isCreate) {
			if (mListView!= null) {
				mListView.setVisibility(View.GONE);
			}
		}else{
			if (mContentView != null) {
				mContentView.setVisibility(View.GONE);
			}
		}

		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}

	/** 显示正在加载视图 */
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
		if(!isCreate) {
			if (mListView!= null) {
				mListView.setVisibility(View.GONE);
			}
		}else{
			if (mContentView != null) {
				mContentView.setVisibility(View.GONE);
			}
		}
		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}

	/** 显示错误结果视图 */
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
		if(!isCreate) {
			if (mListView!= null) {
				mListView.setVisibility(View.GONE);
			}
		}else{
			if (mContentView != null) {
				mContentView.setVisibility(View.GONE);
			}
		}

		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}

	/** 显示内容视图 */
	@Override
	public void showContentView() {
		// Unlike the other show methods, makes both mContentView and mListView visible whatever
		// isCreate is.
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
		if (mListView!= null) {
				mListView.setVisibility(View.VISIBLE);

		}

		if (mMessageView != null) {
			mMessageView.setVisibility(View.GONE);
		}
	}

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

		// The list is always hidden here; the content view is hidden as well only when isCreate is
		// true.
		if (mListView!= null) {
			mListView.setVisibility(View.GONE);
		}
		if(isCreate) {
			if (mContentView != null) {
				mContentView.setVisibility(View.GONE);
			}
		}

		if (mMessageView != null) {
			mMessageView.setVisibility(View.VISIBLE);
			// The base_message layout must contain a TextView with id message.
			TextView messgeTV = (TextView) mMessageView
					.findViewById(R.id.message);
			messgeTV.setText(message);
		}
	}

	/** 网络无效视图点击后事件 */
	protected void onNetworkInvalidViewClick() {
		firstLoad();
	}

	/** 错误结果视图点击后事件 */
	protected void onErrorResultViewClick() {
		firstLoad();
	}

	/**
	 * 数据消息视图事件
	 */
	protected void onMessageViewClick() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void dissProgressDialog() {
		// Unlike dismissProgressDialog, dismisses whenever a dialog exists, showing or not, and
		// always drops the reference.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public boolean isLoadingData() {
		return loading;
	}

	public boolean isFirstLoadingData() {
		return isFirstLoading;
	}

	protected MyRequest loadData(final String url, String className,
			Object httpPattern, boolean showProgressDialog, String message) {
		// loading is set before the request goes out and is cleared only when handler processes
		// the response; with showProgressDialog true the dialog is dismissed there too.
		mContext = getActivity();
		loading = true;
		if (showProgressDialog) {
			showProgressDialog(message);
		}
		request = RequestFactory.getInstance(mContext).addRequest(url,
				className, httpPattern, responseProcesser);
		return request;
	}

	public abstract void initData();

	public abstract void initView();
	protected void firstLoad(){
	}
	protected void refresh(){
		// firstLoad runs before loadDataType becomes REFRESH, so an override that reads the type
		// during firstLoad sees the previous value.
		firstLoad();
		loadDataType = LoadDataType.REFRESH;
	}

	protected void loadMore() {
		loadDataType = LoadDataType.MORE;
	}

	public void showShortToast(String content) {
		// Text of length 0 or 1 is not shown: "OK" appears, "K" does not; the App instance serves
		// as the toast context.
		if (content != null && content.length() > 1) {
			Toast.makeText(App.getInstance(), content, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void showLongToast(String content) {
		if (content != null && content.length() > 1) {
			Toast.makeText(App.getInstance(), content, Toast.LENGTH_LONG)
					.show();
		}
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isHandled = false;
			// Enter is consumed and hides the soft keyboard when the input method is active; any
			// other key returns false and passes through.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				isHandled = true;
				final InputMethodManager inputManager = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
			}
			return isHandled;
		}
	};

	protected void onEnter() {

	}
}
