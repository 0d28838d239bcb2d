/*
 * Binds a list of Evaluations to list rows: getView inflates or reuses a row, caches its views in
 * a MyHolder filled by xUtils ViewUtils annotation injection, then writes photos, the optional
 * user name, the type label with stars and score, city, title, content and time. Photos come from
 * one pipe-separated string loaded through Glide into a large view and up to five thumbnails.
 * judgeEvaluationType turns the type code and score into label text, colour and star count. The
 * list reference is held rather than copied and is swapped whole through notifyDataChange, which
 * also redraws the list.
 */
package com.zentator.chaping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentator.chaping.R;
import com.zentator.chaping.jsonbean.Evaluations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OupingAdapter extends BaseAdapter {
    private List<Evaluations> mListDatas;
    private Context mContext;
    /**
     * Set once in the constructor from selectedItem; getView reads it on every row to show or hide
     * the user name view.
     */
    private boolean mHaveUserName;
    private int mSelectedItem;

    public OupingAdapter(Context context, List<Evaluations> listDatas,
            int selectedItem) {
        super();
        this.mContext = context;
        this.mListDatas = listDatas;
        this.mSelectedItem = selectedItem;
        // selectedItem 为 4 或 5 时显示用户名
        if (selectedItem == 4||selectedItem == 5) {
            mHaveUserName = true;
        } else {
            mHaveUserName = false;
        }
    }

    public List<Evaluations> getListData() {
        return mListDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows; getItem and getView
        // dereference the list directly and so are only reached when the count is above zero.
        return mListDatas == null ? 0 : mListDatas.size();
    }

    @Override
    public Evaluations getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with an item across data changes.
        return position;
    }

    /**
     * Replaces the held list with the caller's list rather than merging, then asks the attached
     * list view to redraw every visible row.
     */
    public void notifyDataChange(List<Evaluations> listDatas) {
        this.mListDatas = listDatas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a fresh row is inflated only when the list view passes no
        // convertView, and its holder is stored as the view tag so later reuse skips the view
        // lookups.
        MyHolder holder;
        if (convertView == null) {
            holder = new MyHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listview_item_ouping_content, null);
            // Fills each @ViewInject field of the holder with the view whose id the annotation
            // names inside the new row.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        Evaluations evaluations = mListDatas.get(position);
        String photoPath = evaluations.getPhoto();
        // Splits on a literal pipe: "a.jpg|b.jpg" gives two parts, "|b.jpg" gives an empty first
        // part then b.jpg, and "" gives one empty part; String.split drops trailing empty parts.
        String[] smallPhotoPath = photoPath.split("\\|");
        ImageView[] cp = { holder.commentPhoto1, holder.commentPhoto2,
                holder.commentPhoto3, holder.commentPhoto4,
                holder.commentPhoto5 };
        // The first part also fills the large photo. An empty first part clears any earlier load
        // and sets the placeholder background.
        if (!TextUtils.isEmpty(smallPhotoPath[0])) {
            Glide.with(mContext).load(smallPhotoPath[0]).placeholder(R.drawable.iv_chaping_error_small).into(holder.bigPhoto);

        } else {
            Glide.clear(holder.bigPhoto);
            holder.bigPhoto
                    .setBackgroundResource(R.drawable.iv_chaping_error_small);
        }

        // All thumbnails are hidden first because a recycled row may still show thumbnails from an
        // earlier item with more photos.
        for (int i = 0; i < cp.length; i++) {
            cp[i].setVisibility(View.GONE);
        }
        // Part i goes into thumbnail i; parts past the fifth are not shown. An empty part still
        // shows its slot with the placeholder image.
        for (int i = 0; i < smallPhotoPath.length && i < cp.length; i++) {
            String string = smallPhotoPath[i];
            ImageView iv = cp[i];
            if (!TextUtils.isEmpty(string)) {
                Glide.with(mContext).load(string).placeholder(R.drawable.iv_chaping_error_small).into(iv);
            } else {
                Glide.with(mContext).load(R.drawable.iv_chaping_error_small).into(iv);
            }
            iv.setVisibility(View.VISIBLE);
        }
        // 用户名
        if (mHaveUserName) {
            holder.UserName.setVisibility(View.VISIBLE);
            holder.UserName.setText(evaluations.getUserName());
        } else {
            holder.UserName.setVisibility(View.GONE);
        }

        int evaluationType = evaluations.getEvaluationType();// 评价类型：1表示差评，2表示一般，3表示好评

        int score = evaluations.getScore();// 得分

        // Order matters: judgeEvaluationType lights stars from index 0 upward.
        ImageView[] stars = { holder.star1, holder.star2, holder.star3,
                holder.star4, holder.star5 };
        judgeEvaluationType(holder, evaluationType, score, stars);  //判断评价的类型，并显示相应的内容

        // Text views are set on every bind so a recycled row never keeps the previous item's text.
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
    private void judgeEvaluationType(MyHolder holder, int evaluationType, int score, ImageView[] stars) {

        // Every star is hidden up front, so only the stars turned on below stay visible on a
        // recycled row.
        for (int i = 0; i < 5; i++) {
            stars[i].setVisibility(View.GONE);// 设置所有星星不可见
        }
        switch (evaluationType) {
        case 1:// 差评
            holder.commentType.setText("差评");
            holder.commentType.setTextColor(mContext.getResources().getColor(
                    R.color.chaping_type));
            // The star count is the absolute score, so a score of -3 lights stars 0 to 2 while the
            // label reads (-3分); the score must lie within -5 to 5 because only five stars exist.
            for (int i = 0; i < Math.abs(score); i++) {
                stars[i]
                        .setBackgroundResource(R.drawable.ouping_star_chaping);
                stars[i].setVisibility(View.VISIBLE);
            }
            holder.commentScore.setText("(" + score + "分)");
            holder.commentScore.setVisibility(View.VISIBLE);
            holder.commentScore.setTextColor(mContext.getResources().getColor(
                    R.color.chaping_type));

            break;
        case 2:// 一般
            for(int i=0;i<stars.length;i++){
                stars[i].setVisibility(View.GONE);
            }
            holder.commentType.setText("一般");
            holder.commentType.setTextColor(mContext.getResources().getColor(
                    R.color.yiban_type));
            // Neutral reviews show no score text and no stars.
            holder.commentScore.setVisibility(View.GONE);
            break;
        case 3:// 好评
            holder.commentType.setText("好评");
            holder.commentType.setTextColor(mContext.getResources().getColor(
                    R.color.haoping_type));
            for (int i = 0; i < Math.abs(score); i++) {
                stars[i]
                        .setBackgroundResource(R.drawable.ouping_star_haoping);
                stars[i].setVisibility(View.VISIBLE);
            }
            holder.commentScore.setText("(" + score + "分)");
            holder.commentScore.setVisibility(View.VISIBLE);
            holder.commentScore.setTextColor(mContext.getResources().getColor(
                    R.color.haoping_type));
            break;

        default:
            break;
        }
    }

    public class MyHolder {
        // 评论类型
        @ViewInject(R.id.comment_type)
        public TextView commentType;
        // 得分
        @ViewInject(R.id.comment_score)
        public TextView commentScore;
        // 评论时间
        @ViewInject(R.id.comment_time)
        public TextView commentTime;
        // 评论标题
        @ViewInject(R.id.comment_title)
        public TextView commentTitle;
        // 评论描述
        @ViewInject(R.id.comment_des)
        public TextView commentDes;
        // 用户名
        @ViewInject(R.id.comment_user_name)
        public TextView UserName;
        // 评论图片
        @ViewInject(R.id.comment_big_photo)
        public ImageView bigPhoto;
        @ViewInject(R.id.comment_photo1)
        public ImageView commentPhoto1;
        @ViewInject(R.id.comment_photo2)
        public ImageView commentPhoto2;
        @ViewInject(R.id.comment_photo3)
        public ImageView commentPhoto3;
        @ViewInject(R.id.comment_photo4)
        public ImageView commentPhoto4;
        @ViewInject(R.id.comment_photo5)
        public ImageView commentPhoto5;

        // 定位
        @ViewInject(R.id.location)
        public TextView location;
        // 星级
        @ViewInject(R.id.delete_star1)
        public ImageView star1;
        @ViewInject(R.id.delete_star2)
        public ImageView star2;
        @ViewInject(R.id.delete_star3)
        public ImageView star3;
        @ViewInject(R.id.delete_star4)
        public ImageView star4;
        @ViewInject(R.id.delete_star5)
        public ImageView star5;
    }
}
