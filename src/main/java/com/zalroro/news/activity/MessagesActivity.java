/*
 * Shows the message list for the current user id, or an empty id when App.user is null. onCreate
 * connects a ListView adapter to the shared messages list, registers the Api callbacks and then
 * sends the first request. The list callback fills the list and shows at most one of three status
 * layouts: progress, empty or error. Tapping the error layout resends the request. Tapping an item
 * opens a detail or link page based on its type and, for a logged-in user, marks it read. A true
 * read-mark result reloads the whole list. onResume and onPause report page timing to the
 * analytics agent.
 */
package com.zalroro.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.adapter.MessagesAdapter;
import com.zalroro.news.api.Api;
import com.zalroro.news.api.ErrorCode;
import com.zalroro.news.api.listener.OnDataListener;
import com.zalroro.news.api.listener.OnListListener;
import com.zalroro.news.bean.MessagesBean;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessagesActivity extends Activity {

    private ListView mListView;
    /**
     * The adapter gets this same list instance, so the list is changed in place with clear and
     * addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private List<MessagesBean> messages;
    private MessagesAdapter mAdapter;
    private Api mApi;          //接口
    private RelativeLayout nodataLayout;   //无结果
    private LinearLayout progressLayout;                   //加载中
    private RelativeLayout errorLayout;                //加载错误


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.mRoot));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mApi = new Api();
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);

        // The progress layout is visible until the first callback arrives. Every callback branch
        // hides it again.
        progressLayout.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.list_view);
        messages = new ArrayList<>();
        mAdapter = new MessagesAdapter(messages, this.getApplicationContext());
        mListView.setAdapter(mAdapter);
        // The callback must be registered before the first getMessagesLs call below, or that
        // response would have no listener.
        mApi.setOnGetMessagesListener(new OnListListener<MessagesBean>() {
            @Override
            public void onList(boolean isSuccess, List<MessagesBean> data, int dataTotalNum, String resultMsg) {
                if (isSuccess) {
                    // If the request succeeds but data is null or empty, only the empty layout
                    // appears. Entries from an earlier load stay in the list unchanged.
                    if (data != null && data.size() > 0) {
                        messages.clear();
                        messages.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A reported failure (isSuccess false) shows the same layouts as onError, but
                    // without a toast.
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    nodataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorCode code) {
                progressLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                nodataLayout.setVisibility(View.GONE);
                // Only the three codes checked here get a toast. Any other code just shows the
                // error layout.
                if (code.equals(ErrorCode.DataError)) {
                    ToastUtil.showShort(MessagesActivity.this, "数据错误");
                } else if (code.equals(ErrorCode.NetworkError)) {
                    ToastUtil.showShort(MessagesActivity.this, "网络错误");
                } else if (code.equals(ErrorCode.ServerError)) {
                    ToastUtil.showShort(MessagesActivity.this, "服务器错误");
                }
            }
        });
        // Retry only resends the request. The progress layout is not shown again, so the error
        // layout stays visible until a callback changes it.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mApi.getMessagesLs(App.user == null ? "" : App.user.getId());
            }
        });
        mApi.getMessagesLs(App.user == null ? "" : App.user.getId());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "1" opens the detail page with the whole bean as an extra. Type "2" opens
                // the link page with only the link. Any other type opens nothing but is still
                // marked read.
                MessagesBean message = (MessagesBean) parent.getItemAtPosition(position);
                Intent intent = null;
                if (message.getM_type().equals("1")) {
                    intent = new Intent(MessagesActivity.this, MessageDetailsActivity.class);
                    intent.putExtra("message", message);
                } else if (message.getM_type().equals("2")) {
                    intent = new Intent(MessagesActivity.this, MessageLinkUrlActivity.class);
                    intent.putExtra("linkUrl", message.getLink());
                }
                if (intent != null) {
                    startActivity(intent);
                }
                // A read mark is sent only for a logged-in user, so anonymous taps never trigger
                // the reload below.
                if(App.user != null){
                    mApi.signMessageRead(App.user == null ? "" : App.user.getId(), message.getId());
                }
            }
        });
        mApi.setOnSignMessageReadListener(new OnDataListener<Boolean>() {
            @Override
            public void onData(boolean isSuccess, Boolean data, int dataTotalNum, String resultMsg) {
                // The list reloads only when the call succeeds and the server returns true, so the
                // item's read state is refreshed from the server.
                if(isSuccess){
                    if(data){
                        mApi.getMessagesLs(App.user == null ? "" : App.user.getId());
                    }
                }
            }

            @Override
            public void onError(ErrorCode code) {

            }
        });
    }

    /**
     * 页面恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and resume/pause are reported in matching pairs, here and in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    /**
     * 页面暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }
}
