/*
 * Shows search results for the Keyword passed in the intent, as a pull-to-refresh list that loads
 * page by page. loadDatas posts the page number, the current city and the keyword. It then either
 * replaces the list (pull down) or appends to it (pull up), and both paths share the Page counter,
 * mListDatas and the adapter. The first load runs 300 ms after creation, and the refresh listener
 * decides from the scroll position which kind of load to run. Tapping a row opens that
 * evaluation's detail, and the back controls return to SearchActivity.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentator.chaping.R;
import com.zentator.chaping.adapter.HomePageAdapter;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.Evaluations;
import com.zentator.chaping.jsonbean.OupingItemData;
import com.zentator.chaping.jsonbean.ResponseEvaluations;
import com.zentator.chaping.utils.ConstantValue;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends Activity {

	private HomePageAdapter adapter;
	private List<OupingItemData> list;
	@ViewInject(R.id.lv_search_evaluation)
	private PullToRefreshListView lv;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
	private String mKeyword;
	/**
	 * Number of the last page requested: 1 after a refresh, raised by each load-more and lowered
	 * again when that load fails.
	 */
	private int Page;
	/**
	 * Items shown so far, in list order; null until the first successful load.
	 */
	private List<Evaluations> mListDatas;
	/**
	 * Application context used for intents, toasts and the adapter.
	 */
	private Context mContext = MyApplication.getInstance();

	@OnItemClick(R.id.lv_search_evaluation)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(mContext, CommentDetailActivity.class);
		// The clicked position is one ahead of the data index, so row 1 maps to mListDatas index
		// 0.
		intent.putExtra("Evaluations_ID", mListDatas.get(position-1).getID());
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		ViewUtils.inject(this);
		initData();
		initView();
		initListen();
		// Shows the refreshing header and loads page 1 after a 300 ms delay on the main thread.
		new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				lv.setRefreshing();
				loadDatas(true);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);
	}

	private void initData() {
		mKeyword = getIntent().getStringExtra("Keyword");
		tv_search.setText(mKeyword);
	}

	private void initView() {
		// 设置模式
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		init();
		// 设置在刷新的时候，是否允许listview滚动
		lv.setScrollingWhileRefreshingEnabled(true);
	}

	private void init() {
		// 设置刷新的数据的文字
		ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, // 设置头部刷新的布局
				false);
		startLabels.setPullLabel("下拉刷新..."); // 下拉刷新的时候提示文字
		startLabels.setRefreshingLabel("正在载入..."); // 正在刷新时的提示文字
		startLabels.setReleaseLabel("放开以刷新..."); // 释放的时候的提示

		ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true); // 设置尾部刷新的布局
		endLabels.setPullLabel("上拉加载..."); // 上拉刷新的时候提示文字
		endLabels.setRefreshingLabel("正在载入..."); // 正在刷新时的提示文字
		endLabels.setReleaseLabel("放开加载更多..."); // 释放的时候的提示
	}

	/**
	 * reflush true resets to page 1 and replaces the data; false asks for the next page and
	 * appends it. For example, after pages 1 and 2 a pull-up requests Page 3. If that fails, Page
	 * drops back to 2, so the next pull-up asks for page 3 again.
	 */
	public void loadDatas(final boolean reflush) {
		if (reflush) {
			Page = 1;
		} else {
			Page++;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("Page", Page + "");
		params.addBodyParameter("CityID", MyApplication.CityID);
		params.addBodyParameter("Keyword", mKeyword);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(
						HttpRequest.HttpMethod.POST,
						"http://api.service.example/api/Evaluations/SearchEvaluationsList",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,String message) {
								lv.onRefreshComplete();
								// Only a load-more advanced the counter, so only a load-more is
								// rolled back.
								if (!reflush) Page--;
								ToastUtil.makeText(mContext,"请求网络数据失败，请稍后再试。");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonString = responseInfo.result;
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(jsonString);
									int code = jsonObject.getInt("Code");
									// For Code 0 the server's Msg is shown and the current list is
									// left as it is.
									if(code == 0){
										ToastUtil.makeText(mContext, jsonObject.getString("Msg"));
									}else{
										Gson gson = new Gson();
										ResponseEvaluations object = gson.fromJson(jsonString, ResponseEvaluations.class);
										if (reflush) {
											mListDatas = object.getList();
											// A new adapter is built on each refresh, so the list
											// shows exactly the fresh first page.
											adapter = new HomePageAdapter(mContext,mListDatas, false);
											lv.setAdapter(adapter);
										} else {
											mListDatas.addAll(object.getList());
											adapter.notifyDataChange(mListDatas);
										}
										// When the loaded count equals the server's Total, pull-up
										// is turned off. With Total 25 and 25 items held, only
										// pull-down stays; otherwise both directions are allowed
										// again.
										if (mListDatas.size() == object.getTotal()) {
											lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										} else {
											lv.setMode(PullToRefreshBase.Mode.BOTH);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}finally{
									// Always ends the refreshing state, including after a parse
									// error or a Code 0 reply.
									lv.onRefreshComplete();
								}
							}
						});
	}

	/**
	 * The edit control sends users without UserInfo to LoginActivity tagged HOME_TO_LOGIN, and
	 * signed-in users to MainActivity tagged EDIT_TO_LOGIN. Both paths close this screen.
	 */
	@OnClick({ R.id.iv_back_search_result, R.id.search_top_edit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_search_result:
			startActivity(new Intent(mContext, SearchActivity.class));
			overridePendingTransition(R.anim.next_in_left, R.anim.current_out_right);
			finish();
			break;
		case R.id.search_top_edit:
			if (MyApplication.UserInfo == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra(ConstantValue.WHICHTOLOGIN, ConstantValue.HOME_TO_LOGIN);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.putExtra(ConstantValue.WHICHTOLOGIN, ConstantValue.EDIT_TO_LOGIN);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/*
	 * 隐藏软键盘
	 */
	private void hideInputMethod() {
		// Hides the keyboard only when a view currently has focus.
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListen() {
		// 设置上下拉刷新事件
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scrollY means the header side is being pulled, so the list reloads
				// from page 1. With no data yet, even a pull-up runs a full refresh instead of
				// appending to a null list.
				boolean reflush = lv.getScrollY() < 0 || mListDatas == null;
				loadDatas(reflush);
			}
		});
	}

	/**
	 * 点击搜索后跳转
	 * 
	 * @param keyword
	 */
	private void search(String keyword) {
		// Opens a new result screen whose initData reads this Keyword extra.
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("Keyword", keyword);
		startActivity(intent);
	}

	// 返回键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns to SearchActivity with the same slide animation as the back icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(mContext, SearchActivity.class));
			overridePendingTransition(R.anim.next_in_left, R.anim.current_out_right);
			finish();
		}
		return false;
	}
}
