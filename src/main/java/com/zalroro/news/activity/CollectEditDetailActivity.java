/*
 * Shows one editor post, passed in the "mineBean" intent extra, as a list header above its paged
 * comments, and lets the user post a new comment. initData reads the post and builds the adapter
 * over commentBeans. initView then fills the header and calls firstLoad. Pages of 10 comments are
 * requested through loadData, and analyzeResultEntity switches on loadDataType to replace the list
 * (FIRSTLOAD, REFRESH), append to it (MORE) or settle a posted comment (NEWCOMMENT). Posting
 * inserts the comment and raises the count locally first, and a failed response undoes both.
 */
package com.zalroro.news.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.GridAdapter;
import com.zalroro.news.adapter.NewDetailCommentAdapter;
import com.zalroro.news.bean.CommentBean;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.KeyboardUtils;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectEditDetailActivity extends BaseActivity implements View.OnClickListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private NewDetailCommentAdapter mAdapter;
	/**
	 * Backs mAdapter, which initData builds on this same list; every change to it is followed by
	 * notifyDataSetChanged so the list redraws.
	 */
	private List<CommentBean> commentBeans=new ArrayList<>();
	private ListView listView;
	private MineBean mineBean;
	private View headerView;
	private TextView textComment;
	/**
	 * Trimmed text taken by the send button; sendComment reads it both for the local comment and
	 * for the request.
	 */
	private String content;
	/**
	 * 1-based page of comments last asked for: firstLoad resets it to 1, loadMore raises it, and a
	 * failed MORE response lowers it back.
	 */
	private int pageNum=1;
	private View noDataView;
	private EditText editText;
	private TextView commentNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.common_list_view);
	}

	/**
	 * Needs initData to have run first, because it reads mineBean and sets mAdapter on the list;
	 * it ends by showing the progress view and starting the first page load.
	 */
	@Override
	protected void initView() {
		mTitleView=(TextView)findViewById(R.id.tvTitle);
		mTitleView.setText("评论");
		commentNum=(TextView)findViewById(R.id.recomment_num);
		headerView= LayoutInflater.from(mContext).inflate(R.layout.activity_collect_edit_detail, null);
		AbViewUtil.scaleContentView((LinearLayout) headerView.findViewById(R.id.mRoot));
		CircularImage image=(CircularImage)headerView.findViewById(R.id.ivAvatar);
		textComment=(TextView)headerView.findViewById(R.id.text_comment);
		TextView tvName=(TextView)headerView.findViewById(R.id.tvName);
		TextView tvDes=(TextView)headerView.findViewById(R.id.tvDes);
		TextView tvTime=(TextView)headerView.findViewById(R.id.tvTime);
		final TextView btnAll=(TextView)headerView.findViewById(R.id.btnAll);
		NoScrollGridView mGridView = (NoScrollGridView)headerView.findViewById(R.id.mGridView);
		// The image grid is shown only when the post has at least one image; a null list counts as
		// empty.
		if (mineBean.getImgLs() != null && mineBean.getImgLs().size() != 0) {
			mGridView.setVisibility(View.VISIBLE);
			GridAdapter gridAdapter = new GridAdapter(mineBean.getImgLs(), mContext);
			mGridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
		} else {
			mGridView.setVisibility(View.GONE);
		}
		UserBll.setOtherAvatar(image,mineBean.getHead_img_url());
		tvDes.setText(mineBean.getContent());
		tvTime.setText(mineBean.getTime());
		if (mineBean.getComment_count() == 0) {
			textComment.setVisibility(View.GONE);
		}
		commentNum.setText(""+mineBean.getComment_count());
		// An 11-character user name has characters 3 to 6 replaced by four stars, e.g. abcdefghijk
		// becomes abc****hijk; other names show unchanged and an empty name shows empty.
		if ("".equals(mineBean.getUser_name())) {
			tvName.setText("");
		}else if(mineBean.getUser_name().length() == 11){
			StringBuffer newstr = new StringBuffer(mineBean.getUser_name().substring(0, 3)).append("****").append(mineBean.getUser_name().substring(7, mineBean.getUser_name().length()));
			tvName.setText(newstr.toString());
		}else {
			tvName.setText(mineBean.getUser_name());
		}
		// getLineCount() is 0 until tvDes has been laid out, so the check runs after layout.
		tvDes.post(new Runnable() {
			@Override
			public void run() {
				if (tvDes.getLineCount() >=5 ){//5行及以上，显示查看全文按钮
					btnAll.setVisibility(View.VISIBLE);
				} else {
					btnAll.setVisibility(View.GONE);
				}
			}
		});
		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The layout shows 4 lines; the button shows the whole text, then 4 lines again.
				if (tvDes.getMaxLines() == 4) {
					tvDes.setMaxLines(Integer.MAX_VALUE);
					btnAll.setText("收起");
				}else{
					tvDes.setMaxLines(4);
					btnAll.setText("查看全文");
				}
			}
		});
		editText=(EditText)findViewById(R.id.editText);
		listView=(ListView)findViewById(R.id.list_view);
		// The header is added only once, and before setAdapter, since older ListView versions
		// reject a header added after an adapter is set.
		if(listView.getHeaderViewsCount()==0)
			listView.addHeaderView(headerView);
		listView.setAdapter(mAdapter);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		noDataView = findViewById(R.id.no_data);
		initPullToRefreshView(mAbPullToRefreshView);
		showProgressView();
		firstLoad();
		findViewById(R.id.btn_recomment).setOnClickListener(this);
		findViewById(R.id.btnCancle).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
	}

	/**
	 * Runs before initView: builds the adapter over commentBeans, then reads the post and returns
	 * false without calling super when the "mineBean" extra is missing.
	 */
	@Override
	protected boolean initData() {
		mAdapter = new NewDetailCommentAdapter(commentBeans, mContext);
		mineBean = (MineBean) getIntent().getSerializableExtra("mineBean");
		if(mineBean == null) {
			return false;
		}
		return super.initData();
	}

	/**
	 * Asks for page 1 with a page size of 10 and marks the load as FIRSTLOAD so
	 * analyzeResultEntity replaces the list rather than appending.
	 */
	@Override
	protected void firstLoad() {
		loadDataType = LoadDataType.FIRSTLOAD;
		pageNum = 1;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorCommentLs",
				RequestBll.getEditorCommentLs(mineBean.getId(),pageNum,10), false, null);
	}

	/**
	 * Moves to the next page before requesting it; if the response fails, analyzeResultEntity
	 * lowers pageNum again so the next pull asks for the same page.
	 */
	@Override
	protected void loadMore() {
		super.loadMore();
		pageNum ++;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorCommentLs",
				RequestBll.getEditorCommentLs(mineBean.getId(),pageNum,10), false, null);
	}

	/**
	 * Pull-down calls refresh and pull-up calls loadMore; both spinners are stopped at the end of
	 * analyzeResultEntity, once the response has been handled.
	 */
	private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
		abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refresh();
			}
		});
		abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMore();
			}
		});
		abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.mipmap.icon_pull_loading));
		abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.mipmap.icon_pull_loading));
	}

	/**
	 * loadDataType tells which request this response answers, and each case updates the list and
	 * counters to match.
	 */
	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);

		if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {

			showContentView();
			switch (loadDataType) {
			case FIRSTLOAD:
			case REFRESH:
				// FIRSTLOAD and REFRESH both hand the parsed page to firstDataView, which replaces
				// the whole list.
				List<CommentBean> commentLs= (ArrayList) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<CommentBean>>(){});
				firstDataView(commentLs, entity);
				break;

			case MORE:
				commentLs= (ArrayList) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<CommentBean>>(){});
				// A null or empty page on MORE is taken as no further comments, so the list stays
				// as it is and an "all loaded" toast is shown.
				if (commentLs != null && commentLs.size() > 0) {

					commentBeans.addAll(commentLs);
					mAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showLong(mContext, "已加载全部");
				}
				break;
			case NEWCOMMENT:
				// The comment is already in the list and counted by sendComment, so success only
				// clears the input and shows the raised count.
				editText.setText("");
				commentNum.setText(""+mineBean.getComment_count());
				break;
			default:
				break;
			}
		}else {
			switch (loadDataType) {
			case FIRSTLOAD:
				break;
			case REFRESH:
				break;
			case MORE:
				// Undoes loadMore's increment.
				pageNum--;
				break;
			case NEWCOMMENT:
				// Undoes sendComment's local changes: the count drops by one and the first entry,
				// where sendComment put the new comment, is removed; the no-data view returns if
				// no comments are left.
				mineBean.setComment_count(mineBean.getComment_count() - 1);
				if (commentBeans.size() > 0) {
					commentBeans.remove(0);
				}
				mAdapter.notifyDataSetChanged();
				if (commentBeans.isEmpty()) {
					noDataView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
		// Both pull spinners are stopped for every response, whichever branch ran.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	/**
	 * Clears before adding so a refresh replaces rather than appends; a null or empty page leaves
	 * an empty list with the no-data view shown.
	 */
	private void firstDataView(List<CommentBean> commentLs, ResultEntity entity){
		commentBeans.clear();
		if (commentLs != null && commentLs.size() > 0) {
			noDataView.setVisibility(View.GONE);
			commentBeans.addAll(commentLs);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.notifyDataSetChanged();
			//无评论数据
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The comment button opens the input bar only for a user who passes the permission check;
	 * cancel and a non-blank send both hide the keyboard and bring the bottom bar back.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_recomment:
				//显示评论输入框
				if (UserBll.checkPermission(mContext)) {
					KeyboardUtils.ShowKeyboard(editText);
					findViewById(R.id.mBottomView).setVisibility(View.GONE);
					findViewById(R.id.mEditView).setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btnCancle:
				KeyboardUtils.HideKeyboard(view);
				findViewById(R.id.mBottomView).setVisibility(View.VISIBLE);
				findViewById(R.id.mEditView).setVisibility(View.GONE);
				break;
			case R.id.btnSend:
				content = editText.getText().toString().trim();
				// Blank input stops here with a toast, leaving the input bar and keyboard open.
				if (StringUtil.isBlank(content)) {
					AbToastUtil.showToast(mContext, "请输入评论内容！");
					return;
				}
				KeyboardUtils.HideKeyboard(view);
				findViewById(R.id.mBottomView).setVisibility(View.VISIBLE);
				findViewById(R.id.mEditView).setVisibility(View.GONE);
				sendComment();
				break;
		}
	}

	/**
	 * 发评论
	 */
	private void sendComment() {
		if (UserBll.checkPermission(mContext)) {
			CommentBean commentBean=new CommentBean();
			// With no nickname, the author is the account masked like the user name in initView,
			// e.g. abcdefghijk becomes abc****hijk; substring(7) needs an account of at least 7
			// characters.
			commentBean.setAuthor(App.user.getNickName() == null ? App.user.getAccount().substring(0, 3) + "****"
					+ App.user.getAccount().substring(7) : App.user.getNickName());
			commentBean.setComment_content(content);
			commentBean.setTime("刚刚");
			commentBean.setHead_img_url(App.user.getHead_img_url());
			// The count is raised locally before the server answers. The NEWCOMMENT success branch
			// in analyzeResultEntity shows this raised value; a failure takes the comment back out.
			mineBean.setComment_count(mineBean.getComment_count() + 1);
			// Both branches put the new comment at index 0, which is the entry the NEWCOMMENT
			// failure branch removes.
			if (commentBeans.size() > 0) {
				commentBeans.add(0, commentBean);
			} else {
				commentBeans.add(commentBean);
			}
			mAdapter.notifyDataSetChanged();
			noDataView.setVisibility(View.GONE);

			// NEWCOMMENT must be set before loadData so the response is handled as the answer to
			// this post; the text goes through resonlveToByteFromEmoji before it is sent.
			loadDataType = LoadDataType.NEWCOMMENT;
			loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addEditorComment",
					RequestBll.addEditorComment(App.user.getId(), App.user.getAccount(),
							mineBean.getId(), StringUtil.resonlveToByteFromEmoji(content)), false, null);
		}
	}

	/**
	 * Reports page start and session resume to Umeng analytics; onPause reports the matching page
	 * end and pause.
	 */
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
