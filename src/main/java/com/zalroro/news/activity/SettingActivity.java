/*
 * Settings screen for font size, cache cleanup, update checking and logout. The chosen font size
 * is kept as a code from "1" (extra large) to "4" (small) under the key fontSize in the fontSize
 * preferences. initView reads that code to mark the current choice. Each option in the picker
 * writes its code, moves the check mark, updates the label and hides the picker. Cleanup
 * recomputes the cache size label afterwards, the update button runs a check through the Umeng
 * update agent, and logout calls UserBll.logOut before closing.
 */
package com.zalroro.news.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.NativeDataManage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvData;//缓存大小
    private String strData = "";
    private TextView tv_size;
    private TextView tvVersion;
    private LinearLayout fontSize_layout;//字体大小布局
    private LinearLayout largest_layout;//特大布局
    private LinearLayout larger_layout;//大号字体布局
    private LinearLayout normal_layout;//中号字体布局
    private LinearLayout smallest_layout;//小号字体布局
    private ImageView largest_img;
    private ImageView larger_img;
    private ImageView normal_img;
    private ImageView smallest_img;
    /**
     * Tracks whether the font picker is shown. btnFontSize toggles it, and every size choice
     * resets it to hidden.
     */
    private boolean flag = false;//点击字体按钮，弹出布局标识（true弹出，false隐藏）

    //定义一个保存字体大小的值的SharedPreferences
    private SharedPreferences mSharedPreferences;
    /**
     * The initial value is replaced in initView by the stored code, or by an empty string when
     * none has been saved.
     */
    private String fontSize = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("设置");


        // Picker panel holding the four size options, shown and hidden through btnFontSize.
        fontSize_layout = (LinearLayout) findViewById(R.id.fontSize_layout);
        tv_size = (TextView) findViewById(R.id.tv_size);
        largest_layout = (LinearLayout) findViewById(R.id.largest_layout);
        larger_layout = (LinearLayout) findViewById(R.id.larger_layout);
        normal_layout = (LinearLayout) findViewById(R.id.normal_layout);
        smallest_layout = (LinearLayout) findViewById(R.id.smallest_layout);
        largest_img = (ImageView) findViewById(R.id.largest_img);
        larger_img = (ImageView) findViewById(R.id.larger_img);
        normal_img = (ImageView) findViewById(R.id.normal_img);
        smallest_img = (ImageView) findViewById(R.id.smallest_img);

        tvData = (TextView) findViewById(R.id.tvData);
        tvVersion = (TextView) findViewById(R.id.tvVersion);

        // Filled once here; tvData is refreshed again after each cleanup.
        tvVersion.setText(getVersionName(mContext));
        tvData.setText(NativeDataManage.getTotalCacheSize());

        //定义一个保存字体大小的SharedPreferences
        mSharedPreferences = getSharedPreferences("fontSize",
                Context.MODE_PRIVATE);
        //首次获取为空，给的默认值为空
        fontSize = mSharedPreferences.getString("fontSize", "");
        //设置字体大小按钮默认图标
        if (!"".equals(fontSize)) {
            // With no saved code, or one outside "1" to "4", no branch runs and the check marks
            // keep their layout visibility.
            if ("1".equals(fontSize)) {
                largest_img.setVisibility(View.VISIBLE);
                larger_img.setVisibility(View.GONE);
                normal_img.setVisibility(View.GONE);
                smallest_img.setVisibility(View.GONE);
                tv_size.setText("特大号字");
            } else if ("2".equals(fontSize)) {
                largest_img.setVisibility(View.GONE);
                larger_img.setVisibility(View.VISIBLE);
                normal_img.setVisibility(View.GONE);
                smallest_img.setVisibility(View.GONE);
                tv_size.setText("大号字");
            } else if ("3".equals(fontSize)) {
                largest_img.setVisibility(View.GONE);
                larger_img.setVisibility(View.GONE);
                normal_img.setVisibility(View.VISIBLE);
                smallest_img.setVisibility(View.GONE);
                tv_size.setText("中号字");
            } else if ("4".equals(fontSize)) {
                largest_img.setVisibility(View.GONE);
                larger_img.setVisibility(View.GONE);
                normal_img.setVisibility(View.GONE);
                smallest_img.setVisibility(View.VISIBLE);
                tv_size.setText("小号字");
            }
        }
    }

    @Override
    protected void registerListener() {
        // Every click target routes to onClick, which dispatches on the view id.
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnUpdate).setOnClickListener(this);
        findViewById(R.id.btnLogOut).setOnClickListener(this);
        findViewById(R.id.btnFontSize).setOnClickListener(this);
        //字体大小布局
        largest_layout.setOnClickListener(this);
        larger_layout.setOnClickListener(this);
        normal_layout.setOnClickListener(this);
        smallest_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //设置字体大小按钮
            case R.id.btnFontSize: {
                if (flag) {
                    fontSize_layout.setVisibility(View.GONE);
                    flag = false;
                } else {
                    fontSize_layout.setVisibility(View.VISIBLE);
                    flag = true;
                }
                break;
            }
            //特大字体
            case R.id.largest_layout: {
                // Each size option shows only its own check mark, so exactly one is visible after
                // a choice.
                largest_img.setVisibility(View.VISIBLE);
                larger_img.setVisibility(View.GONE);
                normal_img.setVisibility(View.GONE);
                smallest_img.setVisibility(View.GONE);
                tv_size.setText("特大号字");
                fontSize_layout.setVisibility(View.GONE);
                flag = false;
                //通过editor对编辑器进行写操作
                mSharedPreferences.edit().putString("fontSize", "1").commit();
                break;
            }
            //大号字体
            case R.id.larger_layout: {
                largest_img.setVisibility(View.GONE);
                larger_img.setVisibility(View.VISIBLE);
                normal_img.setVisibility(View.GONE);
                smallest_img.setVisibility(View.GONE);
                tv_size.setText("大号字");
                fontSize_layout.setVisibility(View.GONE);
                flag = false;
                // commit writes the preference synchronously before the click returns; the code
                // saved here is what initView reads on the next visit.
                mSharedPreferences.edit().putString("fontSize", "2").commit();
                break;
            }
            //中号字体
            case R.id.normal_layout: {
                largest_img.setVisibility(View.GONE);
                larger_img.setVisibility(View.GONE);
                normal_img.setVisibility(View.VISIBLE);
                smallest_img.setVisibility(View.GONE);
                tv_size.setText("中号字");
                fontSize_layout.setVisibility(View.GONE);
                flag = false;
                mSharedPreferences.edit().putString("fontSize", "3").commit();
                break;
            }
            //小号字体
            case R.id.smallest_layout: {
                largest_img.setVisibility(View.GONE);
                larger_img.setVisibility(View.GONE);
                normal_img.setVisibility(View.GONE);
                smallest_img.setVisibility(View.VISIBLE);
                tv_size.setText("小号字");
                fontSize_layout.setVisibility(View.GONE);
                flag = false;
                mSharedPreferences.edit().putString("fontSize", "4").commit();
                break;
            }
            //清理
            case R.id.btnClear:
                // Clears the app data through NativeDataManage, then reads the size again so the
                // label shows what remains.
                NativeDataManage.cleanApplicationData(App.getInstance(), "");
                showShortToast("已清理！");
                tvData.setText(NativeDataManage.getTotalCacheSize());

                break;
            //更新
            case R.id.btnUpdate:
                checkVersion();
                break;
            //退出登录
            case R.id.btnLogOut:
                // Calls UserBll.logOut and closes this screen; no other screen is started here.
                UserBll.logOut();
                finish();
                break;
        }
    }

    /**
     * 获取版本号名称
     */
    public String getVersionName(Context context) {
        // Returns an empty string when the package lookup fails, so the version label is left
        // blank.
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            // Flags 0 requests no extra package details; only versionName is read.
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }

    //获取新版本
    private void checkVersion() {
        showShortToast("正在检测...");
        // Offers full rather than delta updates, and lets the check run on any network, not only
        // Wi-Fi.
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        // The listener is set before forceUpdate, so the result of this check is delivered here.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                // Only status 0 (opens the update dialog) and 1 (shows a toast) are handled; any
                // other status passes without a message.
                switch (updateStatus) {

                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        break;
                    case 1: // has no update
                        showShortToast("没有更新！");
                        break;
                }

            }
        });
        UmengUpdateAgent.forceUpdate(mContext);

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
