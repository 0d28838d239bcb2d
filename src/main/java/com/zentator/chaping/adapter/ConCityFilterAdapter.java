/*
 * Binds each City to one filter row of a QuickAdapter list, showing the city's name and marking
 * the selected one. convert reads isFilterSelected for each item and passes it to resetDrawble.
 * resetDrawble gives a selected row the highlight colour and a right-hand check drawable, and
 * gives other rows black text and no drawable, so a recycled row keeps no earlier mark.
 * notifyDataChange replaces the whole city list and redraws.
 */
package com.zentator.chaping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zentator.chaping.R;
import com.zentator.chaping.jsonbean.City;

import java.util.List;

public class ConCityFilterAdapter extends QuickAdapter<City> {


    private TextView textView;

    public ConCityFilterAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public ConCityFilterAdapter(Context context, int layoutResId, List<City> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, City item) {
        textView = helper.getView(R.id.txt_contact_filter);
        resetDrawble(item.isFilterSelected(), helper, R.id.txt_contact_filter, textView);
        helper.setText(R.id.txt_contact_filter, item.getName());
    }


    public void resetDrawble(boolean isSelected, BaseAdapterHelper helper, int tvId, TextView tv) {

        if (isSelected) {
            helper.setTextColorRes(tvId, R.color.colorContactFilter);
            tv.setCompoundDrawables(null, null, obtainDrawable(R.drawable.search_con_filter_selected), null);
        } else {
            helper.setTextColorRes(tvId, R.color.colorBlack);
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    private Drawable obtainDrawable(int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // here to the drawable's minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public void notifyDataChange(List<City> citys) {
        data.clear();
        data.addAll(citys);
        notifyDataSetChanged();
    }

}
