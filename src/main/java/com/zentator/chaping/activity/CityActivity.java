/*
 * Shows a city picker. The city list is fetched from the server, sorted, and shown in a ListView
 * below a header row holding the located city, which a one-shot location request may update. A
 * search box filters the list by name or by pinyin prefix, and the side letter bar jumps to the
 * first city for a letter. Tapping a row, or the header, returns that city's name and ID as the
 * activity result; tapping a list row also writes them into MyApplication. The network callback
 * passes the loaded list to the main thread through handler, which builds the adapter and hides
 * the progress bar.
 */
package com.zentator.chaping.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.City;
import com.zentator.chaping.jsonbean.ResponseGetCity;
import com.zentator.chaping.utils.CityListComparator;
import com.zentator.chaping.utils.PinyinComparator;
import com.zentator.chaping.utils.ToastUtil;
import com.zentator.chaping.view.ClearEditText;
import com.zentator.chaping.view.SiderBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主页城市Activity
 * 
 */
public class CityActivity extends Activity implements SiderBar.OnTouchingLetterChangedListener {

	/**
	 * The application context, not this activity, is used for inflating the header and for the
	 * location client.
	 */
	private Context mContext = MyApplication.getInstance();
	/** 定位城市TextView */
	private TextView tv_locating_city;

	// 进度条
	@ViewInject(R.id.progressbar)
	private ProgressBar mProgressBar;
	// 侧边栏
	@ViewInject(R.id.city_side_bar)
	private SiderBar siderBar;
	// 显示当前字母位置的标志TextView
	@ViewInject(R.id.dialog)
	private TextView dialog;

	/** 搜索框 */
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;

	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator = new PinyinComparator();

	/** 城市列表适配器 */
	private MyAdapter myAdapter;
	/** 城市列表数据源 */
	private List<City> mAllCityList;
	/** 当期定位城市 */
	private String mCityName;
	/** 当期定位城市ID */
	private String mCityID;

	/** 城市列表ListView */
	@ViewInject(R.id.lv_city_list)
	private ListView listDatas;

	// 声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	// 声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;
	// 声明定位回调监听器
	public AMapLocationListener mLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// 定位失败时保留原来的城市
			if (amapLocation.getErrorCode() != 0) return;
			// 定位成功回调信息，设置相关消息
			// 获取城市名字并保存到临时变量和全局变量中
			String city = amapLocation.getCity();
			// The city found by location updates the header text, the MyApplication globals and
			// the local fields, so a later tap on the header returns this city instead of the one
			// passed in.
			tv_locating_city.setText(city);

			MyApplication.CityName = city;
			mCityName = city;

			// The ID is looked up by exact name match in the loaded list. If location answers
			// before the list arrives, or the name is not in it, the ID becomes an empty string.
			String cityID = getCityIDFromCityName(city);
			MyApplication.CityID = cityID;
			mCityID = cityID;

		}
	};

	/**
	 * 用于匹配城市名字和ID
	 * 
	 * @param cityName 城市名字
	 * @return 对应的城市ID，找不到或城市列表尚未加载时为空字符串
	 */
	private String getCityIDFromCityName(String cityName) {
		String cityID = "";
		if (mAllCityList != null) for (City city : mAllCityList) {
			if (city.getName().equals(cityName)) {
				cityID = city.getID();
				break;
			}
		}
		return cityID;

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// what 0 means the list loaded: the adapter is built from mAllCityList. what 1, sent
			// on failure or on a non-"1" code, only reaches the progress-bar line below, so any
			// existing list stays as it was.
			switch (msg.what) {

			case 0:

				myAdapter = new MyAdapter(mAllCityList);
				listDatas.setAdapter(myAdapter);
				break;

			}
			// 结束圆形进度条
			mProgressBar.setVisibility(View.INVISIBLE);
		}

	};

	// 用于判断ListView的首字母是否相同
	private StringBuffer buffer = new StringBuffer();
	// 保存相同首字母的第一个位置的城市名字
	private List<String> firstList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_city_list);

		ViewUtils.inject(this);

		// 取出悬浮的SearchHeader
		View searchHeader = View.inflate(mContext, R.layout.activity_home_city_search, null);
		tv_locating_city = (TextView) searchHeader.findViewById(R.id.index_city_item_searchcity);

		// The city passed in by the caller is the starting value of the header and of the result
		// that is returned when the header is tapped.
		mCityName = getIntent().getStringExtra("cityName");
		mCityID = getIntent().getStringExtra("cityID");
		tv_locating_city.setText(mCityName);

		// 开始定位
		locating();

		// 显示后悬浮
		listDatas.addHeaderView(searchHeader);

		getCityList();

		siderBar.setTextView(dialog);
		siderBar.setOnTouchingLetterChangedListener(this);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 开始定位
	 */
	private void locating() {
		// The client is created for a single fix. onDestroy stops it and releases it.
		mLocationClient = new AMapLocationClient(mContext);
		// 设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);

		mLocationOption = new AMapLocationClientOption();

		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置是否返回最新的地址信息
		mLocationOption.setOnceLocationLatest(true);

		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);

		// 启动定位
		mLocationClient.startLocation();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr 输入框中的值
	 */
	private void filterData(String filterStr) {
		// 城市列表尚未加载
		if (myAdapter == null) return;
		// Used only when the adapter exists, that is, after the list has loaded, since it reads
		// mAllCityList.
		List<City> filterDateList = new ArrayList<City>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses the full list itself, so the sort below reorders mAllCityList
			// in place.
			filterDateList = mAllCityList;
		} else {
			filterDateList.clear();
			for (City sortModel : mAllCityList) {
				String name = sortModel.getName();
				// A city matches if its name contains the query anywhere, or its pinyin starts
				// with the lower-cased query. For example, "bei" matches a city whose pinyin
				// starts with "bei", whatever its name.
				if (name.indexOf(filterStr) != -1 || sortModel.getPhoneticize().startsWith(filterStr.toLowerCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// updateListView also resets the first-letter bookkeeping, so the letter headers are
		// worked out again for the new list.
		myAdapter.updateListView(filterDateList);
	}

	// 获得城市数据
	public void getCityList() {
		// 进度条
		mProgressBar.setVisibility(View.VISIBLE);

		// Each call makes a new client with a 5000 ms timeout. Pressing refresh again sends
		// another request and replaces the list when it answers.
		HttpUtils httpUtils = new HttpUtils(5000);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/api/City/GetCity", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");

				handler.sendEmptyMessage(1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 解析数据
				String data = responseInfo.result;
				Gson gson = new Gson();
				ResponseGetCity dataFromJson = gson.fromJson(data, ResponseGetCity.class);

				// 获取当前城市列表
				if (dataFromJson.getCode().equals("1")) {
					mAllCityList = dataFromJson.getCity();

					CityListComparator comparator = new CityListComparator();
					// 根据a-z进行排序
					Collections.sort(mAllCityList, comparator);

					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}

			}
		});

	}

	@OnClick({ R.id.iv_back_city_list, R.id.index_city_flushcity })
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.iv_back_city_list:
			hideInputMethod();
			finish();
			break;

		// 当前定位
		case R.id.index_city_flushcity:

			// 重新请求数据
			getCityList();
			break;

		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInputMethod() {
		// Hides the keyboard only if some view has focus, since the window token comes from the
		// focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 对listview设置点击事件
	@OnItemClick(R.id.lv_city_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 如果当前点击的不是HeaderView控件
		if (position >= 1) // HeaderView会占用第一个item，所以要-1
		{
			Intent intent = new Intent();
			// List positions count the header, so subtract one to index the adapter. For example,
			// tapping position 3 returns adapter item 2.
			City city = (City) myAdapter.getItem(position - 1);

			MyApplication.CityID = city.getID();
			MyApplication.CityName = city.getName();

			intent.putExtra("cityID", city.getID());
			intent.putExtra("cityName", city.getName());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Position 0 is the header, which returns whatever mCityName and mCityID hold, either
			// as passed in or as updated by location. MyApplication is left unchanged here.
			Intent intent = new Intent();
			intent.putExtra("cityName", mCityName);
			intent.putExtra("cityID", mCityID);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置，HeaderView占用第一个位置
		int index = findIndex(mAllCityList, s);
		// The index is shifted past the header rows. For example, if "B" first appears at index 5,
		// with one header the list scrolls to position 6. A letter with no city leaves the list
		// where it is.
		if (index != -1) listDatas.setSelection(index + listDatas.getHeaderViewsCount());

	}

	/**
	 * 根据主页城市字符获取开头处
	 * 
	 * @param list 城市列表
	 * @param str 首字母
	 * @return 首次出现的位置，找不到时为-1
	 */
	public int findIndex(List<City> list, String str) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				City city = list.get(i);
				// This expects each city to have a non-empty pinyin, since substring(0, 1) needs
				// at least one character. It searches mAllCityList, not the filtered adapter list.
				String name = city.getPhoneticize().substring(0, 1).toUpperCase();
				if (str.equals(name)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 主页城市ListView数据适配器
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		// 主页城市数据源
		private List<City> listAdapter = null;

		public MyAdapter(List<City> list) {
			this.listAdapter = list;
		}

		public void updateListView(List<City> list) {
			this.listAdapter = list;
			// 新列表重新记录每个字母的第一个城市
			buffer.setLength(0);
			firstList.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return listAdapter.size();
		}

		@Override
		public Object getItem(int position) {

			City city = listAdapter.get(position);
			return city;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		@SuppressLint("DefaultLocale")
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			if (convertView == null) {
				holder = new Holder();
				// Rows are inflated once and reused. The Holder stored in the tag keeps the two
				// TextViews, so recycled rows skip the lookups.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_city_list_item, null);

				ViewUtils.inject(holder, convertView);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			City city = listAdapter.get(position);
			// 获取首字母
			String sortKey = city.getPhoneticize().substring(0, 1).toUpperCase();
			// 保存城市名字
			String cityName = city.getName();
			// The first row rendered for a new letter claims it. For example, with rows "anqing",
			// "anshan", "beijing": row 0 adds "A" and shows it, row 1 finds "A" already taken and
			// hides its header, and row 2 adds "B". The result depends on render order, so rows
			// first drawn while scrolling up can claim a letter.
			if (buffer.indexOf(sortKey) == -1) {
				buffer.append(sortKey);
				firstList.add(cityName);
			}
			// 如果包含名字就显示key
			if (firstList.contains(cityName)) {
				holder.keySort.setText(sortKey);
				holder.keySort.setVisibility(View.VISIBLE);
			} else {
				holder.keySort.setVisibility(View.GONE);
			}

			holder.cityName.setText(cityName);

			// 让焦点升高
			holder.keySort.setOnClickListener(null);

			return convertView;
		}

	}

	/**
	 * 主页城市Item控件绑定
	 * 
	 */
	public class Holder {

		/** city name */
		@ViewInject(R.id.city_list_item_name)
		public TextView cityName;

		/** sort */
		@ViewInject(R.id.city_list_item_sort)
		public TextView keySort;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != mLocationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的， 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			mLocationClient.stopLocation();
			// stopLocation and then onDestroy release the client created in locating(). This runs
			// only if locating() set it.
			mLocationClient.onDestroy();
		}

	}

}
