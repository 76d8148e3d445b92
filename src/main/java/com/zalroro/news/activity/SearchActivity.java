/*
 * Searches news by keyword and shows the results in a pull-to-refresh list. Before any search, the
 * list holds news items the user opened from earlier searches, read from the search cache. A
 * search can start from the bar button or from the keyboard's search action. It stores the
 * keyword, resets the page counter to 1 and requests the first page; pulling up requests the next
 * page and pulling down refreshes. Every response arrives in analyzeResultEntity, which replaces
 * or appends to the shared news list depending on loadDataType and then ends both pull animations.
 * Opening a result stamps it with the current time and writes it back to the cache.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.NewsAdapter;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.db.dao.SearchCacheDao;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.KeyboardUtils;
import com.zalroro.news.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView btnBack;
    private ImageView btnClear;
    private EditText editText;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView listView;
    private NewsAdapter mAdapter;
    /**
     * Backing list owned by mAdapter. It is cleared and refilled in place, so the adapter keeps
     * the same reference.
     */
    private List<NewsBean> news;//新闻数据

    /**
     * Cache of opened results. It is read once in initData and written in onItemClick.
     */
    private SearchCacheDao dao;
    private View searchingView;//搜索结果提示布局

    /**
     * Number of the page last requested, not a size. It is 0 until the first search and 1 after
     * it, is raised by each pull-up, and is lowered again when that page fails.
     */
    private int pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);

    }

    @Override
    public boolean initData() {
        news = new ArrayList<>();
        mAdapter = new NewsAdapter(news, mContext);
        dao = new SearchCacheDao(mContext);
        // Before any search the list shows cached items from earlier searches; a null result
        // leaves it empty.
        List<NewsBean> newsBeens = dao.querySearchCache();
        if (newsBeens != null) {
            news.addAll(newsBeens);
        }

        return super.initData();
    }


    @Override
    protected void initView() {
        btnBack = (TextView) findViewById(R.id.btn_back);

        btnClear = (ImageView) findViewById(R.id.clear_btn);

        editText = (EditText) findViewById(R.id.editText);


        searchingView = findViewById(R.id.noData);
        noDataView=findViewById(R.id.no_data);


        // The hint layout shows at start and again whenever the box becomes blank; clickSearch
        // hides it.
        searchingView.setVisibility(View.VISIBLE);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bar button label doubles as its state: blank or whitespace-only text makes
                // it a cancel button, anything else a search button, and the click handler below
                // reads the label back.
                String inputString = s.toString();
                if (inputString.trim().equals("")) {
                    btnBack.setText("取消");
                } else {
                    btnBack.setText("搜索");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isBlank(editText.getText().toString())) {
                    searchingView.setVisibility(View.VISIBLE);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared against the same literal set in onTextChanged, so both must change
                // together.
                if (btnBack.getText().toString().equals("搜索")) {
                    clickSearch();//开始搜索
                } else {
                    finish();
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which sets the same cancel label.
                editText.setText("");
                btnBack.setText("取消");
            }
        });
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAdapter.notifyDataSetChanged();

        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        initPullToRefreshView(mAbPullToRefreshView);


    }

    @Override
    protected void registerListener() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean flag = false;
                // Only the keyboard's search action is consumed; returning false for other actions
                // lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearch();//开始搜索
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Keyword of the last accepted search, reused by firstLoad and loadMore, so paging keeps the
     * same query even after the box is edited.
     */
    String searchString;

    /**
     * 开始搜索
     */
    private void clickSearch() {
        String searchString1 = editText.getText().toString();
        // Only exactly empty text is rejected here; the keyword is sent as typed, without
        // trimming.
        if (!"".equals(searchString1)) {
            searchString = searchString1;

            searchingView.setVisibility(View.GONE);
            KeyboardUtils.TimerHideKeyboard(editText);
            // Setting FIRSTLOAD before the request tells analyzeResultEntity to replace the list
            // rather than append to it.
            loadDataType = LoadDataType.FIRSTLOAD;
            firstLoad();


        } else {
            showShortToast("请输入搜索关键字！");
        }
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        showProgressView();
        // The counter restarts at 1 for each new search, so the following pull-up asks for page 2.
        pageSize = 1;
        loadData(null, "getSearchNews", RequestBll.getSearchNews(1, pageSize, 10, 30, searchString), false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Before any search the counter is still 0, so a pull-up only stops the footer animation
        // and sends nothing.
        if (pageSize == 0) {
            mAbPullToRefreshView.onFooterLoadFinish();
        } else {
            // Raised before the request and lowered again on failure. For example, going from 2 to
            // 3, a failed page 3 drops the counter back to 2, so the next pull-up asks for page 3
            // again.
            pageSize++;
            loadData(null, "getSearchNews", RequestBll.getSearchNews(1, pageSize, 10, 30, searchString), false, null);

        }
    }

    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
            }
        });

        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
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
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            showContentView();

            List<NewsBean> data;
            // loadDataType decides between replacing the list (first load or refresh) and
            // appending to it (more).
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:

                    data = (ArrayList) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
                    });
                    // Cleared before the data is checked, so a search with no hits empties the
                    // list instead of leaving old results or cached items.
                    news.clear();
                    if (data != null && data.size() > 0) {
                        noDataView.setVisibility(View.GONE);

                        news.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        // noDataView appears only for an empty first page or refresh; an empty
                        // later page leaves the list as it is.
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    data = (ArrayList) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
                    });

                    if (data != null && data.size() > 0) {
                        news.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else {
            // Undoes the increment from loadMore, so the failed page is requested again.
            if (loadDataType == LoadDataType.MORE) {
                pageSize--;
            }

            // A network error shows the error view for any load type. Other failures show it only
            // on a first load, so a failed refresh or later page keeps the visible list.
            if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
                showErrorResultView();
            } else {
                switch (loadDataType) {
                    case FIRSTLOAD:
                        showErrorResultView();
                        break;
                }
            }
        }

        // Both animations are ended on every response, success or failure, whichever one started
        // the load.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        NewsBean news = (NewsBean) parent.getAdapter().getItem(position);
        if (news != null) {
            // The stamp records when the item was opened. addOrUpdate then stores it, so it
            // appears in the cached list the next time this screen opens.
            news.setSearchTime(System.currentTimeMillis());
        }
        intent.putExtra("news", news);
        dao.addOrUpdate(news);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, both keyed by the
        // class name.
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
