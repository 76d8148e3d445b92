/*
 * Shows a pull-to-refresh list of MineBean posts fetched ten at a time from the editor web
 * service. The list is first filled from the cached JSON under the key "new6", so items can appear
 * before the network answers. initData builds the shared mineBeans list and MineAdapter; initView
 * wires the bottom tab buttons, the list and the pull view, then calls firstLoad. Responses are
 * handled in analyzeResultEntity, which branches on the loadDataType set before each request:
 * first loads and refreshes replace the list and rewrite the cache, and footer loads append. The
 * adapter's like and unlike callbacks post to the same service, and the top-right button opens the
 * publish screen for a result.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.MineAdapter;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布圈
 *
 */
public class PublishCircleActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView setting_text_publish, home_text_news, person_text_mine;

    private ListView listView;

    private MineAdapter mAdapter;

    private ImageView setting_img_publish, home_img_news, person_img_mine;
    private AbPullToRefreshView mAbPullToRefreshView = null;

    private ImageView imgRight;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place rather than replaced,
     * so the adapter keeps working on the same instance.
     */
    private List<MineBean> mineBeans;

    /**
     * Empty-state view, shown when a successful first load or refresh returns no items, or when
     * the cache fallback after a failed first load parses to nothing.
     */
    private View noDataView;
    /**
     * Page index sent to getEditorInfoLs, starting at 1; firstLoad resets it, loadMore advances
     * it, and a failed MORE response steps it back.
     */
    private int pageNum = 1;

    /**
     * Request code for the publish screen; onActivityResult matches it to open MineActivity after
     * a successful publish.
     */
    private int PUBLISH_PAGE = 112;

    /**
     * 点赞，取消点赞接口
     */
    CollectEditInterface collectEditInterface = new CollectEditInterface() {
        // Removal is not handled on this screen; the call is ignored.
        @Override
        public void remove(Object... obj) {

        }

        // Expects exactly two arguments with the MineBean at index 1; anything else is ignored.
        // Sends addPostLike with the flag "0" and tags the request NEWCOMMENT, so a failed
        // response toasts the server message. App.user must be non-null here, as its id and
        // account are read without a check.
        @Override
        public void praise(Object... obj) { // 点赞
            if (obj != null && obj.length > 0 && obj.length == 2) {
                MineBean mineBean = (MineBean) obj[1];
                loadDataType = LoadDataType.NEWCOMMENT;
                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike",
                        RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "0"), false, null);
            }
        }

        // Same argument rule as praise, but sends the flag "1" and tags the request NOSUPPORT.
        // analyzeResultEntity has no case for NOSUPPORT, so only its shared steps run for this
        // response.
        @Override
        public void cancelPraise(Object... obj) {
            if (obj != null && obj.length > 0 && obj.length == 2) {
                MineBean mineBean = (MineBean) obj[1];
                loadDataType = LoadDataType.NOSUPPORT;
                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike",
                        RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "1"), false, null);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_publish_circle);
    }

    @Override
    protected void initView() {
        imgRight = (ImageView) findViewById(R.id.iconRight);
        setting_img_publish = (ImageView) findViewById(R.id.issue_img);
        setting_text_publish = (TextView) findViewById(R.id.issue_text);
        // Marks the publish tab as the current one in the bottom bar.
        setting_img_publish.setSelected(true);
        setting_text_publish.setSelected(true);

        // The home tab only closes this screen, returning to whatever lies beneath it in the back
        // stack.
        findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The other tabs start their screen and finish this one, so switching tabs does not stack
        // activities.
        findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StarColumnActivity.class));
                finish();
            }
        });

        findViewById(R.id.person_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SlidingMenuActivity.class));
                finish();
            }
        });

        // 主页面listview
        listView = (ListView) this.findViewById(R.id.list_view);
        // mAdapter must already exist here; it is created in initData.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mAbPullToRefreshView = (AbPullToRefreshView) this.findViewById(R.id.mAbPullToRefreshView);

        noDataView = findViewById(R.id.no_data);

        initPullToRefreshView(mAbPullToRefreshView);

        // 初始化加载本地数据
        String news_local = App.getInstance().getDataCache("new6");
        // When cached JSON exists it is shown at once; otherwise the progress view stays up until
        // the first response. firstLoad runs in both cases, so cached items are always followed by
        // a network request.
        if (news_local != null) {
            List<MineBean> newsBeans = AbJsonUtil.fromJson(news_local, new TypeToken<ArrayList<MineBean>>() {
            });
            if (newsBeans != null && newsBeans.size() > 0) {
                mineBeans.clear();
                mineBeans.addAll(newsBeans);
                mAdapter.notifyDataSetChanged();
            }
        } else
            showProgressView(); // 第一次没有缓存时的效果
        firstLoad();
    }

    @Override
    public boolean initData() {
        // Creates the list and adapter that initView binds; the adapter receives
        // collectEditInterface for its like buttons.
        mineBeans = new ArrayList<>();
        mAdapter = new MineAdapter(mineBeans, mContext, collectEditInterface);
        mAdapter.notifyData(mineBeans, true);
        return super.initData();
    }

    @Override
    protected void firstLoad() {
        // Tags the request FIRSTLOAD and restarts at page 1 with 10 items; if App.user is null, an
        // empty id is sent.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLs",
                RequestBll.getEditorInfoLs("", pageNum, 10, App.user == null ? "" : App.user.getId()), false, null);
    }

    @Override
    protected void loadMore() {
        // The page number is raised before the request is sent. If a MORE response fails,
        // analyzeResultEntity lowers it again: a failure on page 3 leaves pageNum at 2, so the
        // next footer pull asks for page 3 again.
        pageNum++;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLs",
                RequestBll.getEditorInfoLs("", pageNum, 10, App.user == null ? "" : App.user.getId()), false, null);
        super.loadMore();
    }

    @Override
    protected void registerListener() { // 发布

        // Publishing is gated by UserBll.checkPermission; only when it passes does
        // CollectEditActivity open, with request code PUBLISH_PAGE.
        findViewById(R.id.imgRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserBll.checkPermission(mContext)) {
                    startActivityForResult(new Intent(mContext, CollectEditActivity.class), PUBLISH_PAGE);
                }

            }
        });
    }

    //刷新
    private void initPullToRefreshView(AbPullToRefreshView mAbPullToRefreshView) {
        // A header pull calls refresh and a footer pull calls loadMore; analyzeResultEntity
        // finishes both indicators after each response.
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // 下拉刷新操作
                refresh();
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // 加载更多操作
                loadMore();
            }
        });

        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));//刷新时的样式
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));//刷新时的样式
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳入详情页面
        Intent intent = new Intent(mContext, CollectAndEditingActivity.class);
        // The tapped MineBean is taken from the adapter at that position and passed whole under
        // the key "mineBean".
        intent.putExtra("mineBean", (MineBean) parent.getAdapter().getItem(position));
        startActivity(intent);

    }

    @Override
    protected void analyzeResultEntity(ResultEntity result) {
        super.analyzeResultEntity(result);
        // Undoes the page step taken by loadMore when the appended page did not arrive.
        if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(result.getStatus())) {
            pageNum--;
        }
        // On success the content view is shown. FIRSTLOAD and REFRESH replace the list through
        // firstDataView, while MORE appends. An empty or unparsed MORE page only toasts that
        // everything is loaded and leaves the list as it is.
        if (Constants.ResponseStatus.SUCCESS.equals(result.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH: // 第一次加载和下拉刷新
                    List<MineBean> newsBeans = AbJsonUtil.fromJson(result.getData(), new TypeToken<ArrayList<MineBean>>() {
                    });
                    firstDataView(newsBeans, result); // 更新数据
                    break;
                case MORE: // 加载更多
                    List<MineBean> mineBean = AbJsonUtil.fromJson(result.getData(), new TypeToken<ArrayList<MineBean>>() {
                    });
                    if (mineBean != null && mineBean.size() > 0) {
                        mineBeans.addAll(mineBean);
                        mAdapter.notifyData(mineBeans, true);
                        mAdapter.notifyDataSetChanged();
                    } else
                        ToastUtil.showLong(this, "已加载全部");
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(result.getStatus())) {
            // Network errors show the error view whatever the request type.
            showErrorResultView();
        } else {
            // Other failures: a failed first load falls back to the cached list. It shows the
            // empty view if the cache parses to nothing, and the error view if there is no cache.
            // A failed like request toasts the server message.
            switch (loadDataType) {
                case FIRSTLOAD:
                    String news_local = App.getInstance().getDataCache("new6");
                    if (news_local != null) {
                        List<MineBean> newsBeans = AbJsonUtil.fromJson(news_local, new TypeToken<ArrayList<MineBean>>() {
                        });
                        mineBeans.clear();
                        if (newsBeans != null && newsBeans.size() > 0) {
                            mineBeans.addAll(newsBeans);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyData(mineBeans, true);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showErrorResultView();
                    }
                    break;
                case NEWCOMMENT:
                    showShortToast(result.getMsg());
                    break;
            }
        }
        // Both pull indicators are finished after every response, whichever one started the
        // request.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * Caches the raw response data under "new6" whatever it parses to, so an empty successful page
     * also replaces the cache. It then clears mineBeans and either refills it and hides the empty
     * view, or leaves it empty and shows the empty view.
     */
    private void firstDataView(List<MineBean> newsBeans, ResultEntity result) {
        App.getInstance().addDataCache("new6", result.getData());
        mineBeans.clear();
        if (newsBeans != null && newsBeans.size() > 0) {
            noDataView.setVisibility(View.GONE);
            mineBeans.addAll(newsBeans);
            mAdapter.notifyData(mineBeans, true);
        } else {
            mAdapter.notifyData(mineBeans, true);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the publish screen opens MineActivity; this screen stays
        // open beneath it.
        if (RESULT_OK == resultCode) {
            if (requestCode == PUBLISH_PAGE) {

                startActivity(new Intent(mContext, MineActivity.class));

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the screen directly; repeated events from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session timing for MobclickAgent analytics; onPause closes the same page name.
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
