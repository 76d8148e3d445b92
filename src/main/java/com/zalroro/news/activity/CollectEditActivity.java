/*
 * Publish screen in which photos are chosen with GalleryFinal's multi-select (up to nine) and kept
 * as file paths. The paths are sent with the text through Api.addEditor. The grid list imageBeans,
 * the gallery selection chooseList and the path list list are kept index-aligned. flag records
 * whether the add tile was dropped because nine photos fill the grid, so a delete can restore it.
 * The submit button is disabled while a request runs and re-enabled by the add-editor listener,
 * which also closes the screen with RESULT_OK when the server reports true.
 */
package com.zalroro.news.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.adapter.CollectAndEditingAdapter;
import com.zalroro.news.api.Api;
import com.zalroro.news.api.ErrorCode;
import com.zalroro.news.api.listener.OnDataListener;
import com.zalroro.news.bean.ImageBean;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectEditActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private Api mApi;
    private GridView mGridView;
    private CollectAndEditingAdapter mAdapter;
    private EditText edContent;
    private Button btnSubmit;
    String content;
    private TextView tvEdit, tvNum;
    /**
     * Local file paths of the chosen photos, sent as-is to addEditor.
     */
    private List<String> list = new ArrayList<>();
    private List<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Current GalleryFinal selection, passed back as the preselected set so reopening the gallery
     * edits the whole selection.
     */
    private List<PhotoInfo> chooseList = new ArrayList<>();
    /**
     * True when the add tile was removed because nine photos are shown; the delete callback uses
     * it to put the tile back.
     */
    private boolean flag = true;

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
        mApi = new Api();

        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("发布");

        tvEdit = (TextView) findViewById(R.id.tvEdit);
        tvNum = (TextView) findViewById(R.id.tvNum);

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
                tvEdit.setText(String.format(mContext.getString(R.string.tv_edit), s.toString().trim().length()));
            }
        });
        tvNum.setText("最多可上传9张图片！");
        tvEdit.setText(String.format(mContext.getString(R.string.tv_edit), edContent.getText().toString().trim().length()));

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Starts enabled with the normal background; the click handler switches it to the selected
        // background while a request is pending.
        btnSubmit.setEnabled(true);
        btnSubmit.setBackgroundResource(R.mipmap.btn_select);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = edContent.getText().toString();
                if (StringUtil.isBlank(content)) {
                    AbToastUtil.showToast(mContext, "请输入要发布的内容!");
                } else {
                    // Disabling before toSubmit stops repeat taps from sending the post twice; the
                    // listener or analyzeResultEntity re-enables it.
                    btnSubmit.setEnabled(false);
                    btnSubmit.setBackgroundResource(R.mipmap.btn_selected);
                    toSubmit();
                }
            }
        });

        mGridView = (GridView) findViewById(R.id.mGridView);
        ImageBean imageBean = new ImageBean();
        imageBean.setIsAdd(true);
        imageBeans.add(imageBean);
        mAdapter = new CollectAndEditingAdapter(optionInterface, imageBeans, this.mContext);
        mGridView.setAdapter(mAdapter);
        //获取照片
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBean imageBean = (ImageBean) parent.getAdapter().getItem(position);
                if (imageBean.isAdd()) {
                    if (imageBeans.size() > 9) {
                        AbToastUtil.showToast(mContext, "最多可上传九张图片!");
                    } else {
                        if (UserBll.checkPermission(mContext)) {
                            //照相获取图片或者从相册选择图片
                            FunctionConfig functionConfig = new FunctionConfig.Builder()
                                    .setEnablePreview(true)
                                    .setEnableCamera(true)
                                    .setMutiSelectMaxSize(9)
                                    .setSelected((Collection<PhotoInfo>) chooseList)
                                    .build();
                            // Request code 1322 is the one the result callback checks.
                            GalleryFinal.openGalleryMuti(1322, functionConfig, mOnHanlderResultCallback);
                        }
                    }
                }
            }
        });

        // Every branch dismisses the progress dialog and restores the button; only isSuccess with
        // a true param sets RESULT_OK and finishes.
        mApi.setOnAddEditorListener(new OnDataListener<Boolean>() {
            @Override
            public void onData(boolean isSuccess, Boolean param, int errorCode, String errorReason) {
                if (isSuccess) {
                    ToastUtil.showShort(mContext, "接口调用成功");
                    if (param) {
                        disProgressDialog();
                        btnSubmit.setEnabled(true);
                        btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                        ToastUtil.showShort(mContext, "返回值OK");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        disProgressDialog();
                        btnSubmit.setEnabled(true);
                        btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                        ToastUtil.showShort(mContext, "errorCode:" + errorCode);
                    }
                } else {
                    disProgressDialog();
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                    ToastUtil.showShort(mContext, "errorCode:" + errorCode);
                }
            }

            @Override
            public void onError(ErrorCode code) {
                disProgressDialog();
                btnSubmit.setEnabled(true);
                btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                // ErrorCode values other than these three show no toast.
                if (code.equals(ErrorCode.DataError)) {
                    ToastUtil.showShort(mContext, "数据错误");
                } else if (code.equals(ErrorCode.NetworkError)) {
                    ToastUtil.showShort(mContext, "网络错误");
                } else if (code.equals(ErrorCode.ServerError)) {
                    ToastUtil.showShort(mContext, "服务器错误");
                }
            }
        });


    }

    private OptionInterface optionInterface = new OptionInterface() {
        @Override
        public void toDo(Object... obj) {
            // chooseList and list share the photo indexes with imageBeans because the add tile is
            // last or absent.
            int position = (int) obj[0];
            imageBeans.remove(position);
            chooseList.remove(position);
            list.remove(position);
            // Restores the add tile after a delete from a full grid: nine photos with flag true,
            // delete one, 8 + 1 == 9, so the tile is appended and flag cleared.
            if ((imageBeans.size() + 1) == 9 && flag) {
                ImageBean addBean = new ImageBean();
                addBean.setIsAdd(true);
                imageBeans.add(addBean);
                flag = false;
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles the gallery result by rebuilding all three lists from scratch.
     */
    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (reqeustCode == 1322) {
                // The lists are reset and the add tile is put back before the returned selection
                // is laid out.
                imageBeans.clear();
                chooseList.clear();
                list.clear();
                // flag is reset here and set again only when the new selection fills the grid.
                flag = false;
                ImageBean addBean = new ImageBean();
                addBean.setIsAdd(true);
                imageBeans.add(addBean);
                if (resultList != null && resultList.size() > 0) {
                    for (int k = 0; k < resultList.size(); k++) {
                        list.add(resultList.get(k).getPhotoPath());
                        ImageBean imageBean = new ImageBean();
                        imageBean.setPath(resultList.get(k).getPhotoPath());
                        // Each photo goes in just before the add tile, so photos keep the
                        // gallery's order.
                        imageBeans.add(imageBeans.size() - 1, imageBean);
                        chooseList.add(resultList.get(k));
                    }
                    // Nine photos plus the add tile make 10 entries; the add tile at index 9 is
                    // dropped and flag records that.
                    if (imageBeans.size() == 10) {
                        flag = true;
                        imageBeans.remove(9);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty or null selection leaves only the add tile and shows a toast.
                    ToastUtil.showShort(mContext, "获取图片失败");
                    mAdapter.notifyDataSetChanged();
                }
            }

        }

        // Gallery failures are ignored, leaving the previous lists untouched.
        @Override public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * With no logged-in user nothing is sent and the button stays disabled.
     */
    private void toSubmit() {
        if (App.user != null) {
            showProgressDialog("发布中...");
            // The result arrives through the listener registered in initView, not through a return
            // value.
            mApi.addEditor(App.user.getId(), "", content, list);
        }
    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        showShortToast(resultEntity.getMsg());
        // On success with FIRSTLOAD or REFRESH the screen re-enables the button, sets RESULT_OK
        // and finishes.
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    AbToastUtil.showToast(mContext, "发布成功!");
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
            // A network error only shows a toast; the button's state is not changed in this
            // branch.
            AbToastUtil.showToast(mContext, "网络异常!");
        } else {
            switch (loadDataType) {
                // Other failures re-enable the button only when loadDataType is REFRESH.
                case REFRESH://刷新
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                    break;
            }
        }
    }


    public String getString(String strInput) {
        String strImage = null;
        if (strInput == null) {
            strImage = "";
        } else {
            for (int j = strInput.length() - 1; j > 0; j--) {
                strInput.charAt(j);
            }
        }
        return strImage;
    }

}
