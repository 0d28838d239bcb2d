/*
 * Lists each Province as one filter row showing its name, and highlights the row the user
 * selected. For every bound row, convert reads isFilterSelected and passes it to resetDrawble.
 * resetDrawble either applies the highlight colour with a check drawable on the right, or restores
 * black text with no drawable, so recycled rows always get one state or the other.
 * notifyDataChange copies a new province list into the adapter and refreshes.
 */
package com.zentator.chaping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zentator.chaping.R;
import com.zentator.chaping.jsonbean.Province;

import java.util.List;

public class ConProvinceFilterAdapter extends QuickAdapter<Province> {


    /**
     * Holds the text view of the row bound last; convert overwrites it for each item.
     */
    private TextView textView;

    public ConProvinceFilterAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public ConProvinceFilterAdapter(Context context, int layoutResId, List<Province> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Province item) {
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
        // The bounds are set to the minimum size because setCompoundDrawables shows no drawable
        // that lacks bounds.
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public void notifyDataChange(List<Province> provinces){
        data.clear();
        data.addAll(provinces);
        notifyDataSetChanged();
    }
}
