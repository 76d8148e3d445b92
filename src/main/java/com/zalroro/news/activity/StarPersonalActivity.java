/*
 * Shows one star's column page: a header with the column's icon, name and description, and below
 * it a paged list of that column's news items. initData reads the StarColumn from the launching
 * Intent and builds an adapter over the stars list, and initView binds the header and the list and
 * then starts the first request. Requests for page 1 (first load) or the next page (footer load)
 * go through the inherited loadData. analyzeResultEntity then replaces or extends stars, depending
 * on loadDataType. Tapping an item opens StarDetailActivity with that StarNews.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.StarNewsAdapter;
import com.zalroro.news.bean.StarColumn;
import com.zalroro.news.bean.StarNews;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星个人页
 */

public class StarPersonalActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private StarNewsAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is cleared and refilled, or appended to, in place and
     * is assigned only in initData, so the adapter keeps seeing the same object.
     */
    private List<StarNews> stars;
    private ListView listView;
    private StarColumn starColumn;

    /**
     * 1-based page index sent with each request. firstLoad resets it to 1, loadMore advances it,
     * and a failed MORE response steps it back.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_star_personal);

    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);

        ImageView starImg = (ImageView)findViewById(R.id.star_img);
        ImageView imageLoad = (ImageView)findViewById(R.id.imageLoad);
        TextView nameText = (TextView)findViewById(R.id.text_name);
        TextView descText = (TextView)findViewById(R.id.text_desc);

        // Without a column extra the header fields keep their layout content and only the title
        // falls back to a generic label.
        if (null != starColumn){
            ImageLoadUtil.loadImageDefault(starImg,imageLoad,starColumn.getColumn_icon());
            nameText.setText(starColumn.getColumn_name());
            descText.setText(starColumn.getColumn_desc());

            mTitleView.setText(starColumn.getColumn_name());
        } else {
            mTitleView.setText("个人专栏");
        }


        listView = (ListView) findViewById(R.id.list_view);
        // mAdapter is created in initData, so this expects initData to have run before initView.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        initPullToRefreshView(mAbPullToRefreshView);// 刷新加载视图

        // Looked up inside the pull-to-refresh view. Tapping it shows the progress view and
        // restarts from page 1, so it acts as a retry.
        noDataView = (View)mAbPullToRefreshView.findViewById(R.id.no_data);
        if (null != noDataView){
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressView();//显示进度视图
                    firstLoad();
                }
            });
        }

        firstLoad();
    }

    @Override
    protected boolean initData() {

        starColumn = new StarColumn();
        starColumn = (com.zalroro.news.bean.StarColumn)getIntent().getSerializableExtra("starColumn");
        stars = new ArrayList<>();
        mAdapter = new StarNewsAdapter(stars, this);


        return super.initData();
    }

    /**
     * first loading
     */
    protected void firstLoad() {
        // Marks the request as FIRSTLOAD so analyzeResultEntity replaces the list, and resets
        // paging. Each request asks for 10 items of the column.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;

        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getColumnNewsLs", RequestBll.getColumnNewsLs(starColumn.getColumn_id(), pageNum, 10), false, "获取专栏信息");
    }

    /**
     * Increments before building the request, so after firstLoad the first footer load asks for
     * page 2 and the next for page 3. A failed MORE response undoes the step.
     */
    protected void loadMore(){
        super.loadMore();
        pageNum++;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService","getColumnNewsLs",RequestBll.getColumnNewsLs(starColumn.getColumn_id(), pageNum,10),false,"获取专栏信息");

    }

    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView){
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // The header spinner is finished right after the request is issued, not when its
                // response arrives. The footer listener below does the same.
                refresh();
                mAbPullToRefreshView.onHeaderRefreshFinish();

            }
        });
        //设置上拉刷新监听事件
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
                mAbPullToRefreshView.onFooterLoadFinish();

            }
        });
        //设置进度条的样式
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }

    /**
     * Reads the item through the adapter attached to the clicked list, so position indexes that
     * adapter's data.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(mContext, StarDetailActivity.class);

        StarNews starNews = (StarNews)parent.getAdapter().getItem(position);

        intent.putExtra("starNews", starNews);
        startActivity(intent);
    }

    /**
     * On success the JSON data is parsed into a StarNews list. FIRSTLOAD and REFRESH replace stars
     * with it and MORE appends it. An empty or null list shows the no-data view, or for MORE a
     * toast saying everything is loaded.
     */
    protected void analyzeResultEntity(ResultEntity entity){
        super.analyzeResultEntity(entity);

        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {

            showContentView();//显示内容视图

            switch (loadDataType) {
                case FIRSTLOAD:

                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds StarNews objects instead of plain maps.
                    List<StarNews> list = (ArrayList<StarNews>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<StarNews>>() {
                    });

                    if (null != list && list.size() > 0) {
                        stars.clear();
                        stars.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        noDataView.setVisibility(View.GONE);//有数据时隐藏暂无数据

                    } else {
                        noDataView.setVisibility(View.VISIBLE);

                    }
                    break;
                case REFRESH:
                    List<StarNews> ls = (ArrayList<StarNews>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<StarNews>>() {
                    });

                    if (null != ls && ls.size() > 0) {
                        stars.clear();
                        stars.addAll(ls);
                        mAdapter.notifyDataSetChanged();

                        noDataView.setVisibility(View.GONE);//有数据时隐藏暂无数据

                    } else {
                        noDataView.setVisibility(View.VISIBLE);

                    }

                    break;
                case MORE:
                    List<StarNews> more_ls = (ArrayList<StarNews>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<StarNews>>() {
                    });

                    if (null != more_ls && more_ls.size() > 0) {

                        // Appends without clearing so earlier pages stay; for example, after two
                        // full pages of 10 the list holds 20 items.
                        stars.addAll(more_ls);
                        mAdapter.notifyDataSetChanged();

                        noDataView.setVisibility(View.GONE);//有数据时隐藏暂无数据

                    } else {
                        ToastUtil.showShort(mContext,"已加载全部");

                    }
                    break;
            }
        } else {

            // On failure a first load shows the no-data view and a refresh keeps the current list.
            // A MORE undoes the page increment so the next footer load asks for the same page
            // again.
            switch (loadDataType) {
                case FIRSTLOAD:
                    noDataView.setVisibility(View.VISIBLE);
                    break;
                case REFRESH:

                    break;
                case MORE:
                    pageNum--;
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking use the class name as the page name; onPause ends both.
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
