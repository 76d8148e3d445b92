/*
 * Shows a profile header for the User passed in the intent and a paged list of MineBean items
 * fetched for that user, with like, follow and unfollow actions. Every request goes through the
 * inherited loadData after loadDataType is set, and analyzeResultEntity branches on that shared
 * field to decide how to apply the reply, so the field must be set before each call. Pages of 10
 * are requested by pageNum; first load and refresh replace mineBeans, while MORE appends. A
 * successful unfollow lowers the stored attention count, returns RESULT_OK and closes the screen.
 */
package com.zalroro.news.newsroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.ChatInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.adapter.PersonalEditAdapter;
import com.zalroro.news.utils.MyCustomDialog;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.view.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：我的关注作者
 */
public class ConcernPersonEditActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * 1-based page index sent with a page size of 10; firstLoad resets it, loadMore advances it,
     * and a failed MORE reply steps it back.
     */
    private int pageNum = 1;
    private PersonalEditAdapter mAdapter;
    private LinearLayout progressLayout;
    private RelativeLayout errorLayout;
    private View noDataView;
    /**
     * Backing list shared with mAdapter; it is changed in place, so the adapter must be notified
     * after each change.
     */
    private List<MineBean> mineBeans;
    private User user;
    private TextView tvUnfollow;
    /**
     * Value of the "key" intent extra; only "concern" makes the unfollow button visible.
     */
    private String sign;
    /**
     * Row callbacks from PersonalEditAdapter; each one expects exactly two arguments with the
     * MineBean at index 1, and calls with any other count are ignored.
     */
    ChatInterface chatInterface = new ChatInterface() {
        @Override
        public void praise(Object... objects) {
            if (objects != null && objects.length > 0) {
                if(objects.length==2){
                    MineBean bean = (MineBean) objects[1];
                    // Like sends flag "0" and cancelPraise sends "1" to the same addPostLike
                    // method; SUPPORT and NOSUPPORT fall to the default branch of
                    // analyzeResultEntity, so the list is not changed on reply.
                    loadDataType = LoadDataType.SUPPORT;
                    loadData("http://203.0.113.92/cbtt/service/IAppEditorWebService", "addPostLike",
                            RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), bean.getId(), "0"), false, null);
                }
            }
        }

        @Override
        public void cancelPraise(Object... objects) {
            if (objects != null && objects.length > 0) {
                if(objects.length==2){
                    MineBean bean = (MineBean) objects[1];
                    loadDataType= LoadDataType.NOSUPPORT;
                    loadData("http://203.0.113.92/cbtt/service/IAppEditorWebService","addPostLike",
                            RequestBll.addPostLike(App.user.getId(),App.user.getAccount(),bean.getId(),"1"),false,null);
                }
            }
        }

        @Override
        public void concern(Object... objects) {
            if (objects != null && objects.length > 0) {
                if(objects.length==2){
                    MineBean bean = (MineBean) objects[1];
                    // Follow sends "1" and unfollow sends "0" to followCust, keyed on the item's
                    // cust_id rather than its id.
                    loadDataType= LoadDataType.CONCERN;
                    loadData("http://203.0.113.92/cbtt/service/IAppCustWebService","followCust",
                            RequestBll.followCust("1",App.user.getId(),bean.getCust_id()),false,null);
                }
            }
        }

        @Override
        public void cancelConcern(Object... objects) {
            if (objects != null && objects.length > 0) {
                if(objects.length==2){
                    MineBean bean = (MineBean) objects[1];
                    // NOCONCERN shares the result branch of the header's unfollow button, so a
                    // successful unfollow from a row also decrements the count and closes the
                    // screen.
                    loadDataType= LoadDataType.NOCONCERN;
                    loadData("http://203.0.113.92/cbtt/service/IAppCustWebService","followCust",
                            RequestBll.followCust("0",App.user.getId(),bean.getCust_id()),false,null);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView()  {
        setContentView(R.layout.activity_concern_person_edit);
    }

    @Override
    protected boolean initData() {
        // initView reads fields of user straight away, so callers must put a User under "user".
        user = (User)  getIntent().getSerializableExtra("user");
        sign = getIntent().getStringExtra("key");
        mineBeans = new ArrayList<>();
        mAdapter = new PersonalEditAdapter(mineBeans, mContext, chatInterface);
        return super.initData();
    }

    @Override
    protected void initView() {
        CircularImage ivAvatar = (CircularImage) findViewById(R.id.ivAvatar);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        TextView tvPostNum = (TextView) findViewById(R.id.tvPostNum);

        UserBll.setOtherAvatar(ivAvatar,user.getHead_img_url());
        tvName.setText(user.getNick_name());
        tvPostNum.setText("发帖数："+user.getEditorCount());

        tvUnfollow = (TextView) findViewById(R.id.tvUnfollow);

        if(sign!=null&& "concern".equals(sign)){
            tvUnfollow.setVisibility(View.VISIBLE);
        }

        tvUnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCustomDialog.OnCustomDialogListener dialogListener = new MyCustomDialog.OnCustomDialogListener() {
                    @Override
                    public void OnCustomDialogConfim(String text) {
                        // Only the confirm label sends the request; here the target is the profile
                        // user's id, not a list item.
                        if (text.equals("确认")) {
                            loadDataType = LoadDataType.NOCONCERN;
                            loadData("http://203.0.113.92/cbtt/service/IAppCustWebService", "followCust",
                                    RequestBll.followCust("0", App.user.getId(), user.getId()), false, null);
                        }
                    }
                };
                MyCustomDialog dialog = new MyCustomDialog(mContext, "温馨提示", "确定要取消关注吗！",
                        "确认", "取消", dialogListener);
                dialog.show();
            }
        });

        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        // Tapping the error view hides it, shows the progress view again and retries from page 1.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                firstLoad();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        noDataView = findViewById(R.id.no_data);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        //下拉刷新上拉加载更多
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        //设置监听器
        initPullToRefreshView(mAbPullToRefreshView);
        // Runs last, after the adapter and the pull-to-refresh view exist, because the reply
        // handler touches both.
        firstLoad();
    }

    /**
     * 第一次加载
     */
    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        // Resetting the page lets a retry after an error start over; the 10 is the page size.
        pageNum = 1;
        loadData("http://203.0.113.92/cbtt/service/IAppEditorWebService","getFollowCustEditor",
                RequestBll.getFollowCustEditor(user.getId(),App.user.getId(),pageNum,10),false,null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The page is advanced before sending; if a MORE reply fails, analyzeResultEntity steps it
        // back. For example, page 3 failing returns pageNum to 2, so the next pull asks for page 3
        // again.
        pageNum++;
        loadData("http://203.0.113.92/cbtt/service/IAppEditorWebService","getFollowCustEditor",
                RequestBll.getFollowCustEditor(user.getId(),App.user.getId(),pageNum,10),false,null);
    }

    private void initPullToRefreshView(AbPullToRefreshView view){
        //设置监听器
        view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
                // The spinner is stopped as soon as the request is sent, and analyzeResultEntity
                // stops it again when the reply arrives.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });

        view.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });
        //设置下拉刷新的View
        view.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        //设置加载更多的View
        view.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MineBean bean = (MineBean) parent.getAdapter().getItem(position);
        // Only items whose senior_flag is "1" open a detail screen; taps on other items do
        // nothing.
        if("1".equals(bean.getSenior_flag()))
        {
            Intent intent = new Intent(mContext,ExpertMineDetailActivity.class);
            intent.putExtra("mineBean",bean);
            startActivity(intent);
        }
    }

    /**
     * 返回值处理
     */
    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // This rollback runs before the status branches, so it covers both network errors and
        // server failures.
        if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) pageNum--;
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    List<MineBean> List_MineBean = (ArrayList) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {});
                    // Clearing and notifying before the size check means an empty reply leaves no
                    // stale rows and shows the no-data view.
                    mineBeans.clear();
                    mAdapter.notifyDataSetChanged();
                    if(List_MineBean!=null&&List_MineBean.size()>0){
                        mineBeans.addAll(List_MineBean);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }else {
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                // A refresh reply is applied exactly as a first-load reply.
                case REFRESH:
                    List<MineBean> List_MineBean1 = (ArrayList) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {});
                    mineBeans.clear();
                    mAdapter.notifyDataSetChanged();
                    if(List_MineBean1!=null&&List_MineBean1.size()>0){
                        mineBeans.addAll(List_MineBean1);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }else {
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    List<MineBean> List_MineBean3 = (ArrayList) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {});
                    // An empty page only shows an "all loaded" toast; pageNum keeps its advanced
                    // value.
                    if(List_MineBean3!=null&&List_MineBean3.size()>0){
                        mineBeans.addAll(List_MineBean3);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showLong(mContext,"已加载全部");
                    }
                    break;
                case NOCONCERN:
                    // Lowers the signed-in user's attention count by one and saves it, then
                    // returns RESULT_OK so the opener can update.
                    App.user.setAttention_count(App.user.getAttention_count() - 1);
                    SharedPrefUtil.setUser(App.user);
                    setResult(RESULT_OK);
                    finish();
                    break;
                    default:
                        break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
            progressLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            // Other failures show the retry view only on first load; failed likes, follows or
            // extra pages leave the screen as it is.
            switch (loadDataType) {
                case FIRSTLOAD:
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // Both spinners are stopped for every reply, so neither stays visible.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and resume to Umeng analytics; onPause reports the matching end.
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
