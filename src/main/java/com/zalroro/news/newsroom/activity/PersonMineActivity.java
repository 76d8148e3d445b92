/*
 * Shows the signed-in user's own MineBean entries in a pull-to-refresh list, fetched from a web
 * service in pages of 10. initView first fills the list from JSON cached under "mine" and then
 * calls firstLoad; every reply reaches analyzeResultEntity, which decides what to do from the
 * shared loadDataType field: replace the list, append a page, remove a row, or fall back to the
 * cache. The adapter's CollectEditInterface callbacks start delete and like requests. selectIndex
 * holds the row to drop until the delete reply arrives. Tapping an entry opens
 * ExpertMineDetailActivity, but only for entries whose senior flag is "1".
 */
package com.zalroro.news.newsroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.adapter.PersonMineAdapter;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.view.DeletePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonMineActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private ListView listView;

    private PersonMineAdapter mAdapter;

    private AbPullToRefreshView mAbPullToRefreshView = null;

    private View noDataView;

    /**
     * Adapter position of the row whose delete request is pending; -1 means none. The DELETE
     * success branch removes that row and resets this to -1.
     */
    private int selectIndex = -1;


    /**
     * Backing list shared with mAdapter. It is only changed in place (clear/addAll/remove) so the
     * adapter keeps seeing the same list object.
     */
    private List<MineBean> mineBeans;
    private RelativeLayout errorLayout;
    private LinearLayout progressLayout;
    private User user;
    // 查询分页起始位置
    private int pageNum = 1;
    /**
     * Request code checked in onActivityResult; an OK result with this code reloads page 1 as a
     * refresh.
     */
    private int PUBLISH_PAGE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_person_mine);
    }

    @Override
    protected boolean initData() {
        // With no signed-in user this returns false before the list and adapter are built, so
        // nothing below runs.
        user = App.user;
        if (user == null) {
            return false;
        }
        // initView attaches mAdapter and fills mineBeans from the cache, so both must exist before
        // it runs.
        mineBeans = new ArrayList<MineBean>();
        mAdapter = new PersonMineAdapter(mineBeans, mContext, collectEditInterface);
        return super.initData();
    }


    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        // Page 1, 10 entries per page; the reply is handled by the FIRSTLOAD branch of
        // analyzeResultEntity.
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
                RequestBll.getEditorInfoLsUp(App.user.getId(), App.user == null ? "" : App.user.getId(), "", "", pageNum, 10),
                false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Advanced before the request and rolled back when the request fails. After an empty
        // page, the next pull asks for the page after it.
        pageNum++;
        // Same request as firstLoad with the advanced page, e.g. after pages 1 and 2 are shown
        // this asks for page 3.
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
                RequestBll.getEditorInfoLsUp(App.user.getId(), App.user == null ? "" : App.user.getId(), "", "", pageNum, 10),
                false, null);
    }

    @Override
    protected void initView() {
        errorLayout = (RelativeLayout) this.findViewById(R.id.error_layout);

        progressLayout = (LinearLayout) this.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        // Tapping the error screen hides it, shows the spinner and reloads page 1 from scratch.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                firstLoad();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        noDataView = findViewById(R.id.no_data);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        initPullToRefreshView(mAbPullToRefreshView);
        // The empty-state view doubles as a retry button that reloads page 1.
        if(noDataView!=null){
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressLayout.setVisibility(View.VISIBLE);
                    firstLoad();
                }
            });
        }
        // Cached JSON from the last successful first load or refresh is shown at once, so the list
        // is not empty while the network request runs.
        String dataStr = App.getInstance().getDataCache("mine");
        if (dataStr != null) {
            List<MineBean> newsBeans = AbJsonUtil.fromJson(dataStr, new TypeToken<ArrayList<MineBean>>() {
            });
            if (newsBeans != null && newsBeans.size() > 0) {
                mineBeans.clear();
                mineBeans.addAll(newsBeans);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // The spinner is only kept visible when there is no cache to show.
            progressLayout.setVisibility(View.VISIBLE);

        }
        // The network load always runs; the cache only fills the gap until its reply replaces the
        // list.
        firstLoad();
    }


    /**
     * 下拉加载
     */
    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        // Header pull reloads through refresh(); footer pull requests the next page. Both
        // indicators are stopped at the end of analyzeResultEntity, not here.
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(final AbPullToRefreshView view) {
                refresh();
            }
        });
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
            }
        });
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));

    }

    @Override
    protected void registerListener() {
        // Opens ManuscriptActivity with plain startActivity, so this path never produces a
        // PUBLISH_PAGE result.
        findViewById(R.id.text_Right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ManuscriptActivity.class));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item comes from the adapter, which is backed by mineBeans. Entries without senior
        // flag "1" ignore the tap.
        MineBean mineBean = (MineBean) adapterView.getAdapter().getItem(i);
        if ("1".equals(mineBean.getSenior_flag())) {
            Intent intent = new Intent(mContext, ExpertMineDetailActivity.class);
            intent.putExtra("mineBean", mineBean);
            startActivity(intent);
        }

    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity1) {
        super.analyzeResultEntity(resultEntity1);
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity1.getStatus())) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    // The raw reply is cached even when it parses to an empty list. A later failed
                    // first load then finds a non-null cache and shows nothing new.
                    List<MineBean> mineBeans_first = AbJsonUtil.fromJson(resultEntity1.getData(), new TypeToken<ArrayList<MineBean>>() {
                    });
                    App.getInstance().addDataCache("mine", resultEntity1.getData());
                    mineBeans.clear();
                    // A non-empty page replaces the list and hides every overlay. An empty page
                    // leaves the list cleared and shows the no-data view.
                    if (mineBeans_first != null && mineBeans_first.size() > 0) {
                        mineBeans.addAll(mineBeans_first);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }else{
                        mAdapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                case REFRESH:
                    // Same handling as FIRSTLOAD: refresh also replaces the cache and the whole
                    // list with page 1.
                    List<MineBean> mineBeans_refresh = AbJsonUtil.fromJson(resultEntity1.getData(), new TypeToken<ArrayList<MineBean>>() {
                    });
                    App.getInstance().addDataCache("mine", resultEntity1.getData());
                    mineBeans.clear();
                    if (mineBeans_refresh != null && mineBeans_refresh.size() > 0) {
                        mineBeans.addAll(mineBeans_refresh);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }else{
                        mAdapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    List<MineBean> mineBeanLs = AbJsonUtil.fromJson(resultEntity1.getData(), new TypeToken<ArrayList<MineBean>>() {
                    });
                    // Pages are appended. An empty page means there is nothing more to load, and
                    // pageNum stays advanced.
                    if (mineBeanLs != null && mineBeanLs.size() > 0) {
                        mineBeans.addAll(mineBeanLs);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showLong(mContext, "已加载全部");
                    }
                    break;
                case DELETE:
                    // The row is removed locally only after the server confirms the delete.
                    // selectIndex guards against a reply with no pending row.
                    if (selectIndex >= 0) {
                        mineBeans.remove(selectIndex);
                        selectIndex = -1;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity1.getStatus())) {
            // On a network error a failed next-page request gives back its page number. The error
            // screen is shown for every request type, and tapping it reloads page 1.
            if (loadDataType == LoadDataType.MORE) {
                pageNum--;
            }
            progressLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            switch (loadDataType) {
                case FIRSTLOAD:
                    // A failed first load falls back to the cached list. If there is no cache, the
                    // error screen is shown instead.
                    String dataStr = App.getInstance().getDataCache("mine");
                    if (dataStr != null) {
                        progressLayout.setVisibility(View.GONE);
                        List<MineBean> newsBeans = AbJsonUtil.fromJson(dataStr, new TypeToken<ArrayList<MineBean>>() {
                        });
                        if (newsBeans != null && newsBeans.size() > 0) {
                            mineBeans.clear();
                            mineBeans.addAll(newsBeans);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    // The page number is given back so the next pull asks for the same page again.
                    pageNum--;
                    break;
                case SUPPORT:
                    // Only a failed like shows the server's message. Failed refresh, delete and
                    // unlike replies only stop the indicators.
                    showShortToast(resultEntity1.getMsg());
                    break;

            }

        }

        // Both indicators are stopped after every reply, whichever one started the request.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();

    }

    /**
     * Callbacks the adapter invokes with objects as [Integer position, MineBean]; calls with any
     * other length are ignored.
     */
    CollectEditInterface collectEditInterface = new CollectEditInterface() {


        @Override
        public void remove(final Object... objects) {
            // The delete runs only after the user confirms in the popup.
            DeletePopupWindow menuWindow = new DeletePopupWindow(mContext, new DeletePopupWindow.ClickCallback() {
                @Override
                public void delete() {
                    if (objects != null && objects.length > 0) {
                        //删除
                        if (objects.length == 2) {
                            // The position is stored now so the DELETE success branch knows which
                            // row to drop. The request itself is sent only when the bean has an
                            // id.
                            selectIndex = (Integer) objects[0];
                            MineBean mineBean = (MineBean) objects[1];
                            loadDataType = LoadDataType.DELETE;
                            if (mineBean != null && mineBean.getId() != null) {
                                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "delEditorByCustId", RequestBll.delEditorByCustId(App.user.getId(),mineBean.getId()),false,null);
                            }
                        }
                    }


                }
            });
            menuWindow.show(PersonMineActivity.this);
        }


        @Override
        public void praise(Object... objects) {
            if (objects != null && objects.length > 0) {
                //点赞
                if (objects.length == 2) {
                    MineBean mineBean = (MineBean) objects[1];
                    // Like and unlike call the same service method and differ only in the last
                    // flag, "0" to like and "1" to unlike. The list is not changed locally.
                    loadDataType = LoadDataType.SUPPORT;
                    loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike", RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "0"),false, null);
                }
            }

        }

        @Override
        public void cancelPraise(Object... objects) {
            if (objects != null && objects.length > 0) {
                //取消点赞
                if (objects.length == 2) {
                    MineBean mineBean = (MineBean) objects[1];
                    loadDataType = LoadDataType.NOSUPPORT;
                    loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike", RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "1"),false, null);
                }
            }

        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called. Only RESULT_OK with PUBLISH_PAGE does anything: it reloads page 1
        // as REFRESH, which replaces the list and the cache.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == PUBLISH_PAGE) {
                loadDataType = LoadDataType.REFRESH;
                pageNum = 1;
                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
                        RequestBll.getEditorInfoLsUp(App.user.getId(), App.user == null ? "" : App.user.getId(), "", "", pageNum, 10),
                        false, null);
            }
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
