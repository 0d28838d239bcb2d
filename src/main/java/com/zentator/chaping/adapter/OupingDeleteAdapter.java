/*
 * Binds rows the same way as the plain evaluation list, plus a checkbox on each row for choosing
 * evaluations to delete. The checked state lives on each Evaluations object: getView copies
 * isChecked into the row's checkbox, selectOrCancelAll writes one value to every item and redraws,
 * and getSelectedList gathers the checked items into a new list. Photos, stars, score and label
 * follow the same rules as in OupingAdapter, using its own holder class that maps the _delete view
 * ids.
 */
package com.zentator.chaping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentator.chaping.R;
import com.zentator.chaping.jsonbean.Evaluations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OupingDeleteAdapter extends BaseAdapter {
    private List<Evaluations> mListDatas;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime; getView reads it for each row to show or hide the user
     * name view.
     */
    private boolean mHaveUserName;
	private int mSelectedItem;
    public OupingDeleteAdapter(Context context, List<Evaluations> listDatas,int selectedItem) {
        super();
        this.mContext = context;
        this.mListDatas = listDatas;
		this.mSelectedItem = selectedItem;
		//selectedItem 为 4 或 5 时显示用户名
		if(selectedItem == 4||selectedItem == 5 ){
			mHaveUserName = true;
		}else{
			mHaveUserName = false;
		}
    }

    /**
     * Swaps in the caller's list as it is, so checked flags already set on its items carry over
     * into the checkboxes on redraw.
     */
    public void notifyDataChange(List<Evaluations> listDatas) {
        this.mListDatas = listDatas;
        notifyDataSetChanged();
    }
    
    public List<Evaluations> getListData() {
        return mListDatas;
    }

    @Override
    public int getCount() {
        // A null list means no rows; getItem, getView, selectOrCancelAll and getSelectedList still
        // dereference the list, so they need it set.
        return mListDatas == null ? 0 : mListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Reuses convertView when given, taking its holder from the tag; otherwise inflates the
    	// delete row layout and injects a new holder.
    	OupingDeleteHolder holder;
    	 if (convertView == null) {
             holder = new OupingDeleteHolder();
             convertView = LayoutInflater.from(parent.getContext()).inflate(
                     R.layout.listview_item_ouping_delete, null);
             ViewUtils.inject(holder, convertView);
             convertView.setTag(holder);
         } else {
             holder = (OupingDeleteHolder) convertView.getTag();
         }
         
         Evaluations evaluations = mListDatas.get(position);
         String photoPath = evaluations.getPhoto();
         // For example, "a.jpg|b.jpg|" splits to a.jpg and b.jpg because String.split drops
         // trailing empty parts, while "" leaves one empty part that clears the large photo and
         // shows one placeholder thumbnail.
         String[] smallPhotoPath = photoPath.split("\\|");
         
         ImageView[] cp = {holder.commentPhoto1,holder.commentPhoto2,holder.commentPhoto3,holder.commentPhoto4,holder.commentPhoto5,};
         if(!TextUtils.isEmpty(smallPhotoPath[0])){
             Glide.with(mContext).load(smallPhotoPath[0]).placeholder(R.drawable.iv_chaping_error_small).into(holder.bigPhoto);
	        
         }else{
         	Glide.clear(holder.bigPhoto);
         	holder.bigPhoto.setBackgroundResource(R.drawable.iv_chaping_error_small);
         }
         
         // Reset before filling, so a recycled row shows no thumbnails left from an earlier item.
         for(int i=0;i<cp.length;i++){
        	 cp[i].setVisibility(View.GONE);
         }
         // Part i fills thumbnail i; parts past the fifth are not shown. An empty part still shows
         // its slot with the placeholder.
         for(int i=0;i<smallPhotoPath.length && i<cp.length;i++){
        	 String string = smallPhotoPath[i];
        	 ImageView iv = cp[i];
         	 if(!TextUtils.isEmpty(string)){
         	     Glide.with(mContext).load(string).placeholder(R.drawable.iv_chaping_error_small).into(iv);
         	 }else{
         		 Glide.with(mContext).load(R.drawable.iv_chaping_error_small).into(iv);
         	 }
         	iv.setVisibility(View.VISIBLE);
         }
         // Set on every bind from the item's own flag, so a recycled checkbox never carries the
         // previous row's tick.
         holder.cb_delete.setChecked(evaluations.isChecked());
         
         if(mHaveUserName){
         	holder.userName.setVisibility(View.VISIBLE);
 			holder.userName.setText(evaluations.getUserName());
         }else{
         	holder.userName.setVisibility(View.GONE);
         }
         int evaluationType = evaluations.getEvaluationType();//评价类型：1表示差评，2表示一般，3表示好评
             
         int  score = evaluations.getScore();//得分
             
         ImageView[] stars = {holder.star1,holder.star2,holder.star3,holder.star4,holder.star5};
         // Stars, type label and score are redrawn on each bind by judgeEvaluationType.
         judgeEvaluationType(holder, evaluationType, score, stars);
         
         holder.location.setText(evaluations.getCity());
         holder.commentTitle.setText(evaluations.getTitle());
         holder.commentDes.setText(evaluations.getContent());
         holder.commentTime.setText(evaluations.getCreateTime());
         return convertView;
	}
    
    /**
     * 判断评价类型，并显示相应的内容。
     * @param holder 不同类中的内部类实例
     * @param evaluationType 评价类型
     * @param score 得分
     * @param stars 星星控件
     */
    private void judgeEvaluationType(OupingDeleteHolder holder,int evaluationType, int score,
			ImageView[] stars) {
    	// Hides all five stars first; the cases below then show only the ones the score needs.
    	for (int i = 0; i < 5; i++) {
        	stars[i].setVisibility(View.GONE);// 设置所有星星不可见
        }
		switch (evaluationType) {
        case 1:// 差评
        	holder.commentType.setText("差评");
        	holder.commentType.setTextColor(mContext.getResources().getColor(R.color.chaping_type));
            // Lights the absolute score's worth of stars from the first, so a score of -2 lights
            // stars 0 and 1 and shows (-2分); the score must stay within -5 to 5 for the five star
            // views.
            for(int i=0; i<Math.abs(score); i++){
            	stars[i].setBackgroundResource(R.drawable.ouping_star_chaping);
            	stars[i].setVisibility(View.VISIBLE);
            } 
            holder.commentScore.setText("("+score+"分)");
            holder.commentScore.setVisibility(View.VISIBLE);
            holder.commentScore.setTextColor(mContext.getResources().getColor(R.color.chaping_type));
            
            break;
        case 2:// 一般
        	for(int i=0;i<stars.length;i++){
            	stars[i].setVisibility(View.GONE);
            }
        	holder.commentType.setText("一般");
        	holder.commentType.setTextColor(mContext.getResources().getColor(R.color.yiban_type));
        	// Neutral reviews hide the score text and leave all stars hidden.
        	holder.commentScore.setVisibility(View.GONE);
        	
            break;
        case 3:// 好评
        	holder.commentType.setText("好评");
        	holder.commentType.setTextColor(mContext.getResources().getColor(R.color.haoping_type));
        	// Same star rule as the negative case but with the positive star drawable, so a score
        	// of 4 lights stars 0 to 3.
        	for(  int j = 0; j<Math.abs( score);j++){
            	stars[j].setBackgroundResource(R.drawable.ouping_star_haoping);
            	stars[j].setVisibility(View.VISIBLE);
            } 
        	holder.commentScore.setText("("+score+"分)");
        	holder.commentScore.setVisibility(View.VISIBLE);
        	holder.commentScore.setTextColor(mContext.getResources().getColor(R.color.haoping_type));
            break;

        default:
            break;
        }
	}

	//item的复选框全选或全不选
    public void selectOrCancelAll(boolean isChecked){
    	//遍历出所有对象的属性值进行设置
    	for(int i=0;i<this.mListDatas.size();i++){
    		// Writes the flag into every item rather than into the views, then the redraw below
    		// makes getView copy it into each visible checkbox; an empty list only redraws.
    		mListDatas.get(i).setChecked(isChecked);
    	}
    	notifyDataSetChanged();//数据变化，更新ListView
    }
    
	public class OupingDeleteHolder {
    	//评论类型
    	@ViewInject(R.id.comment_type_delete)
    	public TextView commentType;
    	//用户名
    	@ViewInject(R.id.user_name_delete)
    	public TextView userName;
    	//得分
    	@ViewInject(R.id.comment_score_delete)
    	public TextView commentScore;
    	//评论时间
    	@ViewInject(R.id.comment_time_delete)
    	public TextView commentTime;
    	//评论标题
    	@ViewInject(R.id.comment_title_delete)
    	public TextView commentTitle;
    	//评论描述
    	@ViewInject(R.id.comment_des_delete)
    	public TextView commentDes;
    	//评论图片
    	@ViewInject(R.id.comment_big_photo_delete)
    	public ImageView bigPhoto;
    	@ViewInject(R.id.comment_photo1_delete)
    	public ImageView commentPhoto1;
    	@ViewInject(R.id.comment_photo2_delete)
    	public ImageView commentPhoto2;
    	@ViewInject(R.id.comment_photo3_delete)
    	public ImageView commentPhoto3;
    	@ViewInject(R.id.comment_photo4_delete)
    	public ImageView commentPhoto4;
    	@ViewInject(R.id.comment_photo5_delete)
    	public ImageView commentPhoto5;
    	
    	
    	
    	
    	//定位
    	@ViewInject(R.id.location_delete)
    	public TextView location;
    	//星级
    	@ViewInject(R.id.star1_delete)
    	public ImageView star1;
    	@ViewInject(R.id.star2_delete)
    	public ImageView star2;
    	@ViewInject(R.id.star3_delete)
    	public ImageView star3;
    	@ViewInject(R.id.star4_delete)
    	public ImageView star4;
    	@ViewInject(R.id.star5_delete)
    	public ImageView star5;
    	//复选框
    	@ViewInject(R.id.cb_delete_item)
    	public CheckBox cb_delete;
    }

	/**
	 *  @return 返回选中的评价
	 */
	public List<Evaluations> getSelectedList() {
		// Builds a new list, in display order, holding the items whose isChecked flag is set; the
		// items themselves are shared with the adapter's list, and if none are checked the result
		// is empty.
		List<Evaluations> mList = new ArrayList<>();
		for(Evaluations evaluations : mListDatas)
		{
			if(evaluations.isChecked())
			{
				mList.add(evaluations);
			}
		}
		return mList;
	}
}
