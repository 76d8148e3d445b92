/*
 * Shows the signed-in user's business card: avatar, name, post, company and phone fetched through
 * Api.getVcard, plus the card's image when the user has one. The bottom button opens VcardActivity
 * with request code 2; when it returns OK, onActivityResult shows the new card image and fetches
 * the vcard again. The right title text takes a screenshot. It hides the controls, writes the
 * screen to a fixed PNG on external storage and shows the result as an overlay, then restores the
 * controls 2 seconds later.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.zalroro.news.R;
import com.zalroro.news.api.Api;
import com.zalroro.news.api.ErrorCode;
import com.zalroro.news.api.listener.OnDataListener;
import com.zalroro.news.bean.VcardBean;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.FileUtil;
import com.zalroro.news.utils.ScreenShot;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.view.CircularImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 随处传名片
 */

public class TraCQActivity extends BaseActivity {
    private LinearLayout backLayout;
    private Api mApi;
    private TextView tvShot;
    /**
     * Overlay that previews the screenshot; it is visible only during the 2-second window after a
     * capture.
     */
    private LinearLayout shotLayout;
    private LinearLayout btnLayout;

    private CircularImage ivAvatar;
    private TextView userName;
    private TextView tvPost;
    private TextView tvCompany;
    private TextView tvPhone;
    private ImageView vcardImage;
    private ImageView shotImage;

    private TextView btnText;
    /**
     * Shown in place of vcardImage when the user has no card yet.
     */
    private ImageView anImage;
    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_tracq);
    }

    @Override
    protected boolean initData() {
        mApi = new Api();

        return super.initData();
    }

    @Override
    protected void initView() {
        backLayout = (LinearLayout)findViewById(R.id.btn_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvShot = (TextView)findViewById(R.id.tvRight);

        ivAvatar = (CircularImage)findViewById(R.id.ivAvatar);
        userName = (TextView)findViewById(R.id.text_name);
        tvPost = (TextView)findViewById(R.id.text_post);
        tvCompany = (TextView)findViewById(R.id.text_company);
        tvPhone = (TextView)findViewById(R.id.text_phone);
        vcardImage = (ImageView)findViewById(R.id.vcardImage);
        btnLayout = (LinearLayout)findViewById(R.id.btn_layout);
        btnText = (TextView)findViewById(R.id.btn_text);
        anImage = (ImageView)findViewById(R.id.anImage);
        tv_hint = (TextView)findViewById(R.id.tv_hint);
        shotImage = (ImageView)findViewById(R.id.shot_img);
        shotLayout = (LinearLayout)findViewById(R.id.shot_layout);
        // Alpha 160 of 255 makes the overlay background about 63% opaque, so the screen behind
        // shows through.
        shotLayout.getBackground().setAlpha(160);

        // With no signed-in user the avatar, the card image and the button labels keep their
        // layout defaults.
        if (null != App.user) {
            String url = App.user.getImgPathInServer();

            if (null != url){
                AbImageLoader.getInstance(mContext).display(ivAvatar, url);
            } else {
                ivAvatar.setImageResource(R.mipmap.default_avatar);
            }

            // A non-empty vcard URL means a card exists, so the card image is shown and the button
            // offers an update. Otherwise the placeholder image and a create prompt are shown.
            if (null != App.user.getVcard_url() && App.user.getVcard_url().length() > 0){
                AbImageLoader.getInstance(mContext).display(vcardImage, App.user.getVcard_url());
                tv_hint.setText("扫一扫导入手机联系人");
                btnText.setText("更新电子名片");
            } else {
                vcardImage.setVisibility(View.GONE);
                anImage.setVisibility(View.VISIBLE);
                tv_hint.setText("快来制作属于自己的电子名片吧");
                btnText.setText("创建电子名片");
            }
        }
        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VcardActivity.class);
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(intent,2);
            }
        });

        tvShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controls are hidden before the capture so they do not appear in the
                // screenshot.
                tvShot.setVisibility(View.GONE);
                backLayout.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);

                String path = Environment.getExternalStorageDirectory() + "/DCIM/cbtt/screenshot.png";
                File shotFile = new File(path);
                // Removes any earlier capture at the same fixed path before writing a new one.
                shotFile.delete();
                ScreenShot.shoot(TraCQActivity.this, shotFile);
                // Decoding the saved file back gives the preview its bitmap. A null result skips
                // both the preview and the final toast.
                final Bitmap shot = getLoacalBitmap(path);
                if (null != shot) {
                    shotImage.setImageBitmap(shot);
                    shotLayout.setVisibility(View.VISIBLE);
                }

                // The Handler is created on the UI thread, so the delayed restore also runs there
                // and can touch the views.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        tvShot.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.VISIBLE);
                        btnLayout.setVisibility(View.VISIBLE);
                        shotLayout.setVisibility(View.GONE);

                        if (null != shot) {
                            ToastUtil.showShort(mContext, "已保存至相册");
                        }

                    }
                }, 2000);
            }
        });

        // With no signed-in user the request is made with an empty id.
        mApi.getVcard((App.user == null) ? "" : App.user.getId());
        mApi.setOnGetVcardListener(new OnDataListener<VcardBean>() {
            @Override
            public void onData(boolean success, VcardBean data, int code,
                               String reason) {
                // Each field is filled only when the server sent it, so missing values keep the
                // layout text.
                if(success && data!=null){
                    if (null != data.getName())userName.setText("姓名:" + data.getName());
                    if (null != data.getTitle())tvPost.setText("职位:" + data.getTitle());
                    if (null != data.getCompany())tvCompany.setText("公司:" + data.getCompany());
                    if (null != data.getPhoneNumber())tvPhone.setText("电话:" + data.getPhoneNumber());

                }
            }

            @Override
            public void onError(ErrorCode error) {
                // Error codes other than these three produce no message.
                if(error.equals(ErrorCode.DataError)){
                    ToastUtil.showShort(mContext,"数据错误");
                }else if (error.equals(ErrorCode.NetworkError)){
                    ToastUtil.showShort(mContext,"网络错误");
                }else if (error.equals(ErrorCode.ServerError)){
                    ToastUtil.showShort(mContext,"服务器错误");
                }
            }
        });

    }
    //从SD卡中读取该图片
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file does not exist, and BitmapFactory also yields null for data
        // it cannot decode. The finally block closes the stream on both paths, even after the
        // return.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.closeQuietly(fis);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent reData) {
        super.onActivityResult(requestCode, resultCode, reData);

        // Only an OK result for request 2 is handled, and its Intent is expected to carry the new
        // card's "vcardUrl". After the view switches to the has-card state, the vcard is fetched
        // again so the text fields show the edited values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String vcardUrl = reData.getStringExtra("vcardUrl");
                    AbImageLoader.getInstance(mContext).display(vcardImage, vcardUrl);
                    vcardImage.setVisibility(View.VISIBLE);
                    anImage.setVisibility(View.GONE);
                    tv_hint.setText("扫一扫导入手机联系人");
                    btnText.setText("更新电子名片");
                    mApi.getVcard((App.user == null) ? "" : App.user.getId());
                    break;
            }
        }
    }
}
