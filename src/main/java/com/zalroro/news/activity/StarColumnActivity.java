/*
 * Shows the columns list as a grid inside a bottom tab bar. initView fetches the whole list with
 * getStarColumnLs, and analyzeResultEntity either fills the grid from the reply or shows the error
 * layout, where a tap sends the same request again. Every request first sets loadDataType, the
 * shared field the reply handler switches on to tell a first load from a load-more. Tapping a cell
 * opens StarPersonalActivity with that column, the tab buttons finish this screen or swap it for
 * another tab, and a saved flag drives the red dot on the issue tab.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.StarAdapter;
import com.zalroro.news.bean.StarColumn;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏页面
 */
public class StarColumnActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mGridView;
    /**
     * Replaced as a whole by each successful first-load reply, and the adapter is built around the
     * new list each time.
     */
    private List<StarColumn> starColumns;
    private StarAdapter mAdapter;
    private RelativeLayout errorLayout;
    private LinearLayout progressLayout;
    private ImageView starImg,issue_point;
    private TextView starText;
    /**
     * Preferences file holding the isHave flag that decides whether the issue-tab dot is shown.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * 下拉刷新上拉加载更多控件
     */
    private AbPullToRefreshView mAbPullToRefreshView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_star_column);
    }

    @Override
    protected void initView() {
        mGridView = (GridView) findViewById(R.id.star_gridView);
        mGridView.setOnItemClickListener(this);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // The progress layout goes up before the request is sent. It comes down only on a failed
        // first load or a non-empty one.
        progressLayout.setVisibility(View.VISIBLE);
        starColumns = new ArrayList<>();
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        initPullToRefreshView(mAbPullToRefreshView);

        // Marks the coming reply as a first load, so analyzeResultEntity parses it into the grid
        // instead of taking the load-more branch. The request sends no parameters.
        loadDataType = LoadDataType.FIRSTLOAD;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getStarColumnLs", null, false, "获取专栏信息");

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sets the type again so the reply is parsed as a full list. It then swaps
                // the error layout for the progress layout while the request runs.
                loadDataType = LoadDataType.FIRSTLOAD;
                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getStarColumnLs", null, false, "获取专栏信息");
                progressLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.home_btn).setOnClickListener(this);
        findViewById(R.id.star_btn).setOnClickListener(this);
        findViewById(R.id.issue_btn).setOnClickListener(this);
        findViewById(R.id.person_btn).setOnClickListener(this);
        starImg= (ImageView) findViewById(R.id.star_img);
        starText= (TextView) findViewById(R.id.star_text);
        // The column tab is drawn selected because this screen is that tab. Its own button has no
        // case in onClick.
        starImg.setSelected(true);
        starText.setSelected(true);
        issue_point=(ImageView)findViewById(R.id.issue_point);
        mSharedPreferences=this.getSharedPreferences("IsBeNewPublish", MODE_PRIVATE);
        // The default is true, so the dot shows until the issue tab has been tapped once and false
        // has been saved.
        boolean isHave=mSharedPreferences.getBoolean("isHave",true);
        if(isHave){
            issue_point.setVisibility(View.VISIBLE);
        }else{
            issue_point.setVisibility(View.GONE);
        }
        // 动画
        ImageView issue_img= (ImageView) findViewById(R.id.issue_img);
        startShakeAnimation(issue_img);
    }
    private void startShakeAnimation(View v) {
        // Three sine cycles per run make the icon swing both ways, up to about 15 degrees either
        // side of rest, instead of turning one way.
        CycleInterpolator interpolator = new CycleInterpolator(3);//动画加速器
        RotateAnimation animation = new RotateAnimation(0, 15,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);//旋转角度范围，和动画位置
        // Holds the icon still for 4000 ms before the 2000 ms shake. The run repeats without end,
        // pivoting on the view's centre.
        animation.setStartOffset(4000);//延迟开始时间
        animation.setDuration(2000);//动画时长
        animation.setRepeatCount(Animation.INFINITE);//重复次数（无限次）
        animation.setInterpolator(interpolator);//加速器
        v.startAnimation(animation);
    }
    /**
     * 初始化下拉刷新上拉加载控件
     */
    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        //设置监听器
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Pull-down calls refresh() and releases the header at once, without waiting for
                // any reply.
                refresh();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        //设置进度条的样式
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.mipmap.icon_pull_loading));

        // 设置滚动到底部自动加载监听器
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Footer load calls loadMore() and releases the footer at once, the same way as
                // the header.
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

    @Override
    protected void firstLoad() {
        // After the base class's own first-load work, this sends the full-list request again as a
        // first load.
        super.firstLoad();
        loadDataType = LoadDataType.FIRSTLOAD;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getStarColumnLs", null, false, "获取专栏信息");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The type is not set here. A reply handled as MORE only shows the all-loaded toast,
        // because the list request carries no paging parameters.
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getStarColumnLs", null, false, "获取专栏信息");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the adapter's item. It is cast to the column bean and handed
        // to the personal page under the key starColumn.
        StarColumn starColumn = (StarColumn) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, StarPersonalActivity.class);
        intent.putExtra("starColumn", starColumn);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // home finishes this screen. The issue and person tabs start their screen and then finish
        // this one, so back does not return here. The column tab falls to default.
        switch (view.getId()) {
            case R.id.home_btn:
                finish();
                break;
            case R.id.issue_btn:
                issue_point.setVisibility(View.GONE);
                // commit writes synchronously, so the flag is saved before the next screen starts
                // and the dot stays hidden on later visits.
                mSharedPreferences.edit().putBoolean("isHave",false).commit();
                startActivity(new Intent(mContext, EditHomeActivity.class));
                finish();
                break;
            case R.id.person_btn:
                startActivity(new Intent(mContext, SlidingMenuActivity.class));
                finish();
                break;
            default:break;
        }
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // Only a SUCCESS status takes this branch. Any other status is handled below by request
        // type.
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                    // The raw data is parsed through a Gson TypeToken. A null or empty list shows
                    // the error layout instead of an empty grid, and the adapter is rebuilt on
                    // every first load.
                    starColumns = (ArrayList) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<StarColumn>>() {
                    });
                    if (starColumns != null && starColumns.size() > 0) {
                        mAdapter = new StarAdapter(mContext, starColumns);
                        mGridView.setAdapter(mAdapter);
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    // A load-more reply is never merged into the grid. It only reports that
                    // everything is already shown.
                    ToastUtil.showShort(mContext, "已加载全部");
                    break;
                default:break;
            }
        } else {
            // Failures change the view only on a first load: progress is hidden and the error
            // layout appears so a tap can retry. A failed load-more leaves the grid as it is.
            switch (loadDataType) {
                case FIRSTLOAD:
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                default:break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the first back press finishes the screen. Repeats from a held key, and every other
        // key, go to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //后退操作;
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }
}
