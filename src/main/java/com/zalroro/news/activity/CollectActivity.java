/*
 * Shows the signed-in user's saved news items as a pull-to-refresh list that is fetched 10 at a
 * time. Items can be deleted one at a time through the adapter callback, or in bulk through an
 * edit mode with per-item and select-all checkboxes. The news list, the pending-delete id list,
 * pageNum and loadDataType are shared between the request-starting methods and
 * analyzeResultEntity, which branches on the last loadDataType set. The latest first page is
 * cached under "new5", so it can be shown at startup and used as a fallback when the first load
 * fails.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.CollectAdapter;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 收藏
 */
public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private User user;
    private int pageNum = 1;
    private List<NewsBean> news;
    private ListView listView;
    private CollectAdapter mAdapter;
    private RelativeLayout errorLayout;
    private LinearLayout progressLayout;
    private TextView mTvRight;
    private CheckBox checkBox;
    private boolean isEdit;
    /**
     * Ids of the items being deleted; the DELETE response removes exactly these from the list, so
     * it must not change between delete() and that response.
     */
    private List<String> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_collect);
    }

    /**
     * The adapter calls this with the tapped NewsBean to delete a single item; the pending ids are
     * replaced by that one id. Calls with no arguments or another argument type are ignored.
     */
    OptionInterface optionInterface = new OptionInterface() {
        @Override
        public void toDo(Object... params) {
            if (params != null && params.length > 0) {
                if (params[0] instanceof NewsBean) {
                    list.clear();
                    list.add(((NewsBean) params[0]).getInfoId());
                    delete();
                }
            }
        }
    };

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("收藏");
        mTvRight = (TextView) findViewById(R.id.tvRight);
        mTvRight.setText("编辑");
        mTvRight.setVisibility(View.VISIBLE);

        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        // Tapping the error view hides it, shows the progress view again and retries the first
        // page.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                firstLoad();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.ch);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        noDataView = findViewById(R.id.no_data);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        initPullToRefreshView(mAbPullToRefreshView);

        // Cached JSON from the last successful first load is shown at once; the progress view is
        // used only when nothing is cached. The network load below runs in both cases.
        String monitorStr = App.getInstance().getDataCache("new5");
        if (monitorStr != null) {
            List<NewsBean> newsBeans = AbJsonUtil.fromJson(monitorStr, new TypeToken<ArrayList<NewsBean>>() {
            });
            if (newsBeans != null && newsBeans.size() > 0) {
                news.clear();
                news.addAll(newsBeans);
                mAdapter.notifyData(news, isEdit);
            }
        } else {
            showProgressView();
        }

        firstLoad();
    }

    /**
     * Returns false before creating news and mAdapter when no user is signed in; initView
     * dereferences both, so it relies on them having been created here first.
     */
    @Override
    public boolean initData() {
        user = App.user;
        if (user == null) {
            return false;
        }
        news = new ArrayList<>();
        mAdapter = new CollectAdapter(news,mContext,optionInterface);
        return super.initData();
    }


    @Override
    protected void firstLoad() {
        // A first load always restarts at page 1, with a page size of 10.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        loadData(null, "getEnshrineLs", RequestBll.getEnshrineLs(user.getId(), pageNum, 10), false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The page is advanced before the request; the MORE failure branch steps it back, so if
        // page 3 fails, pageNum returns to 2 and the next pull asks for page 3 again.
        ++pageNum;
        loadData(null, "getEnshrineLs", RequestBll.getEnshrineLs(user.getId(), pageNum, 10), false, null);
    }

    @Override
    protected void registerListener() {

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Select-all swaps the checkbox image and sets every loaded item's check flag to
                // the same value.
                if (b) {
                    checkBox.setBackgroundResource(R.mipmap.ch_selected);
                } else {
                    checkBox.setBackgroundResource(R.mipmap.ch_normal);
                }
                setAll(b);
            }
        });

        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.clear();
                // Collects the ids of checked items; if none are checked, only a toast is shown
                // and no request is made.
                for (int i = 0; i < news.size(); i++) {
                    if (news.get(i).isCheck()) {
                        list.add(news.get(i).getInfoId());
                    }
                }

                if (list.size() <= 0) {
                    showShortToast("请选择要删除的项！");
                } else {
                    delete();
                }
            }
        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label's own text serves as the mode state: "编辑" enters edit mode and shows
                // the delete bar, and any other text leaves edit mode and hides it.
                if ("编辑".equals(mTvRight.getText().toString())) {
                    mTvRight.setText("完成");
                    isEdit = true;
                    mAdapter.notifyData(news, true);
                    findViewById(R.id.mDeleteView).setVisibility(View.VISIBLE);
                } else {
                    mTvRight.setText("编辑");
                    isEdit = false;
                    mAdapter.notifyData(news, false);
                    findViewById(R.id.mDeleteView).setVisibility(View.GONE);
                }


            }
        });

    }

    /**
     * Inside the loop the name news refers to each item; after the loop it again refers to the
     * list field passed to the adapter.
     */
    private void setAll(boolean b) {
        if (news != null && news.size() > 0) {
            for (NewsBean news : news) {
                news.setIsCheck(b);
            }
            mAdapter.notifyData(news, isEdit);
        }
    }

    /**
     * 初始化下拉刷新控件
     *
     * @param mAbPullToRefreshView
     */
    private void initPullToRefreshView(AbPullToRefreshView mAbPullToRefreshView) {
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
                // The refresh indicator is closed as soon as refresh() returns, not when the
                // response arrives.
                CollectActivity.this.mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
                CollectActivity.this.mAbPullToRefreshView.onFooterLoadFinish();
            }
        });

		/* 设置进度条图标 */
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));
        // The footer uses the same loading icon as the header.
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        // The bean comes from the adapter's getItem for the tapped position and is passed to the
        // detail screen as the "news" extra.
        intent.putExtra("news", (NewsBean) adapterView.getAdapter().getItem(i));
        startActivity(intent);


    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // Any success hides the loading state before the result is handled by request type.
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    List<NewsBean> newsBeans = AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
                    });
                    // The raw response is cached even when it holds no items, so an empty list is
                    // what a later fallback would show.
                    App.getInstance().addDataCache("new5", resultEntity.getData());
                    news.clear();
                    if (newsBeans != null && newsBeans.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        news.addAll(newsBeans);
                        mAdapter.notifyData(news,isEdit);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        // With no items the list has already been cleared, so the adapter is only
                        // told to redraw and the no-data view appears.
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    break;
                case MORE:
                    newsBeans = AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
                    });
                    if (newsBeans != null && newsBeans.size() > 0) {
                        news.addAll(newsBeans);
                        mAdapter.notifyData(news,isEdit);
                    } else {
                        // An empty page means the end of the list; pageNum is not stepped back
                        // here.
                        ToastUtil.showLong(mContext, "已加载全部");
                    }
                    break;
                case DELETE:
                    // Works on a copy and removes the first item matching each pending id, then
                    // refills news in place. For example, loaded ids A, B, C with pending ids B
                    // and C leave only A.
                    List<NewsBean> lis = new ArrayList<>();
                    lis.addAll(news);
                    for (String newId : list) {
                        for (NewsBean newsBean : lis) {
                            if (newId.equals(newsBean.getInfoId())) {
                                lis.remove(newsBean);
                                // Breaking right after remove stops the for-each loop from
                                // advancing its iterator over the modified list, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                    news.clear();
                    news.addAll(lis);
                    // The list is redrawn in edit mode regardless of isEdit, since deletions
                    // happen from edit mode or from the item callback.
                    mAdapter.notifyData(news, true);
                    if (news != null && news.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // The stored count becomes the number of items currently loaded; for example,
                    // 20 loaded items minus 3 deleted stores 17.
                    App.user.setCollection_count(news.size());
                    SharedPrefUtil.setUser(App.user);
                    break;
            }
        } else {
            switch (loadDataType) {
                case FIRSTLOAD:
                    // A failed first load falls back to the cache; the error view appears only
                    // when nothing is cached.
                    String monitorStr = App.getInstance().getDataCache("new5");
                    if (monitorStr != null) {
                        List<NewsBean> newsBeans = AbJsonUtil.fromJson(monitorStr, new TypeToken<ArrayList<NewsBean>>() {
                        });
                        if (newsBeans != null && newsBeans.size() > 0) {
                            news.clear();
                            news.addAll(newsBeans);
                            mAdapter.notifyData(news, isEdit);
                        }
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    --pageNum;
                    break;
            }
        }
    }

    /**
     * Sends every id currently in list in one request, and marks the response as DELETE so the
     * same ids are removed locally.
     */
    private void delete() {

        loadDataType = LoadDataType.DELETE;
        loadData(null, "updateEnshrineStatus", RequestBll.updateEnshrineStatus(App.user.getId(), list), true, "操作中...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is keyed by class name, with start and end paired across onResume
        // and onPause.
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
