/*
 * Shows a user's own evaluation lists in a pull-to-refresh list, one tab at a time, with
 * multi-select for deletion. onCreateView binds the list, and a delayed message triggers the first
 * loadDatas call. Later pulls from either end call loadDatas again. loadDatas posts a paged
 * request whose endpoint and filters depend on the selected tab, and its success handler either
 * rebuilds the adapter or appends the next page to the shared lists. Item clicks and
 * selectOrCancelAll toggle checked flags on the adapter's items and write the selected count onto
 * the host activity's delete button, and getSelectedList collects the checked items.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentator.chaping.R;
import com.zentator.chaping.adapter.OupingDeleteAdapter;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.Evaluations;
import com.zentator.chaping.jsonbean.ResponseEvaluations;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Subclasses hook in through initBaseFragment, which runs after lv is bound but before the refresh
 * and click listeners are set and before the first load.
 */
public class BaseOupingDeleteFragment extends Fragment {
	/**
	 * Application context, so inflation and toasts do not depend on the host activity; the
	 * delete-button lookups still need getActivity() to be non-null.
	 */
	protected Context mContext = MyApplication.getInstance();
	protected PullToRefreshListView lv;
	/**
	 * Current page number, starting at 1; it is set to 1 on refresh, incremented before each
	 * next-page request and rolled back when that request fails.
	 */
	protected int Page;
	/**
	 * Tab index 0 to 5, which chooses the endpoint, request parameters and client-side filter in
	 * loadDatas.
	 */
	protected int mSelectedItem = 0; // 选择的是那个页卡
	protected int mDeleteCount; // 多选删除的选项个数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.base_ouping_delete_fragment, null);
		// initView must run first, because every later step reads lv.
		initView(view);
		initBaseFragment(); //给子类非基类的初始化
		initData();
		initListen();
		
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				lv.setRefreshing();
				loadDatas(true, mSelectedItem);
				return true;
			}
		});
		// Shows the refresh header and starts the first load 300 ms after the view is created.
		handler.sendEmptyMessageDelayed(0, 300);
		
		return view;
	}

	private void initView(View view) {
		lv = (PullToRefreshListView) view.findViewById(R.id.lv_base_ouping_delete);
	}
	
	/**
	 * 方便子类初始化
	 */
	protected void initBaseFragment(){
		
	}
	
	
	private void initData() {
		init();
		
		lv.setScrollingWhileRefreshingEnabled(true); // 是否设置在刷新 时也滚动

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scroll offset means the header was pulled from the start, so it
				// reloads page 1; a pull from the end loads the next page, or page 1 while no
				// load has succeeded yet.
				loadDatas(lv.getScrollY() < 0 || mTotalList == null, mSelectedItem);
			}
		});
	}
	
	/**
	 * Every item received since the last refresh, across all pages; its size is compared with the
	 * server total to decide whether loading more stays enabled.
	 */
	protected List<Evaluations> mTotalList;
	/**
	 * Items of the current tab's evaluation type; used as adapter data only for tabs 0 to 2.
	 */
	protected List<Evaluations> mFilterList;
	protected OupingDeleteAdapter mAdapter;
	
	private void initListen() {
		// listview的Item点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Evaluations> listData = mAdapter.getListData();
				// Click positions are one ahead of the adapter's data, so position 1 is the first
				// item.
				Evaluations evaluations = listData.get(position - 1);
				evaluations.setChecked(!evaluations.isChecked());
				mAdapter.notifyDataChange(listData);
				
				// Recounted from the adapter after every toggle rather than incremented, so
				// clicking the same row twice brings the count back down.
				mDeleteCount = mAdapter.getSelectedList().size();
				TextView tv_delete = (TextView) getActivity().findViewById(R.id.btn_ouping_delete);
				tv_delete.setText("删除("+mDeleteCount+")");
			}
		});
	}
	
	private void init() {
		// 下拉刷新的时候执行的内容
		ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新..."); // 可下拉
		startLabels.setRefreshingLabel("正在拼命刷新中..."); // 正在刷新
		startLabels.setReleaseLabel("释放刷新..."); // 可释放

		// 上拉加载更多的时候执行的内容
		ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载..."); // 可下拉
		endLabels.setRefreshingLabel("正在拼命加载中..."); // 正在刷新
		endLabels.setReleaseLabel("释放加载..."); // 可释放
	}
	
	/**
	 * 根据页头的页卡标签来初始化相应的数据
	 * 
	 * @param reflush
	 * @param currentItem
	 */
	public void loadDatas(boolean reflush, int currentItem) {
		
		mSelectedItem = currentItem;
		
		// A refresh resets paging and selection state; the adapter is replaced on success, so old
		// checks are dropped too.
		if(reflush){
			Page = 1;
			mDeleteCount = 0;
			mSelectAllStatus = false;
		}else{
			// Incremented before the request and undone by both failure paths; for example, if
			// page 3 fails, Page drops back to 2 and the next pull asks for page 3 again.
			Page++;
		}
		
		// 1.请求网络获取数据
		RequestParams params = new RequestParams();
		params.put("Page", Page+"");
		params.put("Token", MyApplication.Token);	
		params.put("UsersID", MyApplication.UserInfo.getID());
		
		String url = "";
		
		// Tabs 0 to 2 ask for live items (state 1) of evaluation types 1 to 3, and tab 3 asks for
		// state 9 of any type. Tabs 4 and 5 use separate list endpoints without those parameters,
		// and any other index leaves url empty.
		switch (mSelectedItem) {
		case 0: // 只看冒泡
			url = "https://api.service.example/api/Evaluations/MyEvaluationsList"; // 冒泡
			params.put("EvaluationType", 1);
			params.put("state", 1);
			Log.e("mylog_偶评-删除", "EvaluationType:1");
			Log.e("mylog_偶评-删除", "state:1");
			break;

		case 1: // 只看直顶
			url = "https://api.service.example/api/Evaluations/MyEvaluationsList"; // 直顶
			params.put("EvaluationType", 2);
			params.put("state", 1);
			Log.e("mylog_偶评-删除", "EvaluationType:2");
			Log.e("mylog_偶评-删除", "state:1");
			break;
			
		case 2: // 只看下吐
			url = "https://api.service.example/api/Evaluations/MyEvaluationsList"; // 下吐
			params.put("EvaluationType", 3);
			params.put("state", 1);
			Log.e("mylog_偶评-删除", "EvaluationType:3");
			Log.e("mylog_偶评-删除", "state:1");
			break;
			
		case 3: // 已经删除
			url = "https://api.service.example/api/Evaluations/MyEvaluationsList"; // 已经删除 
			params.put("EvaluationType", 0);
			params.put("state", 9);
			Log.e("mylog_偶评-删除", "EvaluationType:0");
			Log.e("mylog_偶评-删除", "state:9");
			break;
			
		case 4: // 收藏的目录
			url = "https://api.service.example/api/Collect/MyCollectList";
			break;
			
		case 5: // 举报的记录
			url = "https://api.service.example/api/Report/MyReportList";
			break;
		}

		Log.e("mylog_偶评-删除", "Page:"+Page);
		
		HttpClientUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Ends the refresh animation before parsing, so the list never stays in the
				// refreshing state, even when the server returns an error code.
				lv.onRefreshComplete(); // 刷新完毕
				
				String result = new String(responseBody);
				
				int code = JsonUtils.getIntCode(result);
				// A code of 0 is treated as a server-side failure: its message is shown and no
				// list changes.
				if(code == 0){ // 判断是否请求数据成功
					ToastUtil.makeText(mContext, JsonUtils.getMsg(result));
					if(!reflush) Page--;
					return;
				}
				
				Gson gson = new Gson();
				ResponseEvaluations object = gson.fromJson(result, ResponseEvaluations.class);
				
				// A refresh discards the old lists and builds a new adapter.
				if(reflush){
					mTotalList = object.getList();
					mFilterList = new ArrayList<Evaluations>();
					
					// The type is filtered again on the client even though the request already
					// names it.
					if(mSelectedItem == 0){
						for (Evaluations evaluations : mTotalList) {
							if(evaluations.getEvaluationType() == 1){//冒泡
								mFilterList.add(evaluations);
							}
						}
						mAdapter = new OupingDeleteAdapter(mContext, mFilterList, mSelectedItem);
					}else if(mSelectedItem == 1){
						for (Evaluations evaluations : mTotalList) {
							if(evaluations.getEvaluationType() == 2){//直顶
								mFilterList.add(evaluations);
							}
						}
						mAdapter = new OupingDeleteAdapter(mContext, mFilterList, mSelectedItem);
					}else if(mSelectedItem == 2){
						for (Evaluations evaluations : mTotalList) {
							if(evaluations.getEvaluationType() == 3){//下吐
								mFilterList.add(evaluations);
							}
						}
						mAdapter = new OupingDeleteAdapter(mContext, mFilterList, mSelectedItem);
					}else if(mSelectedItem == 3 || mSelectedItem == 4 || mSelectedItem == 5){
						// For tabs 3 to 5 the adapter shows mTotalList itself, and mFilterList
						// stays empty.
						mAdapter = new OupingDeleteAdapter(mContext, mTotalList, mSelectedItem);
					}
					
					lv.setAdapter(mAdapter);
				}else{
					// This branch needs an earlier refresh to have set mTotalList, mFilterList and
					// mAdapter for the same tab.
					List<Evaluations> nextList = object.getList(); // 当前请求的集合
					mTotalList.addAll(nextList);
					
					// 下面是进行数据的删选
					if(mSelectedItem == 0){
						for (Evaluations evaluations : nextList) {
							if(evaluations.getEvaluationType() == 1){//冒泡
								mFilterList.add(evaluations);
							}
						}
						mAdapter.notifyDataChange(mFilterList);
					}else if(mSelectedItem == 1){
						for (Evaluations evaluations : nextList) {
							if(evaluations.getEvaluationType() == 2){//直顶
								mFilterList.add(evaluations);
							}
						}
						mAdapter.notifyDataChange(mFilterList);
					}else if(mSelectedItem == 2){
						for (Evaluations evaluations : nextList) {
							if(evaluations.getEvaluationType() == 3){//下吐
								mFilterList.add(evaluations);
							}
						}
						mAdapter.notifyDataChange(mFilterList);
					}else if(mSelectedItem == 3 || mSelectedItem == 4 || mSelectedItem == 5){
						mAdapter.notifyDataChange(mTotalList);
					}
				}
				
				// 判断是否加载完毕
				if(mTotalList.size() == object.getTotal()){
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //当只有下拉刷新时
				}else{
					lv.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				lv.onRefreshComplete(); 
				// Rolls back the page increment, as the code-0 path does.
				if(!reflush) Page--;
				
				if(responseBody != null){
					Log.e("mylog_偶评", new String(responseBody));
				}
				ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");
			}
		});
	}
	
	/**
	 * Set by selectOrCancelAll and cleared on each refresh.
	 */
	private boolean mSelectAllStatus; // 记录全选和反选状态
	public void selectOrCancelAll(boolean isChecked){
		// Does nothing until the first successful load has created an adapter.
		if(mAdapter != null){
			mAdapter.selectOrCancelAll(isChecked);
			mSelectAllStatus = isChecked;
			mDeleteCount = mAdapter.getSelectedList().size();
			TextView tv_delete = (TextView) getActivity().findViewById(R.id.btn_ouping_delete);
			tv_delete.setText("删除("+mDeleteCount+")");
		}
	}
	
	public boolean getSelectAllStatus() {
		return mSelectAllStatus;
	}
	
	/**
	 * Filters the adapter's current data by checked flag, so mAdapter must already be set.
	 */
	public List<Evaluations> getSelectedList(){
		List<Evaluations> list = new ArrayList<Evaluations>();
		for (Evaluations evaluations : mAdapter.getListData()) {
			if(evaluations.isChecked()){
				list.add(evaluations);
			}
		}
		return list;
	}

}
