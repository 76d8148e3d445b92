/*
 * Shows the comments on one MineBean passed in the "mineBean" extra, loads them in pages of 10,
 * and lets a permitted user post a new one. Posting is optimistic. sendComment inserts the comment
 * at the top and raises the bean's comment count before the request is sent, and
 * analyzeResultEntity reverts both if the server rejects it. The shared loadDataType field tells
 * analyzeResultEntity which kind of request a reply belongs to.
 */
package com.zalroro.news.newsroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 稿件评论
 */
public class PublishCommentActivity extends BaseActivity implements View.OnClickListener {
    private MineBean mineBean;
    private ListView listView;
    private NewDetailCommentAdapter mAdapter;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private View noDataView;
    /**
     * Backing list for mAdapter. New comments always sit at index 0, and the failure path relies
     * on that.
     */
    private List<CommentBean> commentBeans=new ArrayList<>();
    private EditText editText;
    private int pageNum = 1;
    private TextView commentNum;
    /**
     * Trimmed text from the last Send tap, kept so sendComment can use it.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_publish_comment);
    }

    @Override
    protected boolean initData() {
        // The adapter is built before the bean check, so it exists even when initData returns
        // false.
        mAdapter = new NewDetailCommentAdapter(commentBeans, mContext);
         // Without a bean there is nothing to load, and this returns false.
         mineBean = (MineBean) getIntent().getSerializableExtra("mineBean");
        if (mineBean == null) {
            return false;
        }
        return super.initData();
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("评论");
        commentNum=(TextView)findViewById(R.id.recomment_num);
        editText=(EditText)findViewById(R.id.editText);
        // The count comes from the bean. The bean's count is changed locally by sendComment and by
        // the failure path, and the NEWCOMMENT success branch shows it again.
        commentNum.setText(mineBean.getComment_count()+"");
        listView = (ListView) findViewById(R.id.list_view);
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

    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        // Page 1 of this bean's comments, 10 per page; pageNum is reset so loadMore continues from
        // page 2.
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorCommentLs", RequestBll.getEditorCommentLs(mineBean.getId(),pageNum,10), false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Advanced before the request; a failed reply lowers it again so the same page is retried.
        pageNum++;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorCommentLs", RequestBll.getEditorCommentLs(mineBean.getId(),pageNum,10), false, null);
    }


    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(final AbPullToRefreshView view) {
                refresh();
                // The indicator is stopped as soon as the request starts, not when its reply
                // arrives.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
                mAbPullToRefreshView.onFooterLoadFinish();

            }
        });
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));

    }


    protected void analyzeResultEntity(ResultEntity resultEntity1) {
        super.analyzeResultEntity(resultEntity1);
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity1.getStatus())) {
            // Any successful reply, including the reply to a new comment, switches from the
            // progress view to the content.
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    List<CommentBean> comments = AbJsonUtil.fromJson(resultEntity1.getData(), new TypeToken<ArrayList<CommentBean>>() {
                    });
                    firstDataView(comments, resultEntity1);
                    break;
                case MORE:
                    List<CommentBean> comments2 = AbJsonUtil.fromJson(resultEntity1.getData(), new TypeToken<ArrayList<CommentBean>>() {
                    });
                    if (comments2 != null && comments2.size() > 0) {
                        commentBeans.addAll(comments2);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showLong(mContext, "已加载全部");
                    }
                    break;
                // On success the comment is already in the list and the count already raised, so
                // only the input is cleared.
                case NEWCOMMENT:
                    editText.setText("");
                    commentNum.setText(mineBean.getComment_count()+"");
                    break;
            }
        } else {
            // A failed page is requested again on the next pull. A comment added by sendComment is
            // taken back out of the list and the count; its text is still in the input.
            switch (loadDataType) {
                case FIRSTLOAD:
                    break;
                case MORE:
                    pageNum--;
                    break;
                case NEWCOMMENT:
                    // Undoes the +1 that sendComment applied.
                    mineBean.setComment_count(mineBean.getComment_count()-1);
                    if (commentBeans.size() > 0) {
                        // Index 0 is where sendComment put the optimistic comment.
                        commentBeans.remove(0);
                    }
                    mAdapter.notifyDataSetChanged();
                    // If the failed comment was the only one, the empty state returns.
                    if (commentBeans.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }

    private void firstDataView(List<CommentBean> comments, ResultEntity resultEntity1) {
        // Replaces the whole list, so a refresh drops later pages and any local comment not
        // returned by the server.
        commentBeans.clear();
        if (comments != null && comments.size() > 0) {
            noDataView.setVisibility(View.GONE);
            commentBeans.addAll(comments);
            mAdapter.notifyDataSetChanged();
        }else {
            mAdapter.notifyDataSetChanged();
            noDataView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_recomment:
                // The edit bar opens only after UserBll.checkPermission passes; otherwise nothing
                // changes.
                if(UserBll.checkPermission(mContext)){
                    KeyboardUtils.ShowKeyboard(editText);
                    findViewById(R.id.mBottomView).setVisibility(View.GONE);
                    findViewById(R.id.mEditView).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnCancle:
                // Cancel hides the keyboard and the edit bar but keeps the typed text.
                KeyboardUtils.HideKeyboard(view);
                findViewById(R.id.mBottomView).setVisibility(View.VISIBLE);
                findViewById(R.id.mEditView).setVisibility(View.GONE);
                break;
            case R.id.btnSend:
                content = editText.getText().toString().trim();
                // Blank input keeps the edit bar open; otherwise the bar closes before sending.
                if (StringUtil.isBlank(content)) {
                    AbToastUtil.showToast(mContext, "请输入评论内容！");
                } else {
                    KeyboardUtils.HideKeyboard(view);
                    findViewById(R.id.mBottomView).setVisibility(View.VISIBLE);
                    findViewById(R.id.mEditView).setVisibility(View.GONE);
                    sendComment();
                }
                break;
        }
    }

    private void sendComment() {
        // Permission is checked again here because sendComment runs the posting path itself.
        if(UserBll.checkPermission(mContext)) {
                CommentBean commentBean=new CommentBean();

                // With no nickname the author is a masked account: the first 3 characters, "****",
                // then everything from index 7. For example "13812345678" becomes "138****5678".
                // The account must be at least 7 characters long, or substring throws.
                commentBean.setAuthor(App.user.getNickName() == null ? App.user.getAccount().substring(0, 3) + "****" + App.user.getAccount().substring(7) : App.user.getNickName());
                commentBean.setComment_content(content);
                // A placeholder time shown until a reload brings the server's copy.
                commentBean.setTime("刚刚");
                commentBean.setHead_img_url(App.user.getHead_img_url());

                mineBean.setComment_count(mineBean.getComment_count()+1);
                // Both branches leave the new comment at index 0; the failure branch of
                // analyzeResultEntity removes index 0.
                if(commentBeans.size()>0) {
                    commentBeans.add(0, commentBean);
                }else{
                    commentBeans.add(commentBean);
                }

                mAdapter.notifyDataSetChanged();
                noDataView.setVisibility(View.GONE);

                // Sent after the local insert, so the NEWCOMMENT reply either keeps the comment or
                // reverts the insert and the count.
                loadDataType = LoadDataType.NEWCOMMENT;
                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addEditorComment", RequestBll.addEditorComment(App.user.getId(), App.user.getAccount(), mineBean.getId(),StringUtil.resonlveToByteFromEmoji(content)), false, null);
            }
    }
    @Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking: start and end are paired in onResume and onPause, with the class
		// name as the page name.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
}
