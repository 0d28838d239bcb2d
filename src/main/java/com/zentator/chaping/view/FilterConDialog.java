/*
 * A bottom dialog through which the user picks a province, then a city, then an area, and which
 * reports the three choices through SelectLiveCityInf. All provinces and cities are requested once
 * when the dialog is built; the cities of a province are filtered locally, while the areas of a
 * city are fetched on each city pick. SELECT records which list the ListView shows, 0 for
 * provinces, 1 for cities, 2 for areas, and the item click listener reads it to decide what a tap
 * means. Each pick opens the next tab by calling performClick on its header, so onClick and the
 * item listener run as one chain.
 */
package com.zentator.chaping.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.LDDialog;

import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.adapter.ConCityFilterAdapter;
import com.zentator.chaping.adapter.ConFilterAdapter;
import com.zentator.chaping.adapter.ConProvinceFilterAdapter;
import com.zentator.chaping.jsonbean.City;
import com.zentator.chaping.jsonbean.ConFilterInfo;
import com.zentator.chaping.jsonbean.Province;
import com.zentator.chaping.jsonbean.ResponseGetAllCity;
import com.zentator.chaping.jsonbean.ResponseGetArea;
import com.zentator.chaping.utils.AreaComparator;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.ProvinceComparator;
import com.zentator.chaping.utils.ToastUtil;
import com.zentator.inf.SelectLiveCityInf;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class FilterConDialog extends LDDialog implements View.OnClickListener {
    /**
     * Created empty and handed to ConFilterAdapter; the area tab shows it as a placeholder while
     * no areas are loaded.
     */
    private List<ConFilterInfo> mData;
    private ImageView btnCancel;
    private TextView txtFilterProv;
    private TextView txtFilterCity;
    private TextView txtFilterArea;

    private TextView txtFilterDoor;
    private ImageView imgFilterProv;
    private ImageView imgFilterCity;
    private ImageView imgFilterArea;
    private ImageView imgFilterDoor;
    private ListView lvFilter;
    private Context context;
    private ConFilterAdapter mConFilterAdapter;
    private Gson mGson = new Gson();
    /**
     * Set and sorted by the all-city request; positions in the province tab index this list.
     */
    private List<Province> mProvinces;
    private ConProvinceFilterAdapter mConProvinceFilterAdapter;
    private String mProvinceName;
    private String mCityName;
    private String mAreaName;
    /**
     * Every city from the same request; each province pick filters it by PID into mCurrentCity.
     */
    private List<City> mAllCity;
    /**
     * Areas of the city picked last, sorted; set to null on each city pick until that city's
     * response arrives.
     */
    private List<City> mAreas;
    private List<City> mCurrentCity;
    private ProgressBar pb_con_filter;
    private ConCityFilterAdapter mConCityFilterAdapter;
    private ConCityFilterAdapter mConAreaFilterAdapter;
    /**
     * The IDs of the three picks, passed with their names to inf.success when an area is tapped.
     */
    private String mProvinceID;
    private String mCityID;
    private String mArearID;
    /**
     * Must be set with setInf before an area is tapped, since that tap calls success on it.
     */
    private SelectLiveCityInf inf;

    public FilterConDialog(Context context, int layout) {
        super(context, layout);
        this.context = context;
        mData = new ArrayList<>();
        // Views are looked up before the request starts, because its callbacks use the progress
        // bar and the ListView; listeners are attached after the lookups they need.
        initView();
        initProvData();
        initListener();

        mConFilterAdapter = new ConFilterAdapter(context, R.layout.item_con_filter, mData);

    }

    private void initView() {
        setDialogPosition(Gravity.BOTTOM, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        btnCancel = (ImageView) contentView.findViewById(R.id.btn_cancel);
        txtFilterProv = (TextView) contentView.findViewById(R.id.txt_con_filter_prov);
        txtFilterCity = (TextView) contentView.findViewById(R.id.txt_con_filter_city);
        txtFilterArea = (TextView) contentView.findViewById(R.id.txt_con_filter_area);

        txtFilterDoor = (TextView) contentView.findViewById(R.id.txt_con_filter_door);
        imgFilterProv = (ImageView) contentView.findViewById(R.id.img_con_filter_prov);
        imgFilterCity = (ImageView) contentView.findViewById(R.id.img_con_filter_city);
        imgFilterArea = (ImageView) contentView.findViewById(R.id.img_con_filter_area);
        imgFilterDoor = (ImageView) contentView.findViewById(R.id.img_con_filter_door);
        lvFilter = (ListView) contentView.findViewById(R.id.lv_con_filter);
        pb_con_filter = (ProgressBar) contentView.findViewById(R.id.pb);

    }

    private void initProvData() {

        pb_con_filter.setVisibility(View.VISIBLE);
        // The progress bar stays visible until the response is handled, in either branch or on
        // failure.
        HttpClientUtils.post("http://api.example/api/City/GetALLCity", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonString = new String(bytes);
                ResponseGetAllCity object = mGson.fromJson(jsonString, ResponseGetAllCity.class);
                // A code of "1" marks success; any other code hides the progress bar and shows the
                // server's message.
                if (object.getCode().equals("1")) {
                    mProvinces = object.getProvince();
                    mAllCity = object.getCity();
                    ProvinceComparator provinceComparator = new ProvinceComparator();
                    // Sorted before the adapter is built, so a tapped position maps to the same
                    // index in mProvinces.
                    Collections.sort(mProvinces, provinceComparator);
                    showProvince();
                } else {
                    pb_con_filter.setVisibility(View.GONE);
                    ToastUtil.makeText(context, object.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                pb_con_filter.setVisibility(View.GONE);
                ToastUtil.makeText(context, "请求网络数据失败，请稍后再试。");
            }
        });
    }

    private void showProvince() {
        // Later clicks on the province header reuse this adapter and refresh it instead of
        // building a new one.
        mConProvinceFilterAdapter = new ConProvinceFilterAdapter(context, R.layout.item_con_filter, mProvinces);
        lvFilter.setAdapter(mConProvinceFilterAdapter);
        pb_con_filter.setVisibility(View.GONE);
    }

    private void showArea() {
        // A new adapter over the current mAreas each time, replacing whatever the list showed.
        mConAreaFilterAdapter = new ConCityFilterAdapter(context, R.layout.item_con_filter, mAreas);
        lvFilter.setAdapter(mConAreaFilterAdapter);
    }

    private void initAreaData(final String cityID) {
        RequestParams params = new RequestParams();
        // Requests areas for one city with AreaType 0. Only the answer for the city picked last is
        // kept, and it is shown only while the area tab is.
        params.put("AreaType", 0);
        params.put("CityID", cityID);
        HttpClientUtils.post("http://api.example/api/City/GetArea", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonString = new String(bytes);
                ResponseGetArea object = mGson.fromJson(jsonString, ResponseGetArea.class);
                if (object.getCode().equals("1")) {
                    // E.g. the user taps city A, then city B before A's areas return: A's reply
                    // finds mCityID equal to B's ID and is dropped.
                    if (!cityID.equals(mCityID)) return;
                    mAreas = object.getArea();
                    AreaComparator areaComparator = new AreaComparator();
                    Collections.sort(mAreas, areaComparator);
                    // If the user has left the area tab, the sorted areas wait in mAreas and the
                    // area header's click shows them later.
                    if (SELECT == 2) showArea();
                } else {
                    ToastUtil.makeText(context, object.getMsg());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.makeText(context, "请求网络数据失败，请稍后再试。");
            }
        });
    }

    private int SELECT = 0;

    private void initListener() {
        btnCancel.setOnClickListener(this);
        txtFilterProv.setOnClickListener(this);
        txtFilterCity.setOnClickListener(this);
        txtFilterArea.setOnClickListener(this);
        txtFilterDoor.setOnClickListener(this);
        lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the list behind the current tab's adapter, which is why each
                // list is sorted before display.
                switch (SELECT) {
                    case 0:
                        // All flags are cleared first so only the tapped province is marked for
                        // the adapter to draw.
                        for (Province province : mProvinces) {
                            province.setFilterSelected(false);
                        }
                        mProvinces.get(position).setFilterSelected(true);
                        mProvinceName = mProvinces.get(position).getName();
                        mProvinceID = mProvinces.get(position).getID();
                        txtFilterProv.setText(mProvinceName);
                        txtFilterCity.setVisibility(View.VISIBLE);

                        String provinceID = mProvinces.get(position).getID();
                        // Rebuilt as a new list on each province pick from mAllCity, keeping the
                        // cities whose PID equals the chosen province's ID.
                        mCurrentCity = new ArrayList<>();
                        for (City city : mAllCity) {
                            if (city.getPID().equals(provinceID)) {
                                mCurrentCity.add(city);
                            }
                        }
                        // performClick runs onClick at once, which shows mCurrentCity and sets
                        // SELECT to 1 before this listener returns.
                        txtFilterCity.performClick();  //出现城市选择列表
                        break;
                    case 1:
                        for (City city : mCurrentCity) {
                            city.setFilterSelected(false);
                        }
                        mCurrentCity.get(position).setFilterSelected(true);
                        mCityName = mCurrentCity.get(position).getName();
                        mCityID = mCurrentCity.get(position).getID();
                        txtFilterCity.setText(mCityName);
                        // Cleared so the area tab cannot show the previous city's areas while the
                        // new request is pending.
                        mAreas = null;
                        initAreaData(mCityID); //获取城市的区域列表
                        txtFilterArea.setVisibility(View.VISIBLE);
                        // mAreas was just cleared, so the area header shows the placeholder list;
                        // showArea swaps in the real areas when they arrive while SELECT is still
                        // 2.
                        txtFilterArea.performClick();  //出现区域选择列表
                        break;
                    case 2:
                        mAreaName = mAreas.get(position).getName();
                        mArearID = mAreas.get(position).getID();
                        txtFilterArea.setText(mAreaName);
                        // Province and city come from the earlier picks; the dialog closes only
                        // after the callback returns.
                        inf.success(mProvinceID, mProvinceName, mCityID, mCityName, mArearID, mAreaName);
                        ldDialog.dismiss();
                        break;
                    default:
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab header highlights itself, puts its list into the ListView and sets SELECT so
        // item taps act on that list.
        switch (view.getId()) {
            case R.id.btn_cancel:
                ldDialog.dismiss();
                break;
            case R.id.txt_con_filter_prov:
                filterArea(txtFilterProv, R.color.colorContactFilter, imgFilterProv);
                if (mConProvinceFilterAdapter == null) {
                    // Created here only if showProvince has not run yet; otherwise the existing
                    // adapter is given mProvinces again.
                    mConProvinceFilterAdapter = new ConProvinceFilterAdapter(context, R.layout.item_con_filter, mProvinces);
                } else {
                    mConProvinceFilterAdapter.notifyDataChange(mProvinces);
                }
                lvFilter.setAdapter(mConProvinceFilterAdapter);
                SELECT = 0;
                break;
            case R.id.txt_con_filter_city:
                filterArea(txtFilterCity, R.color.colorContactFilter, imgFilterCity);
                if (mConCityFilterAdapter == null) {
                    // Built on the first city tab, then given each province's new mCurrentCity
                    // list, since that list is replaced rather than changed in place.
                    mConCityFilterAdapter = new ConCityFilterAdapter(context, R.layout.item_con_filter, mCurrentCity);
                } else {
                    mConCityFilterAdapter.notifyDataChange(mCurrentCity);
                }
                lvFilter.setAdapter(mConCityFilterAdapter);
                SELECT = 1;
                break;
            case R.id.txt_con_filter_area:
                filterArea(txtFilterArea, R.color.colorContactFilter, imgFilterArea);
                if (mConFilterAdapter == null) {
                    mConFilterAdapter = new ConFilterAdapter(context, R.layout.item_con_filter, mData);
                } else {
                    mConFilterAdapter.notifyDataChange(mData);
                }
                // The loaded areas of the picked city are shown again; before they arrive a new
                // adapter over mData is shown here, not mConFilterAdapter, until showArea replaces it.
                if (mAreas != null) {
                    showArea();
                } else {
                    lvFilter.setAdapter(new ConFilterAdapter(context, R.layout.item_con_filter, mData));
                }
                SELECT = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Resets all four headers to black with their marker images hidden, then colours the given
     * header and shows its image, so only one tab looks active.
     */
    private void filterArea(TextView tv, int colorID, ImageView img) {
        //先重置原来的状态
        txtFilterProv.setTextColor(context.getResources().getColor(R.color.colorBlack));
        imgFilterProv.setVisibility(View.GONE);
        txtFilterCity.setTextColor(context.getResources().getColor(R.color.colorBlack));
        imgFilterCity.setVisibility(View.GONE);
        txtFilterArea.setTextColor(context.getResources().getColor(R.color.colorBlack));
        imgFilterArea.setVisibility(View.GONE);
        txtFilterDoor.setTextColor(context.getResources().getColor(R.color.colorBlack));
        imgFilterDoor.setVisibility(View.GONE);
        // 被选择的改变
        tv.setTextColor(context.getResources().getColor(colorID));
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the province, city and area IDs and names when the user taps an area.
     */
    public void setInf(SelectLiveCityInf inf) {
        this.inf = inf;
    }
}
