/*
 * Shows one topic passed in the launching intent: its header details and a paged list of entries
 * fetched from a remote service, sorted by the order chosen in a radio group. Every request goes
 * through the inherited loadData. The shared loadDataType field tells analyzeResultEntity which
 * branch handles the reply, so each caller sets it just before loading. pageNum and flag are the
 * paging and ordering state reused by the first load, load more, tab switches and the return from
 * the publish screen. Adapter callbacks send like and follow requests, and a successful delete
 * finishes the activity with RESULT_OK.
 */
package com.zalroro.news.newsroom.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.ChatInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.adapter.ChatAdapter;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.MyCustomDialog;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.UmengShareUtil;
import com.zalroro.news.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Its header pull calls refresh() and its footer pull calls loadMore(); analyzeResultEntity
	 * ends both spinners after every reply.
	 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * One-based page index. Every first load resets it to 1, loadMore raises it, and a failed MORE
	 * reply lowers it by one again.
	 */
	private int pageNum = 1;
	/**
	 * Ordering sent with each list request: "0" when the new button is checked, "1" for hot. On a
	 * failed first load it also selects which cache key is read.
	 */
	private String flag = "0";
	private GestureDetector mGestureDetector;

	private ListView listView;
	private ChatAdapter mAdapter;
	/**
	 * The same instance the adapter was built with; replies change it in place with clear and
	 * addAll, so the adapter always sees the current rows.
	 */
	private List<MineBean> mineBeans;
	private RelativeLayout nodataLayout;
	/**
	 * Footer loading collapses detailLayout and shows unfoldLayout; tapping tv_unfold reverses
	 * that.
	 */
	private LinearLayout detailLayout, unfoldLayout;
	private Special mSpecial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_special_detail);
	}

	@Override
	protected boolean initData() {
		// Null when the intent lacks the extra. initView then only shows a toast and sets up no
		// list or listeners.
		mSpecial= (Special) getIntent().getSerializableExtra("special");
		mineBeans=new ArrayList<>();
		// chatInterface is a field initializer, so it is already set when this runs; the adapter
		// must exist before initView passes it to the list.
		mAdapter=new ChatAdapter(mineBeans,mContext,chatInterface);
		return super.initData();
	}

	@Override
	protected void initView() {
		ImageView img = (ImageView) findViewById(R.id.star_img);
		ImageView imageLoad = (ImageView) findViewById(R.id.imageLoad);
		ImageView deleteImg = (ImageView) findViewById(R.id.delete_img);
		LinearLayout addEdit=(LinearLayout) findViewById(R.id.addEdit_layout);
		ImageView imgFinger=(ImageView) findViewById(R.id.photo_img);
		startShakeAnimation(imgFinger);
		ImageView btnShare = (ImageView) findViewById(R.id.btn_share);
		TextView title = (TextView) findViewById(R.id.specialTitle);
		TextView founder = (TextView) findViewById(R.id.specialFounder);
		TextView time = (TextView) findViewById(R.id.specialTime);
		TextView des = (TextView) findViewById(R.id.tv_Des);
		TextView refuse = (TextView) findViewById(R.id.tv_Refuse);
		TextView unfold=(TextView) findViewById(R.id.unfold_title);
		detailLayout=(LinearLayout) findViewById(R.id.detail_info);
		unfoldLayout=(LinearLayout) findViewById(R.id.unfold_layout);
		findViewById(R.id.tv_unfold).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				detailLayout.setVisibility(View.VISIBLE);
				unfoldLayout.setVisibility(View.GONE);
				
			}
		});
		if (mSpecial != null) {
			ImageLoadUtil.loadImageDefault(img, imageLoad,
					mSpecial.getTopic_icon());
			title.setText(mSpecial.getTopic_title());
			// Rebuilds the title as a span that is bold over its whole length; the same styled
			// text also fills the collapsed unfold header.
			SpannableString ss = new SpannableString(title.getText().toString()); 
			StyleSpan span = new StyleSpan(Typeface.BOLD);
			ss.setSpan(span, 0, title.getText().toString().length(), 33);
			title.setText(ss);
			
			unfold.setText(ss);
			founder.setText(mSpecial.getNick_name());
			time.setText(mSpecial.getTime());
			des.setText(mSpecial.getTopic_desc());
			// The topic owner is compared with the current user id, or "" when nobody is logged
			// in. An owner sees share only when the status is "1102-5" and sees delete otherwise;
			// everyone else always sees share and never delete.
			if (mSpecial.getTopic_owner().equals(
					App.user == null ? "" : App.user.getId())) {
				if ("1102-5".equals(mSpecial.getCheck_status())) {
					deleteImg.setVisibility(View.GONE);
					btnShare.setVisibility(View.VISIBLE);
				} else {
					deleteImg.setVisibility(View.VISIBLE);
					btnShare.setVisibility(View.GONE);
				}

			} else {
				deleteImg.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
			}
			// For statuses "1102-2" and "1102-4" the add-entry control is hidden and the check
			// reason is shown; every other status shows add-entry.
			if(mSpecial.getCheck_status().equals("1102-2")||mSpecial.getCheck_status().equals("1102-4")){
				addEdit.setVisibility(View.GONE);
				refuse.setVisibility(View.VISIBLE);
				refuse.setText("审核意见："+mSpecial.getCheck_reason());
			}else{
				addEdit.setVisibility(View.VISIBLE);
				refuse.setVisibility(View.GONE);
			}
			deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MyCustomDialog.OnCustomDialogListener onCustomDialogListener = new MyCustomDialog.OnCustomDialogListener() {
						@Override
						public void OnCustomDialogConfim(String flag) {
							// Only the string also passed to the dialog as its confirm text sends
							// the delete. DELETE makes a success reply finish the activity and a
							// failure show the server message.
							if (flag.equals("确认")) {
								loadDataType = LoadDataType.DELETE;
								loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "deleteTopicId",
										RequestBll.deleteTopicId(App.user == null ? "": App.user.getId(), mSpecial
												.getTopic_id()), true, "专题删除中...");
							}
						}
					};
					MyCustomDialog dialog = new MyCustomDialog(mContext,
							"温馨提示", "专题删除后、专题内所有采编将被同时删除，是否确认此操作！", "确认",
							"取消", onCustomDialogListener);
					dialog.show();

				}
			});
			final RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
			final RadioButton newRadioBtn = (RadioButton) findViewById(R.id.new_radioBtn);
			final RadioButton hotRadioBtn = (RadioButton) findViewById(R.id.hot_radioBtn);
			// A tab switch sets FIRSTLOAD and page 1, so the reply replaces the list rather than
			// appending to the old ordering's rows.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == newRadioBtn.getId()) {
						flag = "0";
						loadDataType=LoadDataType.FIRSTLOAD;
						pageNum=1;
						loadData(
								"http://203.0.113.10/cbtt/service/IAppEditorWebService",
								"getEditorInfoLsUp",
								RequestBll.getEditorInfoLsUp("",
										App.user == null ? "" : App.user.getId(),
										mSpecial.getTopic_id(), flag, pageNum, 10),false,null);
					 
					} else if (checkedId == hotRadioBtn.getId()) {
						flag = "1";
						loadDataType=LoadDataType.FIRSTLOAD;
						pageNum=1;
						loadData(
								"http://203.0.113.10/cbtt/service/IAppEditorWebService",
								"getEditorInfoLsUp",
								RequestBll.getEditorInfoLsUp("",
										App.user == null ? "" : App.user.getId(),
										mSpecial.getTopic_id(), flag, pageNum, 10),false,null);
					}
				}
			});

			findViewById(R.id.addEdit_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Without permission nothing opens. Request code 100 is the one
					// onActivityResult reloads on.
					if (!UserBll.checkPermission(mContext)){
						return;
					}else{
						Intent intent=new Intent(SpecialDetailActivity.this,PublishFragmentActivity.class);
						intent.putExtra("special", mSpecial);
						startActivityForResult(intent, 100);
					}
				}
			});

			findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each platform callback shares the same prefixed title, icon, share URL and
					// topic id; the copy and code callbacks do nothing.
					SharePopupWindow popupWindow=new SharePopupWindow(mContext,new SharePopupWindow.ClickCallback() {
						@Override
						public void clickWX() {
							new UmengShareUtil(SpecialDetailActivity.this).shareToMoments("【专题】" +mSpecial.getTopic_title(),mSpecial.getTopic_icon(), null,mSpecial.getShareUrl(), "topic", mSpecial.getTopic_id());
						}

						@Override
						public void clickWechat() {
							new UmengShareUtil(SpecialDetailActivity.this).shareToWeChat("【专题】" +mSpecial.getTopic_title(),mSpecial.getTopic_icon(), null,mSpecial.getShareUrl(), "topic", mSpecial.getTopic_id());
						}

						@Override
						public void clickSina() {
							new UmengShareUtil(SpecialDetailActivity.this).shareToSina("【专题】" +mSpecial.getTopic_title(),mSpecial.getTopic_icon(), null,mSpecial.getShareUrl(), "topic", mSpecial.getTopic_id());
						}

						@Override
						public void clickQQ() {
							new UmengShareUtil(SpecialDetailActivity.this).shareToQQ("【专题】" +mSpecial.getTopic_title(),mSpecial.getTopic_icon(), null,mSpecial.getShareUrl(), "topic", mSpecial.getTopic_id());
						}

						@Override
						public void clickCopy() {

						}

						@Override
						public void clickCode() {

						}
					});
					popupWindow.show(SpecialDetailActivity.this);

				}
			});
			nodataLayout=(RelativeLayout) findViewById(R.id.nodata_layout);
			listView=(ListView) findViewById(R.id.special_detail_list);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(this);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			initPullToRefreshView(mAbPullToRefreshView);
			// Runs only when mSpecial is set, since firstLoad reads its topic id.
			showProgressView();
			firstLoad();
		} else {
			ToastUtil.showLong(mContext, "获取专题信息失败");
		}
	}
	
    /**
     * Each callback acts only when given exactly two arguments, the second a MineBean. Likes and
     * unlikes both call addPostLike, with last argument "0" or "1". Follow and unfollow both call
     * followCust, with "1" or "0". Only the follow replies change state here; SUPPORT and
     * NOSUPPORT replies fall to the default branch.
     */
    ChatInterface chatInterface=new ChatInterface() {

		@Override
		public void praise(Object... objs) {
			if(objs != null && objs.length > 0 && objs.length==2) {
				MineBean mb=(MineBean)objs[1];
				loadDataType=LoadDataType.SUPPORT;
				loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike", RequestBll.addPostLike(
						App.user.getId(), App.user.getAccount(), mb.getId(),"0"), false,null);
			}
		
			
		}

		@Override
		public void cancelPraise(Object... objs) {
			if(objs != null && objs.length > 0 && objs.length==2) {
				MineBean mb=(MineBean)objs[1];
				loadDataType=LoadDataType.NOSUPPORT;
				loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike", RequestBll.addPostLike(
						App.user.getId(), App.user.getAccount(), mb.getId(),"1"), false, null);
			}
			
		}

		@Override
		public void concern(Object... objs) {
			if(objs != null && objs.length > 0 && objs.length==2) {
				MineBean mb=(MineBean)objs[1];
				loadDataType=LoadDataType.CONCERN;
				loadData("http://203.0.113.10/cbtt/service/IAppCustWebService",
						"followCust",
						RequestBll.followCust("1", App.user.getId(),
								mb.getCust_id()), false, null);
			}
			
		}

		@Override
		public void cancelConcern(Object... objs) {
			if(objs != null && objs.length > 0 && objs.length==2) {
				MineBean mb=(MineBean)objs[1];
				loadDataType=LoadDataType.NOCONCERN;
				loadData("http://203.0.113.10/cbtt/service/IAppCustWebService",
						"followCust",
						RequestBll.followCust("0", App.user.getId(),
								mb.getCust_id()), false, null);
				
			}
			
		}
	};

	
	/**
	 * With a CycleInterpolator of 3 cycles, the 0-to-15 degree rotation swings to both sides of
	 * its start three times within each 2000 ms run. It pivots on the view centre, starts after a
	 * 4000 ms offset and repeats without end because the repeat count is -1.
	 */
	private void startShakeAnimation(View view) {
		CycleInterpolator cycleInterpolator = new CycleInterpolator(3f);
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 15f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setStartOffset(4000);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setInterpolator(cycleInterpolator);
		view.startAnimation(rotateAnimation);
	}
	
	@Override
	protected void firstLoad() {
		super.firstLoad();
		loadDataType=LoadDataType.FIRSTLOAD;
		pageNum=1;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
				RequestBll.getEditorInfoLsUp("", App.user == null ? "" : App.user.getId(),
						mSpecial.getTopic_id(), flag, pageNum, 10),false,null);
	}

	@Override
	protected void loadMore() {
		// The page is advanced before the request. If the reply fails while loadDataType is MORE,
		// analyzeResultEntity lowers it again: with page 2 shown, the pull asks for 3, the failure
		// restores 2, and the next pull asks for 3 again.
		pageNum++;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
				RequestBll.getEditorInfoLsUp("", App.user == null ? "" : App.user.getId(),
						mSpecial.getTopic_id(), flag, pageNum, 10),false,null);
		super.loadMore();
	}

	private void initPullToRefreshView(AbPullToRefreshView mAbPullToRefreshView) {
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refresh();
			}

		});

		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Footer loading collapses the detail block into the unfold bar before fetching
				// the next page.
				detailLayout.setVisibility(View.GONE);
				unfoldLayout.setVisibility(View.VISIBLE);
				loadMore();
			}
		});
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.mipmap.icon_pull_loading));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.mipmap.icon_pull_loading));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // Only items whose senior flag is "1" open the expert detail screen; taps on other rows
		 // do nothing.
		 MineBean mineBean=(MineBean) parent.getAdapter().getItem(position);
		 if("1".equals(mineBean.getSenior_flag())){
		 	Intent intent=new Intent(mContext,ExpertMineDetailActivity.class);
		 	intent.putExtra("mineBean",mineBean);
		 	startActivity(intent);
		 }

	}

	@Override
	protected void analyzeResultEntity(ResultEntity result) {
		super.analyzeResultEntity(result);
		if (Constants.ResponseStatus.SUCCESS.equals(result.getStatus())) {
			showContentView();
			switch (loadDataType) {
			case FIRSTLOAD:
			case REFRESH:
				// The list is cleared before the check, so an empty or unparsable reply leaves no
				// rows and shows the no-data layout.
				List<MineBean> mineBeans=(List<MineBean>) AbJsonUtil.fromJson(result.getData(), new TypeToken<ArrayList<MineBean>>() {});
				this.mineBeans.clear();
				if(mineBeans != null && mineBeans.size() > 0) {
					this.mineBeans.addAll(mineBeans);
					mAdapter.notifyDataSetChanged();
					nodataLayout.setVisibility(View.GONE);
				}else{
					mAdapter.notifyDataSetChanged();
					nodataLayout.setVisibility(View.VISIBLE);
				}
				break;
			case MORE:
				// Pages are appended; an empty page shows the all-loaded toast and adds nothing.
				List<MineBean> mineBeans2=(List<MineBean>) AbJsonUtil.fromJson(result.getData(), new TypeToken<ArrayList<MineBean>>() {});
				if(mineBeans2 != null && mineBeans2.size() > 0) {
					this.mineBeans.addAll(mineBeans2);
					mAdapter.notifyDataSetChanged();

				}else{
					ToastUtil.showShort(mContext, "已加载全部");	
				}
				break;
			case DELETE:
				// Tells the caller the topic is gone and closes this screen.
				setResult(RESULT_OK);
				finish();
				break;
			case CONCERN:
				// The follow count is adjusted locally by one and persisted, not fetched again
				// from the server.
				App.user.setAttention_count(App.user.getAttention_count()+1);
				SharedPrefUtil.setUser(App.user);
				break;
			case NOCONCERN:
				App.user.setAttention_count(App.user.getAttention_count()-1);
				SharedPrefUtil.setUser(App.user);
				break;
			default:
				break;
			}

		} else {
			// Undoes the advance made in loadMore so the failed page is requested again next time.
			if (loadDataType == LoadDataType.MORE) {
				pageNum--;
			}
			// A network error only shows the error view. Other failures of a first load also try
			// the cached list for the current ordering: "new9" when flag is "0", otherwise
			// "new10". An empty or missing cache leaves the current rows.
			if (Constants.ResponseStatus.NET_ERROR.equals(result.getStatus())) {
				showErrorResultView();
			} else {
				switch (loadDataType) {
				case FIRSTLOAD:
					showErrorResultView();
					// fall back to the cached list of the selected tab
					if("0".equals(flag)){
						String json1 = App.getInstance().getDataCache("new9");
						if(json1!=null){
							List<MineBean> mineBeans2 = (List<MineBean>) AbJsonUtil.fromJson(json1, new TypeToken<ArrayList<MineBean>>() {
							});
							if(mineBeans2 != null && mineBeans2.size() > 0) {
								mineBeans.clear();
								mineBeans.addAll(mineBeans2);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							showErrorResultView();
						}
					}else{
						String json2 = App.getInstance().getDataCache("new10");
						if(json2!=null){
							List<MineBean> mineBeans3 = (List<MineBean>) AbJsonUtil.fromJson(json2, new TypeToken<ArrayList<MineBean>>() {
							});
							if(mineBeans3 != null && mineBeans3.size() > 0) {
								mineBeans.clear();
								mineBeans.addAll(mineBeans3);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							showErrorResultView();
						}
					}
					
					break;
				case DELETE:
					showShortToast(result.getMsg());
					break;

				default:
					break;
				}
			}
		}
		// Both finish calls run after every reply, success or not, so neither pull spinner stays
		// visible.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with RESULT_OK reloads page 1 of the current ordering, so the entry
		// just published shows up.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100:
				loadDataType=LoadDataType.FIRSTLOAD;
				pageNum=1;
				loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
						RequestBll.getEditorInfoLsUp("", App.user == null ? "" : App.user.getId(),
								mSpecial.getTopic_id(), flag, pageNum, 10),false,null);
				break;

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are paired with page end and pause in onPause, keyed by this class
		// name.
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
