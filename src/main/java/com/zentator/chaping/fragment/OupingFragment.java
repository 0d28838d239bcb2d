/*
 * Hosts six child list pages in a ViewPager, with a label and an underline for each. Tapping a
 * label moves the pager, and onPageSelected records mSelectedItem and highlights the matching
 * label through filterArea. The edit button opens OupingDeleteActivity on the current index, and
 * when it returns, init rebuilds every child page and adapter and goes back to mSelectedItem.
 * Indexes 0 to 5 must stay consistent across initFragment, onPageSelected, onClick and the
 * subclasses' own mSelectedItem values.
 */
package com.zentator.chaping.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentator.chaping.R;
import com.zentator.chaping.activity.OupingDeleteActivity;
import com.zentator.chaping.adapter.OupingViewPagerAdapter;
import com.zentator.chaping.application.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class OupingFragment extends Fragment {
	
	private Context mContext = MyApplication.getInstance();
	
	@ViewInject(R.id.txt_chaping)
	private TextView txt_chaping;
	@ViewInject(R.id.txt_yiban)
	private TextView txt_yiban;
	@ViewInject(R.id.txt_haoping)
	private TextView txt_haoping;
	@ViewInject(R.id.txt_draft)
	private TextView txt_draft;//草稿箱
	@ViewInject(R.id.txt_shensu)
	private TextView txt_shensu;//申诉
	@ViewInject(R.id.txt_shoucang)
	private TextView txt_shoucang;//收藏
	@ViewInject(R.id.img_blue_line_chaping)
	private ImageView line_chaping;
	@ViewInject(R.id.img_blue_line_yiban)
	private ImageView line_yiban;
	@ViewInject(R.id.img_blue_line_haoping)
	private ImageView line_haoping;
	@ViewInject(R.id.img_blue_line_draft)
	private ImageView line_draft;
	@ViewInject(R.id.img_blue_line_shoucang)
	private ImageView line_shoucang;
	@ViewInject(R.id.img_blue_line_shensu)
	private ImageView line_shensu;
	@ViewInject(R.id.vp_ouping)
	private ViewPager vp ;
	@ViewInject(R.id.ouping_edit)
	private TextView tv_edit;// 编辑
	@ViewInject(R.id.cb_all_checked)
	private CheckBox cb_all_checked;// 全部选中
	@ViewInject(R.id.btn_ouping_delete)
	private Button btn_delete;// 删除
	@ViewInject(R.id.ouping_cancel)
	private Button obtn_cancel;// 取消

	/**
	 * List order defines pager positions, for example ShoucangFragment at 4 and ShensuFragment at
	 * 5.
	 */
	private List<Fragment> mFragments;
	private OupingViewPagerAdapter oupingViewPagerAdapter;
	private ChapingFragment chapingFragment;
	private YibanFragment yibanFragment;
	private HaopingFragment haopingFragment;
	private DraftFragment draftFragment;
	private ShoucangFragment shoucangFragment;
	private ShensuFragment shensuFragment;
	
	/**
	 * Changed only in onPageSelected and never reset by init, so a rebuild returns to the last
	 * shown page.
	 */
	private int mSelectedItem = 0;// 当前选择的item
	private boolean mIsDelete = false;// 删除模式
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ouping, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		initFragment();
		initListener();
		// Runs after initListener, so any page change this causes goes through onPageSelected and
		// updates the highlight.
		vp.setCurrentItem(mSelectedItem);
	}

	private void initFragment() {
		mFragments = new ArrayList<Fragment>();
		
		chapingFragment = new ChapingFragment();
		yibanFragment = new YibanFragment();
		haopingFragment = new HaopingFragment();
		draftFragment = new DraftFragment();
		shoucangFragment = new ShoucangFragment();
		shensuFragment = new ShensuFragment();
		
		mFragments.clear();
		mFragments.add(chapingFragment);
		mFragments.add(yibanFragment);
		mFragments.add(haopingFragment);
		mFragments.add(draftFragment);
		mFragments.add(shoucangFragment);
		mFragments.add(shensuFragment);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		oupingViewPagerAdapter = new OupingViewPagerAdapter(getChildFragmentManager(), mFragments);
		vp.setAdapter(oupingViewPagerAdapter);
	}

	private void initListener() {
		// A setter, so it replaces the previous listener; repeated init calls do not stack
		// listeners.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mSelectedItem = position;
				switch (position) {
				case 0:
					filterArea(txt_chaping, line_chaping);
					break;
				case 1:
					filterArea(txt_yiban, line_yiban);
					break;
				case 2:
					filterArea(txt_haoping, line_haoping);
					break;
				case 3:
					filterArea(txt_draft, line_draft);
					break;
				case 4:
					filterArea(txt_shoucang, line_shoucang);
					break;
				case 5:
					filterArea(txt_shensu, line_shensu);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
	}
	
	/**
	 * Clears all six labels to black and hides every underline, then highlights only the given
	 * pair, so exactly one tab looks selected.
	 */
	private void filterArea(TextView tv, ImageView v) {
		txt_chaping.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
		line_chaping.setVisibility(View.GONE);
		txt_yiban.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
		line_yiban.setVisibility(View.GONE);
		txt_haoping.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
		line_haoping.setVisibility(View.GONE);
		txt_draft.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
		line_draft.setVisibility(View.GONE);
		txt_shoucang.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
		line_shoucang.setVisibility(View.GONE);
		txt_shensu.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
		line_shensu.setVisibility(View.GONE);
		tv.setTextColor(mContext.getResources().getColor(R.color.titlt_blue_color));
		v.setVisibility(View.VISIBLE);
	}
	
	@OnClick({R.id.txt_chaping,R.id.txt_yiban,R.id.txt_haoping,R.id.txt_draft,R.id.txt_shoucang,
		R.id.txt_shensu,R.id.ouping_edit
	})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.txt_chaping:
			vp.setCurrentItem(0);
			break;
		case R.id.txt_yiban:
			vp.setCurrentItem(1);
			break;
		case R.id.txt_haoping:
			vp.setCurrentItem(2);
			break;
		case R.id.txt_draft://草稿箱
			vp.setCurrentItem(3);
			break;
		case R.id.txt_shoucang://收藏
			vp.setCurrentItem(4);
			break;
		case R.id.txt_shensu://申诉
			vp.setCurrentItem(5);
			break;
		case R.id.ouping_edit:
			Intent intent = new Intent(mContext, OupingDeleteActivity.class);
			// Passes the current page index so the delete screen can open on the same list.
			intent.putExtra("currentFragment", mSelectedItem);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code and builds new page instances, so the lists reload after a
		// delete.
		init();
	}
}
