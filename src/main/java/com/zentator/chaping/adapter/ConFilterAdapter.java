/*
 * Shows each ConFilterInfo as one filter row labelled with its area, and marks the row whose
 * isFilterSelected is true. convert hands the flag to resetDrawble, which sets the highlight
 * colour and a right-hand check drawable for a selected row, or black text and no drawable for the
 * rest, so reused rows lose any stale mark. notifyDataChange swaps in a new list of entries and
 * redraws.
 */
package com.zentator.chaping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zentator.chaping.R;
import com.zentator.chaping.jsonbean.ConFilterInfo;

import java.util.List;

public class ConFilterAdapter extends QuickAdapter<ConFilterInfo> {


    private TextView textView;

    public ConFilterAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public ConFilterAdapter(Context context, int layoutResId, List<ConFilterInfo> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ConFilterInfo item) {
        textView = helper.getView(R.id.txt_contact_filter);
        resetDrawble(item.isFilterSelected(), helper, R.id.txt_contact_filter, textView);
        helper.setText(R.id.txt_contact_filter, item.getArea());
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
        // Without these bounds, setCompoundDrawables would show nothing, because it uses the
        // drawable's bounds as they are.
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public void notifyDataChange(List<ConFilterInfo> conFilterInfos){
        // The inherited data list is cleared and refilled, so the adapter keeps its own list
        // object; later changes to the passed list are not seen until this is called again.
        data.clear();
        data.addAll(conFilterInfos);
        notifyDataSetChanged();
    }

}
