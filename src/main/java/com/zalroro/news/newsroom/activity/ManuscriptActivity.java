/*
 * Lists the user's saved drafts, read from the private file advMines.json and shown through a
 * ManuscriptAdapter bound to the advMines list. The list is reloaded from the file in initView, in
 * onResume and after an edited draft returns with RESULT_OK. Each time, the read results go into a
 * local list that is then copied into advMines, and an empty result shows the no-data label.
 * Tapping a row opens ExpertMineActivity with the draft id, and the delete popup removes the draft
 * from advMines and rewrites the whole file.
 */
package com.zalroro.news.newsroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.newsroom.activity.adapter.ManuscriptAdapter;
import com.zalroro.news.newsroom.activity.bean.AdvMine;
import com.zalroro.news.utils.localStorage.AsyncFileAccessor;
import com.zalroro.news.utils.localStorage.ErrorCode;
import com.zalroro.news.utils.localStorage.FileUtils;
import com.zalroro.news.utils.localStorage.OnListListener;
import com.zalroro.news.view.DeletePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的草稿箱界面
 */
public class ManuscriptActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Absolute path of the drafts file, set in initData before any read or write.
     */
    private String advMineCache;
    /**
     * The adapter holds this same list, so it is only cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<AdvMine> advMines;
    private ManuscriptAdapter mAdapter;
    private ListView listView;
    private TextView noData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_manuscript);
    }

    /**
     * Handed to the adapter so a row's delete button can open a confirmation popup before anything
     * is removed.
     */
    CollectEditInterface collectEditInterface= new CollectEditInterface() {
        @Override
        public void remove(Object... objects) {
            /**
             *如果绑定删除图片按钮，则将删除实体类传过来。索引第一个值存放这position
             */
            DeletePopupWindow deletePopupWindow= new DeletePopupWindow(mContext, new DeletePopupWindow.ClickCallback() {
                @Override
                public void delete() {
                    // Deletes only when exactly two arguments arrive, position first and the
                    // AdvMine second; the AdvMine at index 1 is the one deleted.
                    if (objects != null && objects.length > 0 && objects.length == 2) {
                        final AdvMine advMine = (AdvMine) objects[1];
                        deleteAdvMine(advMine);

                    }
                }
            });
            deletePopupWindow.show(ManuscriptActivity.this);
        }

        @Override
        public void praise(Object... objects) {
        }

        @Override
        public void cancelPraise(Object... objects) {
        }
    };
    @Override
    protected boolean initData() {
        advMines= new ArrayList<>();
        mAdapter= new ManuscriptAdapter(advMines, mContext,collectEditInterface);
        // initView reads this path, so initData must run first.
        advMineCache= FileUtils.getPrivatePath(mContext, "advMines.json");
        return super.initData();
    }

    @Override
    protected void initView() {

        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("草稿");
        noData= (TextView) findViewById(R.id.no_data);
        listView= (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Filled from the read callback, then copied into advMines below.
        final List<AdvMine> advMineList= new ArrayList<>();
        AsyncFileAccessor.read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {
            @Override
            public void onList(boolean success, final List<AdvMine> result, int code, String message) {
                if (success && result != null) {
                    // Only this first load reverses the stored order; onResume and
                    // onActivityResult keep the file order.
                    Collections.reverse(result);
                    advMineList.addAll(result);
                }
            }

            @Override
            public void onError(ErrorCode error) {

            }
        });
        // advMineList is never null here; the size check decides between showing rows and showing
        // the no-data label.
        if(advMineList!=null &&advMineList.size()>0){
            advMines.clear();
            advMines.addAll(advMineList);
            mAdapter.notifyDataSetChanged();
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdvMine advMine = (AdvMine) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, ExpertMineActivity.class);
        // Only the id is passed on; request code 100 is matched in onActivityResult.
        intent.putExtra("id", advMine.getId());
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same reload as initView, but the file order is kept and an empty read also clears the
        // rows already shown.
        final List<AdvMine> advMineList= new ArrayList<>();
        AsyncFileAccessor.read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {
            @Override
            public void onList(boolean success, final List<AdvMine> result, int code, String message) {
                if (success && result != null) {
                    advMineList.addAll(result);
                }
            }

            @Override
            public void onError(ErrorCode error) {

            }
        });
        if(advMineList!=null &&advMineList.size()>0){
            advMines.clear();
            advMines.addAll(advMineList);
            mAdapter.notifyDataSetChanged();
        } else {
            advMines.clear();
            mAdapter.notifyDataSetChanged();
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when ExpertMineActivity returns RESULT_OK for request 100; a cancelled edit
        // keeps the current rows.
        if(resultCode== Activity.RESULT_OK && requestCode==100){
            final List<AdvMine> advMineList= new ArrayList<>();
            AsyncFileAccessor.read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {
                @Override
                public void onList(boolean success, final List<AdvMine> result, int code, String message) {
                    if (success && result != null) {
                        advMineList.addAll(result);
                    }
                }

                @Override
                public void onError(ErrorCode error) {

                }
            });
            if(advMineList!=null &&advMineList.size()>0){
                advMines.clear();
                advMines.addAll(advMineList);
                mAdapter.notifyDataSetChanged();
            } else {
                advMines.clear();
                mAdapter.notifyDataSetChanged();
                noData.setVisibility(View.VISIBLE);
            }
        }
    }

    public void deleteAdvMine(AdvMine advMine){
        // Looks for the first entry with the same id and breaks after it, so at most one pass
        // removes and writes the file.
        for(int i=0;i<advMines.size();i++){
            if(advMines.get(i).getId().equals(advMine.getId())){
                // List.remove(Object) matches with AdvMine.equals, not by the id just compared.
                advMines.remove(advMine);
                if(advMines.size()>0){
                    mAdapter.notifyDataSetChanged();
                }  else {
                    mAdapter.notifyDataSetChanged();
                    noData.setVisibility(View.VISIBLE);
                }
                // The remaining list is written even when it is empty, so the file then holds no
                // drafts.
                AsyncFileAccessor.write(advMineCache, advMines);
                break;
            }
        }
    }
}
