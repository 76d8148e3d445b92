/*
 * Fragment-based counterpart of the base activity. onCreate calls the abstract setContentView,
 * scales the mRoot view and, if initData succeeds, runs initView and registerListener; otherwise
 * it finishes and shows a toast. loadData allows only one request at a time: while loading is set,
 * it shows a toast and returns null. Responses return through the same callback-to-Handler path,
 * which dismisses the dialog, calls analyzeResultEntity and clears loading. onDestroy cancels the
 * stored request and detaches its callback.
 */
package com.zalroro.news.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ab.global.AbActivityManager;
import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.network.IResponseProcessor;
import com.zalroro.news.network.MyRequest;
import com.zalroro.news.network.RequestFactory;
import com.zalroro.news.network.ResultEntity;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 数据接口请求参数对象 */
	private MyRequest request;

	protected Context mContext;

	/**
	 * Bound to the UI thread's looper, so analyzeResultEntity runs where views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_DATA:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				processResponse((ResultEntity) msg.obj);
				// Cleared only after analyzeResultEntity returns, so a loadData call made from
				// inside it still sees loading set and is refused with a toast.
				loading = false;
				break;
			default:
				break;
			}
		};
	};

	/** 数据接口返回回调接口 */
	private IResponseProcessor responseProcesser = new IResponseProcessor() {
		@Override
		public void process(ResultEntity resultEntity) {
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

	/** 是否已在数据加载 */
	private boolean loading;

	public boolean isLoadingData() {
		return loading;
	}

	/** 数据接口返回解析器 */
	public void analyzeResultEntity(ResultEntity resultEntity) {

	}

	/** 网络接口回调常数 */
	private static final int MSG_GET_DATA = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unlike the other base activity, mContext is already set when the subclass's
		// setContentView runs.
		mContext = this;
		setContentView();
		AbActivityManager.getInstance().addActivity(this);
		AbViewUtil.scaleContentView((ViewGroup) findViewById(R.id.mRoot));

		// 标题栏返回按钮
		if (findViewById(R.id.btn_back) != null)
			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}

			});

		if (initData()) {
			initBaseView();

			// 设置主体布局内容
			initView();

			// 注册必要的事件监听器
			registerListener();

		} else {

			// finish only schedules the close, so the toast below is still shown.
			finish();
			showShortToast("接口没调用成功~~");
		}

	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (request != null) {
			RequestFactory.getInstance(mContext).cancleRequest(request);
			request.removeIResponseProcesser();
			request = null;
		}
		super.onDestroy();
	}

	/**
	 * Empty and private, so subclasses cannot hook into it.
	 */
	private void initBaseView() {
	}

	private ProgressDialog progressDialog;

	/**
	 * 显示短Toast
	 * 
	 * @param content
	 */
	public void showShortToast(String content) {
		// Unlike the other base activity, there is no blank-text check, and the activity context
		// is used.
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示长Toast
	 * 
	 * @param content
	 */
	public void showLongToast(String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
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
	 * @return 新的请求，若已在加载数据则为null
	 */
	public MyRequest loadData(String soapAction, String action, Object jsonObject, boolean isShowDialog, String dialogText) {
		// This local shadows the field and stays null when a load is already running, which is
		// what callers receive in that case.
		MyRequest request = null;
		if (!loading) {
			loading = true;
			if (isShowDialog) {
				progressDialog = ProgressDialog.show(this, null, dialogText, true);
			}
			// Kept in the field so onDestroy can cancel it and detach the callback.
			this.request = RequestFactory.getInstance(this).addRequest(soapAction, action, jsonObject, responseProcesser);
			request = this.request;
		} else {
			showShortToast("已在加载数据");
		}
		return request;
	}

	/**
	 * 子类实现，设置视图资源
	 * 
	 */
	protected abstract void setContentView();

	/**
	 * 初始化数据
	 * 
	 * @return 是否成功，若false则关闭页面
	 */
	protected boolean initData() {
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
}
