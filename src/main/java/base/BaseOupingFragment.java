/*
 * Shows the user's own evaluations, drafts, collected items or reports in a pull-to-refresh list,
 * paging through them from the server. onCreateView wires the list, labels and listeners, then
 * starts the first load 300 ms later. Both pull gestures and that first load go through loadDatas,
 * whose response handler rebuilds or extends the shared lists and adapter. For tabs 0–2 it then
 * filters rows by EvaluationType on the client. A load-more only appends to the lists and adapter
 * from the last successful refresh, so a refresh must have completed for the current tab first.
 */
package base;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentator.chaping.R;
import com.zentator.chaping.activity.CommentDetailActivity;
import com.zentator.chaping.activity.DraftDetailActivity;
import com.zentator.chaping.adapter.OupingAdapter;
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

public class BaseOupingFragment extends Fragment {
	/**
	 * Application-wide context, used for inflating, toasts and intents instead of the hosting
	 * activity.
	 */
	protected Context mContext = MyApplication.getInstance();
	protected PullToRefreshListView lv;
	/**
	 * Tab index as documented on loadDatas (0–5); it decides both the request parameters and which
	 * detail screen a row click opens.
	 */
	protected int mSelectedItem = 0;
	/**
	 * Page number last requested: reset to 1 on refresh, incremented for load-more, and rolled
	 * back when a load-more fails.
	 */
	protected int Page;
	/**
	 * Every row received so far for the current tab, unfiltered; its size is compared with the
	 * server total to decide whether more pages exist.
	 */
	protected List<Evaluations> mTotalList;
	/**
	 * Rows of mTotalList that match the current tab's EvaluationType; it is only filled and shown
	 * for tabs 0–2.
	 */
	protected List<Evaluations> mFilterList;
	protected OupingAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=View.inflate(mContext, R.layout.base_ouping_fragment, null);
		initView(view);
		initBaseFragment();
		initData();
		initListen();
		// Posts one delayed message that shows the refresh indicator and loads page 1 for the
		// current tab, 300 ms after the view is created.
		new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				lv.setRefreshing();
				loadDatas(true, mSelectedItem);
				return true;
			}
		}).sendEmptyMessageDelayed(0, 300);
		return view;
	}

	private void initView(View view) {
		lv = (PullToRefreshListView) view.findViewById(R.id.lv_base_ouping);
		
	}
	
	/**
	 * Empty hook, run after the list is found and before listeners are attached, so overrides can
	 * already use lv.
	 */
	protected void initBaseFragment() {
		
	}

	private void initData() {
		
		init();
		lv.setScrollingWhileRefreshingEnabled(true);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scroll offset means the header was pulled, which gives a refresh. Any
				// other pull loads the next page, unless nothing has loaded yet (mTotalList null),
				// which forces a refresh.
				loadDatas(lv.getScrollY()<0 || mTotalList == null, mSelectedItem);
				
			}
		});
	}
	private void initListen(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one because position counts the list's header row, so the first data
				// row arrives as position 1.
				Evaluations evaluation = mAdapter.getListData().get(position-1);
				// Drafts (tab 3) open an editable detail screen that gets the whole object and a
				// result callback; every other tab opens the comment detail by ID.
				if (mSelectedItem!=3) {
					Intent intent=new Intent(mContext, CommentDetailActivity.class);
					intent.putExtra("Evaluations_ID", evaluation.getID());
					Log.e("mylog", "开启评价详情界面");
					Log.e("mylog_跳转", evaluation.getID());
					startActivity(intent);
				}else {
					Intent intent=new Intent(mContext, DraftDetailActivity.class);
					intent.putExtra("Evaluation", evaluation);
					startActivityForResult(intent, 0);
					Log.e("mylog_跳转", "开启草稿详情界面");
				}
			}
		});
	}
	/**
	 * 设置刷新时的显示标签信息 
	 */
	private void init() {
		ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在拼命刷新中...");// 刷新时
		startLabels.setReleaseLabel("释放刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在拼命加载中...");// 加载时
		endLabels.setReleaseLabel("释放加载...");// 上拉达到一定距离时，显示的提示
	}
	
	/**
	 * load数据
	 * @param reflush true：从第一页重新加载，false：加载下一页
	 * @param currentItem: 用户选择的标签index，0~2：EvaluationType为1~3的评价，3：草稿，4：收藏，5：举报
	 */
	public void loadDatas(final boolean reflush, int currentItem) {
		// Stores the tab so the asynchronous response below filters for the tab that was
		// requested.
		mSelectedItem =  currentItem;
		// Example: with Page at 2, load-more requests 3 and refresh requests 1; a failed load-more
		// puts it back to 2, so the next pull asks for 3 again.
		if(reflush){
			Page = 1;
		}else {
			Page++;
		}
		
		RequestParams params = new RequestParams();
		params.put("Page", Page+"");
		params.put("Token", MyApplication.Token);
		params.put("UsersID", MyApplication.UserInfo.getID());
		String url = "";
		// Tabs 0–3 call the same endpoint and differ only in EvaluationType and state; collects
		// and reports use their own endpoints without those fields. Any other index leaves url
		// empty.
		switch (mSelectedItem) {
		case 0:
			url = "https://server.example/api/Evaluations/MyEvaluationsList";
			params.put("EvaluationType", 1);
			params.put("state", 1);
			Log.e("mylog_偶评", "EvaluationType:1");
			Log.e("mylog_偶评", "state:1");
			break;
		case 1:
			url = "https://server.example/api/Evaluations/MyEvaluationsList";
			params.put("EvaluationType", 2);
			params.put("state", 1);
			Log.e("mylog_偶评", "EvaluationType:2");
			Log.e("mylog_偶评", "state:1");
			break;
		case 2:
			url = "https://server.example/api/Evaluations/MyEvaluationsList";
			params.put("EvaluationType", 3);
			params.put("state", 1);
			Log.e("mylog_偶评", "EvaluationType:3");
			Log.e("mylog_偶评", "state:1");
			break;
		case 3:
			url = "https://server.example/api/Evaluations/MyEvaluationsList";
			params.put("EvaluationType", 0);
			params.put("state", 9);
			Log.e("mylog_偶评", "EvaluationType:0");
			Log.e("mylog_偶评", "state:9");
			break;
		case 4:
			url = "https://server.example/api/Collect/MyCollectList";
			break;
		case 5:
			url = "https://server.example/api/Report/MyReportList";
			break;
		default:
			break;
		}
		
		Log.e("mylog_偶评", "Page:"+Page);
		Log.e("mylog_偶评", "UsersID:"+MyApplication.UserInfo.getID());
		Log.e("mylog_偶评", "Page:"+Page);
		// The callbacks below use reflush from this call and read mSelectedItem at the time they
		// run.
		HttpClientUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Stops the refresh indicator whether or not the request succeeded.
				lv.onRefreshComplete();
				// Only a load-more advanced Page, so only then is it undone; a failed refresh
				// keeps Page at 1.
				if(!reflush){
					Page--;
				}
				if (responseBody != null) {
					Log.e("mylog_偶评", new String(responseBody));
				}
				ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");
				
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				lv.onRefreshComplete();
				final String result = new String(responseBody);
				Log.e("mylog_偶评", result);
				// A code of 0 only shows the server's message, leaving lists, adapter and pull
				// mode as they were.
				if(JsonUtils.getIntCode(result)==0){
					ToastUtil.makeText(mContext, JsonUtils.getMsg(result));
				}else {
					ResponseEvaluations object = new Gson().fromJson(result, ResponseEvaluations.class);
					// A refresh replaces both lists and creates a new adapter for the selected
					// tab.
					if(reflush){
						mTotalList = object.getList();
						mFilterList = new ArrayList<Evaluations>();
						/**
						 * 过滤出符合条件的list
						 */
						if(mSelectedItem==0){
							// Example for tab 0: rows with types 1, 2, 1 give a filtered list of
							// two rows, while mTotalList keeps all three.
							for (Evaluations evaluations : mTotalList) {
								if (evaluations.getEvaluationType()==1) {
									mFilterList.add(evaluations);
								}
							}
							mAdapter = new OupingAdapter(mContext, mFilterList, mSelectedItem);
						}else if (mSelectedItem==1) {
							for (Evaluations evaluations : mTotalList) {
								if (evaluations.getEvaluationType()==2) {
									mFilterList.add(evaluations);
								}
							}
							mAdapter = new OupingAdapter(mContext, mFilterList, mSelectedItem);
						}else if (mSelectedItem==2) {
							for (Evaluations evaluations : mTotalList) {
								if (evaluations.getEvaluationType()==3) {
									mFilterList.add(evaluations);
								}
							}
							mAdapter = new OupingAdapter(mContext, mFilterList, mSelectedItem);
						}else if (mSelectedItem==3||mSelectedItem==4||mSelectedItem==5) {
							mAdapter = new OupingAdapter(mContext, mTotalList, mSelectedItem);
						}
						lv.setAdapter(mAdapter);
					}else {
						/**
						 * 过滤出符合条件的list
						 */
						List<Evaluations> nextList = object.getList(); 
						// Load-more appends the raw page to mTotalList, adds only its matching
						// rows to mFilterList, and pushes the grown list to the existing adapter.
						mTotalList.addAll(nextList);
						if(mSelectedItem==0){
							for (Evaluations evaluations : nextList) {
								if (evaluations.getEvaluationType()==1) {
									mFilterList.add(evaluations);
								}
							}
							mAdapter.notifyDataChange(mFilterList);
						}else if (mSelectedItem==1) {
							for (Evaluations evaluations : nextList) {
								if (evaluations.getEvaluationType()==2) {
									mFilterList.add(evaluations);
								}
							}
							mAdapter.notifyDataChange(mFilterList);
						}else if (mSelectedItem==2) {
							for (Evaluations evaluations : nextList) {
								if (evaluations.getEvaluationType()==3) {
									mFilterList.add(evaluations);
								}
							}
							mAdapter.notifyDataChange(mFilterList);
						}else if (mSelectedItem==3||mSelectedItem==4||mSelectedItem==5) {
							mAdapter.notifyDataChange(mTotalList);
						}
					}
					
					// Counts unfiltered rows against the server total. With Total 25 and 20 rows
					// loaded, both pulls stay enabled; once a page brings the count to 25, only
					// pull-to-refresh remains.
					if (mTotalList.size()==object.getTotal()) {
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
				
				
			}
		});
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs; the result from the draft detail screen does not trigger a reload.
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("mylog", "偶评Fragment的onActivityResult方法被执行了~~~");
	}
}
