/*
 * Lets a user create a topic with a title, a description and a square picture. The picture comes
 * from GalleryFinal or, through onActivityResult, from a pick-then-crop flow. For each new path,
 * makePhoto encodes the image into imgBase64Str. Submitting checks permission, strips emoji from
 * both text fields, requires the title, description and image in that order, and sends all three
 * with the user id to addTopic. A successful reply closes the screen with RESULT_OK; failures only
 * show a toast.
 */
package com.zalroro.news.newsroom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.util.AbImageUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.activity.CropImageActivity;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.FileUtil;
import com.zalroro.news.utils.LogUtil;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.viewpager.ImageZipUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class CreateThemeActivity extends BaseActivity {

    /**
     * Request codes for the crop flow in onActivityResult: a picked image leads to
     * CropImageActivity, whose result carries the cropped path.
     */
    private final int PHOTO_PICKED_WITH_DATA = 3021;
    private final int CAMERA_CROP_DATA = 3022;
    private ImageView img;
    private EditText edTitle, edDes;
    /**
     * path is the latest chosen image file; imgBase64Str is its encoded form and stays empty until
     * an image encodes, which blocks submission.
     */
    private String path = "", imgBase64Str = "";
    private Button subBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_create_theme);
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("创建专题");
        edTitle = (EditText) findViewById(R.id.et_title);
        edDes = (EditText) findViewById(R.id.et_digest);
        img = (ImageView) findViewById(R.id.topic_img);
        subBtn = (Button) findViewById(R.id.btnSubmit);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces a 200 by 200 square crop, for camera shots as well, before the photo is
                // returned.
                FunctionConfig functionConfig=new FunctionConfig.Builder()
                        .setEnableCamera(true)//打开相机
                        .setEnableCrop(true)//打开剪切功能
                        .setEnableEdit(true)//打开编辑
                        .setCropSquare(true)//方形裁切
                        .setForceCrop(true)//剪切相机拍下来的照片
                        .setCropHeight(200)//裁减高度
                        .setCropWidth(200)//裁减宽度
                        .build();
                // 1321 must match the code checked in onHanlderSuccess, or the result is dropped.
                GalleryFinal.openGallerySingle(1321,functionConfig,mOnHanlderResultCallback);
            }
        });
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permission check fails, nothing further happens here.
                if (UserBll.checkPermission(mContext)) {
                    String title = StringUtil.dislodgeEmoji(edTitle.getText().toString());
                    String des = StringUtil.dislodgeEmoji(edDes.getText().toString());
                    // Each text field must be non-blank after emoji removal. The first missing
                    // field, in the order title, description, image, gets its toast and nothing is
                    // sent.
                    if (!"".equals(title) && title.trim().length() != 0) {
                        if (!"".equals(des) && des.trim().length() != 0) {
                            if (!"".equals(imgBase64Str) && imgBase64Str.length() != 0) {
                                // FIRSTLOAD marks the reply as the creation result for
                                // analyzeResultEntity.
                                loadDataType = LoadDataType.FIRSTLOAD;
                                loadData("http://203.0.113.92/cbtt/service/IAppEditorWebService", "addTopic",
                                        RequestBll.addTopic(title, App.user.getId(), des, imgBase64Str), true, "创建专题...");
                            } else {
                                AbToastUtil.showToast(mContext, "请上传图片");
                            }
                        } else {
                            AbToastUtil.showToast(mContext, "请输入专题描述");
                        }
                    } else {
                        AbToastUtil.showToast(mContext, "请输入标题");
                    }
                }
            }
        });
    }

    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if(reqeustCode==1321){
                // Only the first photo is used; a null or empty list leaves the previous image in
                // place.
                if (resultList!=null&&resultList.size()>0)
                {
                    path = resultList.get(0).getPhotoPath();
                    // Encoding runs before the preview, and the preview is scaled with 500 by 500
                    // bounds for display only.
                    makePhoto();
                    Bitmap mBitmap = AbImageUtil.getScaleBitmap(new File(path),500,500);
                    img.setImageBitmap(mBitmap);
                }
            }
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    private void makePhoto(){
        // Any exception while encoding resets imgBase64Str to empty, so submit shows the
        // upload-image toast instead of sending an earlier image.
        try {
            imgBase64Str = ImageZipUtil.bitmapToString(path);
        } catch (Exception e) {
            LogUtil.i(e.toString());
            imgBase64Str = "";
            AbToastUtil.showToast(mContext, "图片处理失败，请重新选择图片");
        }
    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // On success only the creation request (FIRSTLOAD) has an action: a toast, RESULT_OK and
        // closing the screen.
        if (resultEntity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    showShortToast("创建成功");
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity
                .getStatus())) {
            showShortToast("网络异常!");
        } else {
            showShortToast(resultEntity.getMsg());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA:
                    Uri uri = data.getData();
                    // The content URI is turned into a file path; an empty path shows a not-found
                    // toast instead of starting the crop screen.
                    String currentFilePath = FileUtil.getFileByUri(uri, mContext);
                    if (!AbStrUtil.isEmpty(currentFilePath)) {
                        Intent intent1 = new Intent(mContext, CropImageActivity.class);
                        intent1.putExtra("PATH", currentFilePath);
                        startActivityForResult(intent1, CAMERA_CROP_DATA);
                    } else {
                        AbToastUtil.showToast(mContext, "未在存储卡中找到这个文件");
                    }
                    break;
                case CAMERA_CROP_DATA:
                    // The crop screen returns its output path under "PATH"; it is encoded and then
                    // shown as a full decoded bitmap.
                    path = data.getStringExtra("PATH");
                    makePhoto();
                    Bitmap bp = BitmapFactory.decodeFile(path);
                    img.setImageBitmap(bp);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the end calls in onPause.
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
