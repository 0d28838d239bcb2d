/*
 * Batch-delete screen for six categories of the user's evaluations, shown as pages in a ViewPager.
 * Each page has a header text with a blue underline. Changing pages restyles the header, clears
 * every fragment's selection and unchecks "select all". The checkbox applies only to the visible
 * page's fragment. Delete reads the selected items from the current fragment and joins their IDs
 * with "|". It posts them with the token and user ID to an endpoint chosen by page. On server code
 * 1 it returns RESULT_OK with the page index. The page indices 0–5 must mean the same category in
 * mFragments, every switch and filterArea's callers.
 */
package com.zentator.chaping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentator.chaping.R;
import com.zentator.chaping.adapter.OupingViewPagerAdapter;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.fragment.ChapingDeleteFragment;
import com.zentator.chaping.fragment.DraftDeleteFragment;
import com.zentator.chaping.fragment.HaopingDeleteFragment;
import com.zentator.chaping.fragment.ShensuDeleteFragment;
import com.zentator.chaping.fragment.ShoucangDeleteFragment;
import com.zentator.chaping.fragment.YibanDeleteFragment;
import com.zentator.chaping.jsonbean.Evaluations;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 评判删除页面
 * 
 */
public class OupingDeleteActivity extends FragmentActivity {
	
	@ViewInject(R.id.ouping_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.txt_chaping)
	private TextView txt_chaping;
	@ViewInject(R.id.img_blue_line_chaping)
	private ImageView line_chaping;
	@ViewInject(R.id.txt_yiban)
	private TextView txt_yiban;
	@ViewInject(R.id.img_blue_line_yiban)
	private ImageView line_yiban;
	@ViewInject(R.id.txt_haoping)
	private TextView txt_haoping;
	@ViewInject(R.id.img_blue_line_haoping)
	private ImageView line_haoping;
	@ViewInject(R.id.txt_draft)
	private TextView txt_draft;
	@ViewInject(R.id.img_blue_line_draft)
	private ImageView line_draft;
	@ViewInject(R.id.txt_shoucang)
	private TextView txt_shoucang;
	@ViewInject(R.id.img_blue_line_shoucang)
	private ImageView line_shoucang;
	@ViewInject(R.id.txt_shensu)
	private TextView txt_shensu;
	@ViewInject(R.id.img_blue_line_shensu)
	private ImageView line_shensu;
	@ViewInject(R.id.btn_ouping_delete)
	private Button btn_delete;
	@ViewInject(R.id.vp_ouping_delete)
	private ViewPager vp;
	/**
	 * Insertion order fixes the page index: 0 chaping, 1 yiban, 2 haoping, 3 draft, 4 shoucang, 5
	 * shensu.
	 */
	private List<Fragment> mFragments;
	private Context mContext = OupingDeleteActivity.this;
	// fragment
	private ChapingDeleteFragment chapingDFG;
	private YibanDeleteFragment yibanDFG;
	private HaopingDeleteFragment haopingDFG;
	private DraftDeleteFragment draftDFG;
	private ShoucangDeleteFragment shoucangDFG;
	private ShensuDeleteFragment shensuDFG;
	
	@ViewInject(R.id.cb_all_checked)
	private CheckBox cb_all_checked;	// 全选
	
	/**
	 * Starts from the intent, follows onPageSelected, and is returned to the caller after a
	 * successful delete.
	 */
	private int mSelectedItem = 0;	// 当前显示的fragment
	private int mDeleteCount = 0;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ouping_delete);
		ViewUtils.inject(this);	// 注入view和事件

		// The caller picks the starting page with the "currentFragment" extra; 0 when absent.
		mSelectedItem = getIntent().getIntExtra("currentFragment", 0); // 默认0，查评
		// The adapter must be set before vp.setCurrentItem. The listener is registered before the
		// selection so that a start page other than 0 restyles the header and resets the
		// selections.
		initFragment();
		initListener();
		
		// 选中指定fragment
		vp.setCurrentItem(mSelectedItem);
	}
	
	/**
	 * 初始化评判fragment
	 */
	private void initFragment() {
		mFragments = new ArrayList<Fragment>();
		
		chapingDFG = new ChapingDeleteFragment();
		yibanDFG = new YibanDeleteFragment();
		haopingDFG = new HaopingDeleteFragment();
		draftDFG = new DraftDeleteFragment();
		shoucangDFG = new ShoucangDeleteFragment();
		shensuDFG = new ShensuDeleteFragment();
		
		// 添加fragment
		mFragments.add(chapingDFG);
		mFragments.add(yibanDFG);
		mFragments.add(haopingDFG);
		mFragments.add(draftDFG);
		mFragments.add(shoucangDFG);
		mFragments.add(shensuDFG);
		
		// 添加适配器
		vp.setAdapter(new OupingViewPagerAdapter(getSupportFragmentManager(), mFragments));
	}
	
	/**
	 * 设置页面监听
	 */
	private void initListener(){
		// 滑动监听
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// 改变当前fragment的所有状态
				chapingDFG.selectOrCancelAll(false);
				yibanDFG.selectOrCancelAll(false);
				haopingDFG.selectOrCancelAll(false);
				draftDFG.selectOrCancelAll(false);
				shoucangDFG.selectOrCancelAll(false);
				shensuDFG.selectOrCancelAll(false);
				cb_all_checked.setChecked(false);
				
				// 设置当前滑动的item
				mSelectedItem = position;
				
				switch (position) {
				case 0:
					// 查评
					filterArea(txt_chaping, line_chaping);
					break;
				case 1:
					// 一般
					filterArea(txt_yiban, line_yiban);
					break;	
				case 2:
					// 好评
					filterArea(txt_haoping, line_haoping);
					break;
				case 3:
					// 草稿
					filterArea(txt_draft, line_draft);
					break;
				case 4:
					// 收藏
					filterArea(txt_shoucang, line_shoucang);
					break;
				case 5:
					// 申诉
					filterArea(txt_shensu, line_shensu);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// An OnClickListener, not a checked-change listener, so the programmatic setChecked(false)
		// in onPageSelected does not trigger selectOrCancelAll.
		cb_all_checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当前页面
				int currentItem = vp.getCurrentItem();
				switch (currentItem) {
				case 0:	// 查评
					// By the time onClick runs, isChecked already holds the state after the tap,
					// so one tap selects or clears the whole page.
					chapingDFG.selectOrCancelAll(cb_all_checked.isChecked());
					break;
				case 1:	// 一般
					yibanDFG.selectOrCancelAll(cb_all_checked.isChecked());
					break;
				case 2:	// 好评
					haopingDFG.selectOrCancelAll(cb_all_checked.isChecked());
					break;
				case 3:	// 草稿
					draftDFG.selectOrCancelAll(cb_all_checked.isChecked());
					break;
				case 4:	// 收藏
					shoucangDFG.selectOrCancelAll(cb_all_checked.isChecked());
					break;
				case 5:	// 申诉
					shensuDFG.selectOrCancelAll(cb_all_checked.isChecked());
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 筛选区域颜色
	 * @param text	文本控件
	 * @param line 	蓝线
	 */
	private void filterArea(TextView text, ImageView line){
		// 设置字体颜色
		txt_chaping.setTextColor(mContext.getResources().getColor(R.color.colorBlack));	// 黑色
		line_chaping.setVisibility(View.GONE);
		
		txt_yiban.setTextColor(mContext.getResources().getColor(R.color.colorBlack));	// 黑色
		line_yiban.setVisibility(View.GONE);
		
		txt_haoping.setTextColor(mContext.getResources().getColor(R.color.colorBlack));	// 黑色
		line_haoping.setVisibility(View.GONE);
		
		txt_draft.setTextColor(mContext.getResources().getColor(R.color.colorBlack));	// 黑色
		line_draft.setVisibility(View.GONE);
		
		txt_shoucang.setTextColor(mContext.getResources().getColor(R.color.colorBlack));	// 黑色
		line_shoucang.setVisibility(View.GONE);
		
		txt_shensu.setTextColor(mContext.getResources().getColor(R.color.colorBlack));	// 黑色
		line_shensu.setVisibility(View.GONE);
		
		// 设置条目样式
		text.setTextColor(mContext.getResources().getColor(R.color.titlt_blue_color));	// 蓝色
		
		// 显示蓝线
		line.setVisibility(View.VISIBLE);
	}
	
	@OnClick({ R.id.ouping_cancel, R.id.txt_chaping, R.id.txt_yiban, R.id.txt_haoping,
		R.id.txt_draft, R.id.txt_shoucang, R.id.txt_shensu, R.id.btn_ouping_delete })
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ouping_cancel:	// 取消
			// Cancel also returns RESULT_OK, but with no intent, so the caller gets no
			// mSelectedItem extra.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.txt_chaping:	// 查评页面
			// Header taps only move the pager; restyling and the selection reset happen in
			// onPageSelected.
			vp.setCurrentItem(0);
			break;
		case R.id.txt_yiban:	// 一般页面
			vp.setCurrentItem(1);
			break;
		case R.id.txt_haoping:	// 好评页面
			vp.setCurrentItem(2);
			break;
		case R.id.txt_draft:	// 草稿页面
			vp.setCurrentItem(3);
			break;
		case R.id.txt_shoucang:	// 收藏页面
			vp.setCurrentItem(4);
			break;
		case R.id.txt_shensu:	// 申诉页面
			vp.setCurrentItem(5);
			break;
		case R.id.btn_ouping_delete:	// 删除按钮
			delete();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 删除
	 */
	private void delete(){
		// The page chooses both the source list and the endpoint; pages 0–2 share one endpoint and
		// differ only in which fragment supplies the IDs.
		int currentItem = vp.getCurrentItem();
		List<Evaluations> selectedList = null;	// 选中条目的集合
		String url = "";
		switch (currentItem) {
		case 0:	// 查评
			selectedList = chapingDFG.getSelectedList();
			url = "https://server.example/api/Evaluations/DeleteEvaluations";
			break;
		case 1:	// 一般
			selectedList = yibanDFG.getSelectedList();
			url = "https://server.example/api/Evaluations/DeleteEvaluations";
			break;
		case 2:	// 好评
			selectedList = haopingDFG.getSelectedList();
			url = "https://server.example/api/Evaluations/DeleteEvaluations";
			break;
		case 3:	// 我的草稿
			selectedList = draftDFG.getSelectedList();
			url = "https://server.example/api/Evaluations/DelMyDraft";
			break;
		case 4:	// 我的收藏
			selectedList = shoucangDFG.getSelectedList();
			url = "https://server.example/api/Collect/DeleteIDSCollect";
			break;
		case 5:	// 我的申诉
			selectedList = shensuDFG.getSelectedList();
			url = "https://server.example/api/Report/DeleteReport";
			break;
		default:
			break;
		}

		// 批量删除/删除(请求的参数以“|”分割)
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < selectedList.size(); i++) {
			// 只有一条数据
			if (selectedList.size() == 1) {
				builder.append(selectedList.get(i).getID());
				break;
			}
			// 当i的值为最后一个时，不需要拼接“|”
			if (i != selectedList.size()-1){
				builder.append(selectedList.get(i).getID() + "|");
			}else{
				builder.append(selectedList.get(i).getID());
			}
			
		}
		
		RequestParams params = new RequestParams();
		params.put("Token", MyApplication.Token);
		params.put("UsersID", MyApplication.UserInfo.getID());	// 用户ID
		// The parameter name depends on the endpoint: drafts use EvaluationsID, reports use
		// Reports, and pages 0–2 and collections use EvaluationsIDS.
		if (currentItem == 3) {
			params.put("EvaluationsID", builder.toString());	// 删除多个草稿时用，多个id以|分割
		}else if(currentItem == 5){
			params.put("Reports", builder.toString());	// 删除多个申诉
		}else{
			params.put("EvaluationsIDS", builder.toString());	// 多个id以|分割
		}
		
		// Final copies so the anonymous response handler can log the request values.
		final String ids = builder.toString();
		final String tempUrl = url;
		HttpClientUtils.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Log.e("删除-url", tempUrl);
				Log.e("删除-参数UsersID", MyApplication.UserInfo.getID());
				Log.e("删除-参数EvaluationsIDS", ids);
				Log.e("删除-result", result);
				ToastUtil.showToast(mContext, JsonUtils.getMsg(result));
				// Only code 1 closes the screen and returns the current page index. Any other code
				// just shows the server message and leaves the selection in place.
				if (JsonUtils.getIntCode(result) == 1){
					Intent intent = new Intent();
					intent.putExtra("mSelectedItem", mSelectedItem);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure shows a generic toast and keeps the screen and selection, so
				// the user can retry.
				ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");
			}
		});
	}
	
	
	
}
