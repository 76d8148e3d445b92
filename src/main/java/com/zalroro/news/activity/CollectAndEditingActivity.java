/*
 * Screen where the user writes a post, attaches up to nine photos through a photo popup and
 * publishes it. Each photo chosen in onActivityResult goes through makePhoto, which adds a grid
 * tile and stores the image as a Base64 string in list. The grid list imageBeans keeps its "add"
 * tile last, so photo tiles and list entries share the same indexes. Submitting builds a MineBean
 * for display, sends the text and the Base64 images through loadData, and on success
 * analyzeResultEntity hands the MineBean back to the caller and closes the screen.
 */
package com.zalroro.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.util.AbImageUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.adapter.CollectAndEditingAdapter;
import com.zalroro.news.bean.ImageBean;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.FileUtil;
import com.zalroro.news.utils.KeyboardUtils;
import com.zalroro.news.utils.LogUtil;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.UploadImageUtil;
import com.zalroro.news.utils.viewpager.ImageZipUtil;
import com.zalroro.news.view.PhotoPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectAndEditingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    private CollectAndEditingAdapter mAdapter;
    private EditText edContent;
    private TextView tvEdit, tvNum;
    /**
     * Grid tiles: photo tiles first, then the single add tile that initView creates.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Request codes that onActivityResult switches on to tell a gallery pick, a camera shot and a
     * crop result apart.
     */
    private final int CAMERA_WITH_DATA = 3023, PHOTO_PICKED_WITH_DATA = 3021, CAMERA_CROP_DATA = 3022;
    /**
     * Base64 image data, one entry per photo tile and in the same order, so index i here matches
     * tile i in imageBeans.
     */
    private List<String> list = new ArrayList<>();
    MineBean mineBean;
    /**
     * path holds the most recently chosen image file and is read by makePhoto; content is captured
     * at submit time.
     */
    String content, path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_coollect_and_editing);
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        tvNum = (TextView) findViewById(R.id.tvNum);
        mTitleView.setText("发布");
        mGridView = (GridView) findViewById(R.id.mGridView);
        edContent = (EditText) findViewById(R.id.edContent);
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters, so typing "  ab " shows 2.
                tvEdit.setText(String.format(mContext.getString(R.string.tv_edit), edContent.getText().toString().trim().length()));
            }
        });
        // Nothing is attached yet, so all nine slots are shown as free.
        tvNum.setText(String.format(mContext.getString(R.string.tv_edit_num), 9));
        tvEdit.setText(String.format(mContext.getString(R.string.tv_edit), edContent.getText().toString().trim().length()));

        // The add tile is the only item at start; tapping it opens the photo popup.
        ImageBean imageBean = new ImageBean();
        imageBean.setIsAdd(true);
        imageBeans.add(imageBean);
        mAdapter = new CollectAndEditingAdapter(optionInterface, imageBeans, this.mContext);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdapter);
        KeyboardUtils.HideKeyboard(findViewById(R.id.mRoot));
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = edContent.getText().toString();
                if (StringUtil.isBlank(content)) {
                    AbToastUtil.showToast(mContext, "请输入要发布的内容!");
                } else {
                    toSubmit();
                }
            }
        });
    }

    //获取照片
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageBean imageBean = (ImageBean) parent.getAdapter().getItem(position);
        if (imageBean.isAdd()) {
            // Counts encoded images, not tiles, because imageBeans always also holds the add tile.
            if (list.size() >= 9) {
                AbToastUtil.showToast(mContext, "最多可上传九张图片!");
            } else {
                // If the permission check fails, nothing further happens here.
                if (UserBll.checkPermission(this.mContext)) {
                    //照相获取图片或者从相册选择图片
                    KeyboardUtils.HideKeyboard(findViewById(R.id.mRoot));
                    PhotoPopupWindow photoPopupWindow = new PhotoPopupWindow(this.mContext);
                    photoPopupWindow.show(this);
                }
            }
        }
    }


    /**
     * Called by the adapter with a tile index in obj[0]; removing the same index from both lists
     * keeps them aligned, e.g. deleting tile 1 of three photos leaves two entries and the counter
     * shows 7.
     */
    private OptionInterface optionInterface = new OptionInterface() {
        @Override
        public void toDo(Object... obj) {
            int position = (int) obj[0];
            imageBeans.remove(position);
            list.remove(position);
            mAdapter.notifyDataSetChanged();
            tvNum.setText(String.format(mContext.getString(R.string.tv_edit_num), 9 - list.size()));
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        AbLogUtil.d(mContext, "result code:" + resultCode);
        // Cancelled or failed results are dropped before mIntent is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA://从相册选择
                    Uri dataUri = mIntent.getData();
                    // A pick that cannot be mapped to a file path yields an empty string and only
                    // a toast.
                    String strPath = FileUtil.getFileByUri(dataUri, this.mContext);
                    if (!AbStrUtil.isEmpty(strPath)) {
                        path = strPath;
                        makePhoto();
                    } else {
                        AbToastUtil.showToast(this.mContext, "未在存储卡中找到这个文件");
                    }
                    break;

                case CAMERA_WITH_DATA: //从摄像头取图片
                    // The camera branch reads no intent data; the path comes from
                    // app.mCurrentPhotoFile.
                    if (app.mCurrentPhotoFile != null) {
                        path = app.mCurrentPhotoFile.getPath();
                        makePhoto();
                    } else {
                        AbToastUtil.showToast(this.mContext, "图片地址获取异常，请重试！");
                    }
                    break;
                // A crop result only records its path; no tile or encoded image is added in this
                // branch.
                case CAMERA_CROP_DATA:
                    String picPath = mIntent.getStringExtra("PATH");
                    path = picPath;
                    break;

                default:
                    break;
            }
        }
    }

    private void makePhoto() {
        ImageBean imageBean = new ImageBean();
        imageBean.setPath(path);
        // Inserting at size - 1 keeps the add tile last, e.g. [add] becomes [photo, add].
        imageBeans.add(imageBeans.size() - 1, imageBean);
        mAdapter.notifyDataSetChanged();
        File file = new File(path);
        // The bitmap is scaled with bounds 700 and 1080 before being compressed at quality 50.
        Bitmap bp = AbImageUtil.getScaleBitmap(file, 700, 1080);

        // The compressed copy goes into the cache directory under the source file's name, so
        // choosing the same file again writes to the same cache file.
        File zipFile = new File(mContext.getCacheDir(), file.getName());
        boolean result = ImageZipUtil.compressBiamp(bp, zipFile.getPath(), 50);
        // A failed compression only shows a toast. The original file is then read and encoded below.
        if (!result) AbToastUtil.showToast(mContext, "图片压缩失败！");
        //转为Base64，提交时上传
        try {
            byte[] b = UploadImageUtil.getByte(result ? zipFile : file);
            String base64Str = UploadImageUtil.encode(b);
            list.add(base64Str);
            tvNum.setText(String.format(mContext.getString(R.string.tv_edit_num), 9 - list.size()));
        } catch (Exception e) {
            LogUtil.i(e.toString());
            imageBeans.remove(imageBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        showShortToast(resultEntity.getMsg());
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            showContentView();
            // toSubmit sets REFRESH, so a successful publish returns mineBean in the "mineBean"
            // extra with RESULT_OK and closes.
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    Intent intent = new Intent();
                    intent.putExtra("mineBean", mineBean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        } else {
            // On failure only the server message toast above is shown.
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    break;
            }
        }
    }

    private void toSubmit() {
        // With no logged-in user the click does nothing.
        if (App.user != null) {
            mineBean = new MineBean();
            mineBean.setContent(content);
            // The list handed over still includes the add tile.
            mineBean.setImgLs(imageBeans);
            mineBean.setTime("刚刚");
            mineBean.setHead_img_url(App.user.getHead_img_url());
            String userName;
            if (App.user.getNickName() == null) {
                // With no nickname, the account is masked, keeping the first three and everything
                // from index 7 on, e.g. "abcdefghijk" becomes "abc****hijk".
                userName = App.user.getAccount().substring(0, 3) + "****" + App.user.getAccount().substring(7);
            } else {
                userName = App.user.getNickName();
            }
            mineBean.setUser_name(userName);
            // Set before loadData so analyzeResultEntity takes the REFRESH branch.
            loadDataType = LoadDataType.REFRESH;
            // Sends the user id, the raw text and the Base64 list; the trailing arguments show a
            // progress message.
            loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addEditor", RequestBll.addEditor(App.user.getId(), content, list), true, "发布中...");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with the calls in onPause.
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
