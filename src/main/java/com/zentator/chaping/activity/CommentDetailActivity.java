/*
 * Shows one evaluation fetched by the ID passed in the launching Intent, and lets a logged-in
 * viewer bookmark it or file a complaint about it. onCreate wires the title bar, then loadData
 * posts the ID. On a success code, the parsed response fills the header view (initData), and the
 * list shows one row per photo path. Bookmark state lives in mIsCollect and complaint state in
 * mIsReport; click handlers read them, and request callbacks update them. A complaint already
 * filed is fetched by getComplainContent and shown through the handler as a read-only dialog.
 */
package com.zentator.chaping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.ResponseOneEvaluation;
import com.zentator.chaping.jsonbean.ResponseStringData;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 评价详情
 */
public class CommentDetailActivity extends Activity implements OnClickListener {
	@ViewInject(R.id.comment_type)
	private TextView tv_comment_type;
	@ViewInject(R.id.detail_star1)
	private ImageView iv_star1;
	@ViewInject(R.id.detail_star2)
	private ImageView iv_star2;
	@ViewInject(R.id.detail_star3)
	private ImageView iv_star3;
	@ViewInject(R.id.detail_star4)
	private ImageView iv_star4;
	@ViewInject(R.id.detail_star5)
	private ImageView iv_star5;
	@ViewInject(R.id.detail_score)
	private TextView tv_score;

	@ViewInject(R.id.iv_top_big)
	private ImageView iv_top_big;

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	@ViewInject(R.id.details_title)
	private TextView tv_title; // 评价标题
	@ViewInject(R.id.details_phone)
	private TextView tv_phone; // 对象手机号
	@ViewInject(R.id.tv_web_address)
	private TextView tv_web_address; // URL
	@ViewInject(R.id.detail_location)
	private TextView tv_location; // 地址

	@ViewInject(R.id.tv_zhengjian_type)
	private TextView tv_zhengjian_type; // 证件类型
	@ViewInject(R.id.tv_zhengjian_num_person)
	private TextView tv_zhengjian_num_person; // 证件号
	@ViewInject(R.id.tv_zhengjian_num_company)
	private TextView tv_zhengjian_num_company; // 营业证号
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark; // 备注
	@ViewInject(R.id.detail_content)
	private TextView tv_content; // 内容

	@ViewInject(R.id.ll_point_container)
	private LinearLayout ll_point_container;

	private View mHeaderView;
	/**
	 * Indexed by the server's credential code minus one, so code 1 maps to the first entry.
	 */
	String[] mCredentialTypes = { "身份证", "工作证", "其他证" }; // 证件类型内容
	/**
	 * Indexed by the evaluation type minus one: 1, 2 and 3 select the first, second and third
	 * label.
	 */
	String[] mEvaluationTypes = { "差评", "一般", "好评" }; // 评价类型内容
	private ListView lv;
	@ViewInject(R.id.comment_detail_collect)
	private ImageView iv_collect;
	@ViewInject(R.id.comment_detail_complain)
	private ImageView iv_complain;
	/**
	 * Title-bar buttons found in the activity layout; their backgrounds show the bookmark and
	 * complaint state.
	 */
	private TextView tv_collect;
	private TextView tv_complain;
	private RequestParams mParams;
	private String mEvaluationsID;
	private String[] mPhotoPaths;
	private ArrayList<ImageView> imageViewList;
	private int lastEnablePoint = 0;
	private ResponseOneEvaluation mOneEvaluation;
	private ResponseOneEvaluation.Data mData;
	private Context mContext = MyApplication.getInstance();
	private int mIsCollect; // 1代表已收藏，0代表未收藏
	private boolean mIsReport; // 是否已申诉
	private String myComplainTxt; // 我的申诉内容
	private HashMap<String, String> map = new HashMap<String, String>();
	@ViewInject(R.id.ll_area_person)
	private LinearLayout ll_area_person; // 个人信息所在区域
	@ViewInject(R.id.ll_area_company)
	private LinearLayout ll_area_company; // 公司信息所在区域
	private String mSUrl;
	private String[] mTypeName = { "行为/习惯", "公司/商家", "产品/其他" }; // 评价类型名称
	/**
	 * Receives the message sent by getComplainContent and ignores its contents; it reuses the
	 * complaint dialog layout in read-only form to show myComplainTxt.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 已发送过申诉
			final AlertDialog.Builder builder = new Builder(CommentDetailActivity.this);
			final AlertDialog dialog = builder.create();
			final View view = View.inflate(CommentDetailActivity.this,
					R.layout.dialog_complain, null);
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();
			TextView tv_cancel = (TextView) view.findViewById(R.id.complain_cancel);// 取消按钮
			TextView tv_submit = (TextView) view.findViewById(R.id.complain_submit); // 提交按钮
			TextView tv_complain = (TextView) view.findViewById(R.id.tv_complain); // 我的申诉内容：
			EditText et_content = (EditText) view
					.findViewById(R.id.et_complain_content); // 申诉内容
			// The cancel button is hidden and the submit button is relabelled, so the only button
			// just closes the dialog.
			tv_cancel.setVisibility(View.GONE);
			tv_complain.setText("我的申诉内容：");
			tv_submit.setText("取消");
			et_content.setText(myComplainTxt);
			// Turning off both focus modes makes the text non-editable, and a tap on it closes the
			// dialog instead.
			et_content.setFocusable(false);
			et_content.setFocusableInTouchMode(false);
			et_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			tv_submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		// Fields must be injected from the header before loadData runs, because initData writes
		// straight into them.
		mHeaderView = View.inflate(this, R.layout.header_comment_details, null);
		ViewUtils.inject(this, mHeaderView);
		// Key under which the caller passes the evaluation ID; it is reused by every request this
		// screen sends.
		mEvaluationsID = getIntent().getStringExtra("Evaluations_ID");
		Log.e("mylog_详情页_获取到的ID", mEvaluationsID);
		initTitleView();
		loadData();
	}

	/**
	 * 请求数据
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("Token", MyApplication.Token);
		params.put("EvaluationsID", mEvaluationsID);
		// Anonymous viewers send an empty UsersID, which still lets the server return the
		// evaluation without per-user bookmark or complaint flags tied to an account.
		if(MyApplication.UserInfo==null){
			params.put("UsersID", "");
		}else{
			params.put("UsersID", MyApplication.UserInfo.getID());

		}
		Log.e("mylog_获取评价详情页-参数", "EvaluationsID:" + mEvaluationsID);
		if(MyApplication.UserInfo==null){
			Log.e("mylog_获取评价详情页-参数", "UsersID:");

		}else{
			Log.e("mylog_获取评价详情页-参数", "UsersID:" + MyApplication.UserInfo.getID());
		}
		HttpClientUtils.post("https://service.example/api/Evaluations/GetEvaluations", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);
				Log.e("mylog_获取评价详情页-成功", result);
				// Only code 1 is treated as success; any other code shows the server's message and
				// leaves the list empty.
				int intCode = JsonUtils.getIntCode(result);
				if (intCode == 1) {
					mOneEvaluation = new Gson().fromJson(result, ResponseOneEvaluation.class);
					mData = mOneEvaluation.getData();
					// initData needs mOneEvaluation set first, and it must fill mPhotoPaths before
					// the adapter reads its length.
					initData();
					// The header is added before setAdapter, because older ListView versions
					// reject addHeaderView once an adapter is set.
					lv.addHeaderView(mHeaderView);
					lv.setAdapter(new MyAdapter());
				} else {
					ToastUtil.showToast(mContext, JsonUtils.getMsg(result));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The body can be null on a connection failure, so it is logged as an empty string
				// in that case.
				Log.e("mylog_获取评价详情页-失败", responseBody == null ? "" : new String(responseBody));
				ToastUtil.makeText(mContext, "请求数据失败");
			}
		});
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleView() {
		// Runs before loadData, so lv and the two action buttons exist when the response callback
		// uses them.
		lv = (ListView) findViewById(R.id.lv_details);
		TextView tv_back = (TextView) findViewById(R.id.back_comment_detail);
		tv_collect = (TextView) findViewById(R.id.comment_detail_collect);
		tv_complain = (TextView) findViewById(R.id.comment_detail_complain);
		// 添加点击事件
		tv_back.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_complain.setOnClickListener(this);

	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mData = mOneEvaluation.getData();
		// 1 means bookmarked; any other value is drawn as not bookmarked.
		mIsCollect = mOneEvaluation.getIsCollect();
		if(mIsCollect==1){
			// 已收藏
			tv_collect.setBackgroundResource(R.drawable.collect_pressed);
		}else{
			// 未收藏
			tv_collect.setBackgroundResource(R.drawable.collect_normal);
		}
		mIsReport = mOneEvaluation.getIsReport();
		if(mIsReport){
			// 已申诉
			tv_complain.setBackgroundResource(R.drawable.complain_pressed);
		}else{
			// 未申诉
			tv_complain.setBackgroundResource(R.drawable.complain_normal);

		}
		// 自己登录, 并且id相同时,隐藏
		if(MyApplication.UserInfo!=null && MyApplication.UserInfo.getID().equals(mData.getUsersID())){
			// 隐藏
			tv_collect.setVisibility(View.GONE);
			tv_complain.setVisibility(View.GONE);
		}else{
			// 添加点击事件
			tv_collect.setOnClickListener(this);
			// Listeners are set again only for other users' evaluations; when the logged-in user
			// wrote this one, both buttons are hidden above and clicks cannot reach them.
			tv_complain.setOnClickListener(this);
		}
		tv_title.setText("对象名称：" + mData.getTitle());
		tv_phone.setText("联系电话：" + mData.getTelephone());
		// The type name chooses which detail block appears: personal credentials, company website
		// and licence number, or a remark for products; other names show none of these.
		if (mOneEvaluation.getTypeName().equals("行为/习惯")) {
			// 个人
			ll_area_person.setVisibility(View.VISIBLE);
			// A credential code of 0 means none was given; otherwise it is 1-based, so code 2
			// shows the second credential label.
			if (mData.getCredentials() == 0) {
				tv_zhengjian_type.setText("证件类型：无");
			} else {
				tv_zhengjian_type.setText("证件类型：" + mCredentialTypes[mData.getCredentials() - 1]);
			}
			tv_zhengjian_num_person.setText("证件号码：" + mData.getCredentialsNumber());
			tv_phone.setVisibility(View.VISIBLE);
		} else if (mOneEvaluation.getTypeName().equals("公司/商家")) {
			// 公司
			ll_area_company.setVisibility(View.VISIBLE);
			tv_web_address.setText("网址：" + mData.getWebsite());
			tv_zhengjian_num_company.setText("证件号码：" + mData.getCredentialsNumber());
			tv_phone.setVisibility(View.VISIBLE);
		} else if (mOneEvaluation.getTypeName().equals("产品/其他")) {
			// 产品
			tv_remark.setVisibility(View.VISIBLE);
			tv_remark.setText("备注：" + mData.getRemark());
		}
		// The evaluation type must be 1 to 3, or the label lookup goes out of range.
		tv_comment_type.setText(mEvaluationTypes[mData.getEvaluationType() - 1]);
		// For negative and positive reviews, the star count is the absolute score, so a score of
		// -3 lights three negative stars and shows "(-3分)"; the magnitude must not exceed the five
		// star views.
		int score = mData.getScore();
		// 星星
		ImageView iv_stars[] = { iv_star1, iv_star2, iv_star3, iv_star4, iv_star5 };
		switch (mData.getEvaluationType()) {
		case 1:
			// 差评
			tv_comment_type.setTextColor(getResources().getColor(R.color.chaping_type));
			for (int i = 0; i < Math.abs(score); i++) {
				iv_stars[i].setBackgroundResource(R.drawable.ouping_star_chaping);
				iv_stars[i].setVisibility(View.VISIBLE);
			}
			tv_score.setText("(" + score + "分)");
			tv_score.setVisibility(View.VISIBLE);
			tv_score.setTextColor(getResources().getColor(R.color.chaping_type));
			break;
		case 2:
			// 一般
			for (int i = 0; i < iv_stars.length; i++) {
				// A neutral review shows no stars and no score.
				iv_stars[i].setVisibility(View.GONE);
			}
			tv_comment_type.setTextColor(getResources().getColor(R.color.yiban_type));
			tv_score.setVisibility(View.GONE);
			break;
		case 3:
			// 好评
			tv_comment_type.setTextColor(getResources().getColor(R.color.haoping_type));
			for (int i = 0; i < Math.abs(score); i++) {
				iv_stars[i].setBackgroundResource(R.drawable.ouping_star_haoping);
				iv_stars[i].setVisibility(View.VISIBLE);
			}
			tv_score.setText("(" + score + "分)");
			tv_score.setVisibility(View.VISIBLE);
			tv_score.setTextColor(getResources().getColor(R.color.haoping_type));
			break;
		default:
			break;
		}
		// 位置
		tv_location.setText(mData.getCity());
		// 内容
		tv_content.setText(mData.getContent());

		// 图片
		mPhotoPaths = mData.getPhoto().split("\\|");
		// mPhotoPaths holds the photo field split on a literal bar, escaped because split takes a
		// regex; for example, "a.jpg|b.jpg" gives two paths. The first path also fills the large
		// top image.
		Glide.with(mContext).load(mPhotoPaths[0])
		.error(R.drawable.iv_chaping_load_error_big)
		.placeholder(R.drawable.iv_chaping_load_error_big)
		.into(iv_top_big);
		
	}
	

	/**
	 * Initialises ShareSDK, then opens the one-click share sheet filled with fixed title link,
	 * text, comment and site values.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题链接
		oks.setTitleUrl("http://sharesdk.cn");
		// 分享文本
		oks.setText("分享文本");
		// 对这条分享的评论
		oks.setComment("我是测试评论文本");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		// Only the IDs listed here react; the back button finishes the screen.
		switch (v.getId()) {
		case R.id.back_comment_detail:
			finish();
			break;
		// 申诉
		case R.id.comment_detail_complain:
			// 判断是否登陆
			if (MyApplication.UserInfo == null) {
				// 跳转到登陆
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				// Anonymous users are sent to login and this screen is closed, so they return to a
				// fresh copy after signing in.
				startActivity(intent);
				finish();
			} else {
				// 已登陆
				if (mIsReport) {
					// 显示已申诉的内容
					getComplainContent();
				} else {
					// 显示申诉框
					showComplainDialog();
				}
			}
			break;

		case R.id.comment_detail_collect:
			// 判断是否登陆
			if (MyApplication.UserInfo == null) {
				// 跳转到登陆
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 已登陆
				if (mIsCollect == 1) {
					// 已收藏,取消收藏
					cancelCollect();
					// The flag flips as soon as the request is sent; the failure callback flips it
					// back, while the icon changes only on success.
					mIsCollect = 0;
				} else {
					// 添加收藏
					addCollect();
					mIsCollect = 1;
				}

			}

			break;
		}

	}
	/**
	 * 添加收藏
	 */
	private void addCollect() {
		// Sends the bookmark request for the current evaluation; it is only reached when UserInfo
		// is non-null.
		RequestParams params = new RequestParams();
		params.put("Token", MyApplication.Token);
		params.put("EvaluationsID", mEvaluationsID);
		params.put("UsersID", MyApplication.UserInfo.getID());
		Log.e("mylog_收藏-参数", "UsersID:" + MyApplication.UserInfo.getID());
		Log.e("mylog_收藏-参数", "EvaluationsID:" + mEvaluationsID);
		HttpClientUtils.post("https://service.example/api/Collect/AddCollect", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString = new String(responseBody);
				Log.e("mylog-收藏-成功", jsonString);
				ResponseStringData object = new Gson().fromJson(jsonString, ResponseStringData.class);
				// 成功
				ToastUtil.makeText(mContext, object.getMsg());
				// On any HTTP success the icon turns to bookmarked, whatever message the server
				// returns.
				tv_collect.setBackgroundResource(R.drawable.collect_pressed);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("mylog-收藏-失败", responseBody == null ? "" : new String(responseBody));
				ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");
				// Undoes the early flip done in onClick, so the next tap tries to add the bookmark
				// again.
				mIsCollect = 0;
			}
		});
		
	}
	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		// Mirror of addCollect against the delete endpoint; it is also only reached with a
		// logged-in user.
		RequestParams params = new RequestParams();
		params.put("Token", MyApplication.Token);
		params.put("EvaluationsID", mEvaluationsID);
		params.put("UsersID", MyApplication.UserInfo.getID());
		Log.e("mylog_取消收藏-参数", "UsersID:" + MyApplication.UserInfo.getID());
		Log.e("mylog_取消收藏-参数", "EvaluationsID:" + mEvaluationsID);
		HttpClientUtils.post("https://service.example/api/Collect/DeleteCollect", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString = new String(responseBody);
				Log.e("mylog-取消收藏-成功", jsonString);
				ResponseStringData object = new Gson().fromJson(jsonString, ResponseStringData.class);
				// 成功
				ToastUtil.makeText(mContext, object.getMsg());
				// On any HTTP success the icon returns to the not-bookmarked state.
				tv_collect.setBackgroundResource(R.drawable.collect_normal);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("mylog-取消收藏-失败", responseBody == null ? "" : new String(responseBody));
				ToastUtil.makeText(mContext, "请求数据失败");
				// Restores the bookmarked flag that onClick cleared before the request.
				mIsCollect = 1;
			}
		});
	}
	/**
	 * 显示申诉框
	 */
	private void showComplainDialog() {
		// Builds the editable complaint dialog; it stays open until the server accepts the
		// complaint or the user cancels.
		final AlertDialog.Builder builder = new Builder(this);
		final AlertDialog dialog = builder.create();
		final View view = View.inflate(this, R.layout.dialog_complain, null);
		// Zero spacing lets the custom layout fill the dialog without the default margins.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		TextView tv_complain_cancel = (TextView) view.findViewById(R.id.complain_cancel);
		TextView tv_complain_submit = (TextView) view.findViewById(R.id.complain_submit);
		final EditText et_complain_content = (EditText) view.findViewById(R.id.et_complain_content);
		
		// 监听
		tv_complain_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_complain_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Text is trimmed first, so input made only of spaces counts as empty and is
				// refused without a request.
				String complainContent = et_complain_content.getText().toString().trim();
				if(TextUtils.isEmpty(complainContent)){
					ToastUtil.makeText(mContext, "内容不能为空");
				}else{
					// 请求网络，发送申诉
					RequestParams params = new RequestParams();
					params.put("Token", MyApplication.Token);
					params.put("UsersID", MyApplication.UserInfo.getID());
					// Uses the loaded record's ID, so this requires loadData to have succeeded,
					// which is also what makes the complaint button reachable.
					params.put("EvaluationsID",mData.getID());
					params.put("Content", complainContent);
					Log.e("mylog_提交申诉-参数", "UsersID:" + MyApplication.UserInfo.getID());
					Log.e("mylog_提交申诉-参数", "EvaluationsID:" + mEvaluationsID);
					Log.e("mylog_提交申诉-参数", "Content:" + complainContent);
					HttpClientUtils.post("https://service.example/api/Report/AddReport",params,new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							// The server message is shown whatever the code; only code 1 closes
							// the dialog and marks the evaluation as complained.
							ToastUtil.showToast(mContext, JsonUtils.getMsg(result)); 
							int intCode = JsonUtils.getIntCode(result);
							if(intCode==1){
								Log.e("mylog_提交申诉-成功", new String(responseBody));
								dialog.dismiss();
								mIsReport = true;
								tv_complain.setBackgroundResource(R.drawable.complain_pressed);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtil.showToast(mContext, "请求网络数据失败，请稍后再试。");
						}
						
					});
				}
				
			}
		});
	}

	/**
	 * 获取我的申诉内容
	 */
	public void getComplainContent(){
		// Asks the server for the complaint this user already filed; only code 1 shows it, and
		// other codes show nothing.
		RequestParams params = new RequestParams();
		params.put("Token", MyApplication.Token);
		params.put("UsersID", MyApplication.UserInfo.getID());
		params.put("EvaluationsID", mData.getID());
		HttpClientUtils.post("https://service.example/api/Report/ReportInfo",params,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				int intCode = JsonUtils.getIntCode(result);
				if(intCode==1){
					// Stored before the message is sent, because the handler reads this field when
					// it builds the dialog.
					myComplainTxt = JsonUtils.getData(result);
					Log.e("申诉过的内容", result);
					handler.sendEmptyMessage(0);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showToast(mContext, "请求网络数据失败，请稍后再试。");
			}
		});
		
	}
	/**
	 * Lists every photo path, including the first one already shown in the header, with one image
	 * per row.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Relies on mPhotoPaths being set by initData, which happens before this adapter is
			// attached.
			return mPhotoPaths.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built from the position alone, so the item and item ID values are never
			// consulted here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// Recycled rows keep their holder in the view tag, which avoids another findViewById
			// call for each row.
			if(convertView==null){
				convertView = View.inflate(mContext, R.layout.listview_item_details_imageview, null);
				holder = new MyHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_lv_item);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			// An empty path, such as the middle entry from "a.jpg||b.jpg", gets the small default
			// image instead of a network load.
			if(!TextUtils.isEmpty(mPhotoPaths[position])){
				// 网络加载其他图片
				Picasso
				.with(mContext)
				.load(mPhotoPaths[position])
				.placeholder(R.drawable.iv_chaping_load_error_big)
				.into(holder.iv);
			}else{
				// 路径为空时显示默认图片
				Picasso
				.with(mContext)
				.load(R.drawable.iv_chaping_error_small)
				.placeholder(R.drawable.ic_loading)
				.into(holder.iv);
			}

			return convertView;
		}

		/**
		 * Caches the row's image view for reuse through the view tag.
		 */
		public class MyHolder{
			ImageView iv;
		}
	}
}
