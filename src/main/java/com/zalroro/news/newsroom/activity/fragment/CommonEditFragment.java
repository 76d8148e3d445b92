/*
 * Compose screen that posts text with up to nine picked images to a web service, then finishes the
 * host activity with RESULT_OK. The host must implement IBtnCallListener, which onAttach checks,
 * and must be a PublishFragmentActivity, which initData casts to get an optional special. Four
 * pieces of state move together: imageBeans feeds the grid, with the add tile kept last;
 * chooseList mirrors the picked PhotoInfo objects at the same indices; list holds the encoded
 * images; and flag records whether the add tile was dropped. The gallery callback and the delete
 * callback both rebuild list through imageBase64List. The submit button stays disabled until
 * analyzeResultEntity handles the response.
 */
package com.zalroro.news.newsroom.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.adapter.CollectAndEditingAdapter;
import com.zalroro.news.bean.ImageBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.fragment.BaseFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.PublishFragmentActivity;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.interfaces.IBtnCallListener;
import com.zalroro.news.utils.LogUtil;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.viewpager.ImageZipUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通编辑页
 */
public class CommonEditFragment extends BaseFragment implements IBtnCallListener {
    private TextView mTitleView;

    private Button btnSubmit;

    /**
     * Captured when submit is clicked; toSubmit sends whatever value was captured last.
     */
    String content;

    /**
     * Rebuilt from imageBeans after every change to the images, in grid order, and sent with the
     * post.
     */
    private List<String> list = new ArrayList<>();

    private List<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Passed back to the gallery as its preselection. Delete uses the same index here as in
     * imageBeans, which holds because the add tile is always last or absent.
     */
    private List<PhotoInfo> chooseList = new ArrayList<>();

    private CollectAndEditingAdapter mAdapter;

    private GridView mGridView;
    /**
     * True means nine images filled the grid and the add tile was removed. Every gallery result
     * resets it first.
     */
    private boolean flag = true;

    private EditText edContent;

    private TextView tvNum;

    private TextView tvEdit;

    /**
     * 切换到专家编辑页
     **/
    private TextView mTvRight;

    //专题标题
    private TextView tvSpecialInfo;

    //专题
    private Special mSpecial;
    /**
     * Stays empty when the host has no special, and is sent that way.
     */
    private String mSpecialId = "";
    //宿主Activity的回调
    IBtnCallListener mIBtnCallListener;


    @Override
    public void onAttach(Activity activity) {
        try {
            // Any failure of the cast is rethrown as a ClassCastException naming the activity.
            mIBtnCallListener = (IBtnCallListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void createView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.activity_publish_topic_edit, null);
    }

    @Override
    public void initData() {
        // getSpecial may return null; initView then leaves the topic label hidden.
        mSpecial = ((PublishFragmentActivity) getActivity()).getSpecial();
    }

    @Override
    public void initView() {
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        View back = mContentView.findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTitleView = (TextView) mContentView.findViewById(R.id.tvTitle);
        mTvRight = (TextView) mContentView.findViewById(R.id.tvRight);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // peekDecorView can return null before the window decor exists. In that case the
                // keyboard step is skipped, but the host is still told to switch pages.
                View view = getActivity().getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                mIBtnCallListener.expertPage();
                mIBtnCallListener.closeGuide();
            }
        });

        tvSpecialInfo = (TextView) mContentView.findViewById(R.id.topic_info);
        if (mSpecial != null) {
            mSpecialId = mSpecial.getTopic_id();
            tvSpecialInfo.setVisibility(View.VISIBLE);
            tvSpecialInfo.setText("专题：" + mSpecial.getTopic_title());
        }
        tvEdit = (TextView) mContentView.findViewById(R.id.tvEdit);
        tvNum = (TextView) mContentView.findViewById(R.id.tvNum);
        edContent = (EditText) mContentView.findViewById(R.id.edContent);
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed length, so leading and trailing whitespace is not counted.
                tvEdit.setText(String.format(mContext.getString(R.string.tv_edit), edContent
                        .getText().toString().trim().length()));
            }
        });
        tvNum.setText("最多可上传9张图片！");
        // Fills the counter once so that it shows a value before the first edit.
        tvEdit.setText(String.format(mContext.getString(R.string.tv_edit), edContent
                .getText().toString().trim().length()));

        btnSubmit = (Button) mContentView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = edContent.getText().toString().trim();
                // Text that is blank after trimming is rejected with a toast.
                if (StringUtil.isBlank(content)) {
                    AbToastUtil.showToast(mContext, "请输入要发布的内容!");
                } else {
                    // With no logged-in user, nothing is sent and the button stays enabled.
                    // Otherwise the button is disabled to block repeat taps until
                    // analyzeResultEntity re-enables it.
                    if (App.user != null) {
                        btnSubmit.setEnabled(false);
                        btnSubmit.setBackgroundResource(R.mipmap.btn_selected);
                        loadDataType = LoadDataType.REFRESH;
                        // Emoji are stripped from the text, and the images sent are whatever list
                        // holds at the moment of the click.
                        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addEditorsForGossip",
                                RequestBll.addEditorsForGossip(App.user.getId(), mSpecialId,
                                        list, "0", "", "", StringUtil
                                                .dislodgeEmoji(content), ""), true, "发布中...");
                    }
                }
            }
        });

        mGridView = (GridView) mContentView.findViewById(R.id.mGridView);
        // The grid starts with only the add tile.
        ImageBean imageBean = new ImageBean();
        imageBean.setIsAdd(true);
        imageBeans.add(imageBean);
        mAdapter = new CollectAndEditingAdapter(optionInterface, imageBeans, mContext);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImageBean imageBean = (ImageBean) adapterView.getAdapter().getItem(i);
                if (imageBean.isAdd()) {
                    if (imageBeans.size() > 9) {
                        AbToastUtil.showToast(mContext, "最多可上传九张图片!");
                    } else {
                        if (UserBll.checkPermission(mContext)) {
                            // Multi-select is capped at 9 and preselects chooseList, so the result
                            // replaces the whole selection. Request code 1322 is checked again in
                            // the callback.
                            FunctionConfig functionConfig = new FunctionConfig.Builder()
                                    .setEnablePreview(true)
                                    .setEnableCamera(true)
                                    .setMutiSelectMaxSize(9)
                                    .setSelected(chooseList)
                                    .build();
                            GalleryFinal.openGalleryMuti(1322, functionConfig, mOnHanlderResultCallback);
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除图片
     **/
    OptionInterface optionInterface = new OptionInterface() {
        @Override
        public void toDo(Object... str) {
            // str[0] is the grid index to delete. For example, with nine images and no tile,
            // deleting index 3 leaves 8; 8 + 1 == 9 and flag is true, so the tile is appended
            // again and flag is cleared.
            int i = (int) str[0];
            imageBeans.remove(i);
            chooseList.remove(i);
            if (imageBeans.size() + 1 == 9 && flag) {
                ImageBean imageBeanTemp = new ImageBean();
                imageBeanTemp.setIsAdd(true);
                imageBeans.add(imageBeanTemp);
                flag = false;
            }
            mAdapter.notifyDataSetChanged();
            // Re-encodes every remaining image, so list stays in step with the grid.
            imageBase64List();
        }
    };

    /**
     * Iterates every grid entry, including the add tile, whose path was never set. An entry that
     * throws is logged and skipped, so list can be shorter than imageBeans.
     */
    private void imageBase64List() {
        list.clear();
        if (imageBeans.size() > 0) {
            for (int i = 0; i < imageBeans.size(); i++) {
                String path = imageBeans.get(i).getPath();
                try {
                    list.add(ImageZipUtil.bitmapToString(path));
                } catch (Exception e) {
                    LogUtil.i(e.toString());
                }
            }
        }
    }

    /**
     * Sends the same request as the submit button, but does not re-read the text and does not
     * disable the button.
     */
    private void toSubmit() {
        if (App.user != null) {
            loadDataType = LoadDataType.REFRESH;
            loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addEditorsForGossip",
                    RequestBll.addEditorsForGossip(App.user.getId(), mSpecialId,
                            list, "0", "", "", StringUtil
                                    .dislodgeEmoji(content), ""), true, "发布中...");
        }
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // The server message is toasted for every status before branching.
        showShortToast(entity.getMsg());
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    // Re-enables the button and returns RESULT_OK before closing, so the caller
                    // can tell the post succeeded.
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
            // After a network error the button is re-enabled so the user can retry.
            AbToastUtil.showToast(mContext, "网络异常!");
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.mipmap.btn_select);
        } else {
            // For other failures, only a REFRESH request re-enables the button.
            switch (loadDataType) {
                case REFRESH:
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundResource(R.mipmap.btn_select);
                    break;

            }
        }
    }

    public String getString(String s) {
        String str = null;
        if (s == null) {
            return "";
        } else {
            for (int i = s.length() - 1; i > 0; i--) {
                s.charAt(i);
            }
        }
        return str;
    }

    /**
     * Left empty; this fragment sends these calls to its host through mIBtnCallListener.
     */
    @Override
    public void commonPage() {

    }

    @Override
    public void expertPage() {

    }

    @Override
    public void closeGuide() {

    }

    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only results for the 1322 request opened in initView are handled.
            if (reqeustCode == 1322) {
                //先清空原来的
                imageBeans.clear();
                chooseList.clear();
                // Cleared here and set again only if nine images fill the grid.
                flag = false;
                //加入编辑的按钮
                ImageBean editImageBean = new ImageBean();
                editImageBean.setIsAdd(true);
                imageBeans.add(editImageBean);

                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setPath(resultList.get(i).getPhotoPath());
                        // Each image is inserted just before the tile so the tile stays last. For
                        // three images: [tile] → [a, tile] → [a, b, tile] → [a, b, c, tile].
                        imageBeans.add(imageBeans.size() - 1, imageBean);
                        chooseList.add(resultList.get(i));
                    }

                    // Nine images plus the tile give a size of 10, so the tile at index 9 is
                    // removed and flag marks that it is gone.
                    if (imageBeans.size() == 10) {
                        flag = true;
                        imageBeans.remove(9);
                    }
                    mAdapter.notifyDataSetChanged();

                    imageBase64List();
                } else {
                    // An empty or null result leaves only the tile, and list is rebuilt from it
                    // before the toast.
                    mAdapter.notifyDataSetChanged();
                    imageBase64List();
                    ToastUtil.showShort(mContext, "获取图片失败");
                }
            }
        }

        // Gallery failures are ignored, and the grid keeps its previous state.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }

}
