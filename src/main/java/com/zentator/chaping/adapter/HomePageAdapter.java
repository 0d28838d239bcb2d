/*
 * Fills list rows with evaluation records: photos, a type label with star rating, city, title,
 * text and time. Inflated rows are reused through a MyHolder stored as the row's tag. getView
 * binds the photos and the user name itself and hands type, score and stars to
 * judgeEvaluationType. The list is swapped only through notifyDataChange. Photo slots, stars and
 * the user name are reset on each bind, so recycled rows do not carry these over from earlier
 * positions.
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

public class HomePageAdapter extends BaseAdapter {
	private List<Evaluations> mListDatas;
	private Context mContext;
	/**
	 * When true, rows show the author's name; when false, the name view is hidden.
	 */
	private boolean mHaveUserName;

	public HomePageAdapter(Context mContext, List<Evaluations> mListDatas, boolean mHaveUserName) {
		this.mContext = mContext;
		this.mListDatas = mListDatas;
		this.mHaveUserName = mHaveUserName;
	}

	@Override
	public int getCount() {
		// A list not yet supplied counts as empty, so the list view can hold the adapter before
		// notifyDataChange is called.
		return mListDatas == null ? 0 : mListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	/**
	 * Keeps the passed list itself rather than a copy, so later changes to it appear on the next
	 * refresh.
	 */
	public void notifyDataChange(List<Evaluations> listDatas) {
		this.mListDatas = listDatas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myholder;
		if (convertView == null) {
			// 1.创建控件,设置id
			myholder = new MyHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_ouping_content, null);
			//viewinject注入
			ViewUtils.inject(myholder, convertView);
			// 4.设置tag标签
			convertView.setTag(myholder);
		} else {
			myholder = (MyHolder) convertView.getTag();
		}
		//2.根据孩子位置获取集合中的数据对象
		Evaluations evaluations = mListDatas.get(position);
		//3.设置数据
		String[] photoPhotos = evaluations.getPhoto().split("\\|");
		// Slots are in layout order, so URL part i goes to commentPhoto(i+1).
		ImageView[] imageViews = new ImageView[]{myholder.commentPhoto1, myholder.commentPhoto2, myholder.commentPhoto3, myholder.commentPhoto4, myholder.commentPhoto5};

		// The first '|'-separated URL also goes to the large photo. When that URL is empty, any
		// pending load on this recycled view is cancelled and the error image stands in.
		if (!TextUtils.isEmpty(photoPhotos[0])) {
			Glide.with(mContext)
					.load(photoPhotos[0])
					.placeholder(R.drawable.iv_chaping_error_small)//加载完成前显示的图片
					.into(myholder.bigPhoto);//加载的位置
		}else{
			Glide.clear(myholder.bigPhoto);
			myholder.bigPhoto.setBackgroundResource(R.drawable.iv_chaping_error_small);
		}

		// All five small slots start hidden; only as many as the split yields are shown again, and
		// an empty part still shows its slot with the error image. For "a||b", split gives three
		// parts: slot 1 loads a (the same URL as the big photo), slot 2 shows the error image,
		// slot 3 loads b, and slots 4 and 5 stay hidden. Split drops trailing empty parts, so "a|"
		// shows only slot 1.
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = imageViews[i];
			imageView.setVisibility(View.GONE);
		}
		for (int i = 0; i < photoPhotos.length && i < imageViews.length; i++) {
			String url = photoPhotos[i];
			ImageView imageView = imageViews[i];
			if (!TextUtils.isEmpty(url)) {
				Glide.with(mContext).
						load(url)
						.placeholder(R.drawable.iv_chaping_error_small)
						.into(imageView);
			}else{
				Glide.clear(imageView);
				imageView.setBackgroundResource(R.drawable.iv_chaping_error_small);
			}
			//将imaageview数据显示出来
			imageView.setVisibility(View.VISIBLE);
		}
		// The name is shown and filled only when mHaveUserName is set, so an adapter built without
		// it hides the name on every row.
		if (mHaveUserName) {
			myholder.UserName.setVisibility(View.VISIBLE);
			myholder.UserName.setText(evaluations.getUserName());
		} else {
			myholder.UserName.setVisibility(View.GONE);
		}

		int evaluationType = evaluations.getEvaluationType();
		int score = evaluations.getScore();
		//创建一个包含5个星星ImageView的数组
		ImageView[] stars = new ImageView[]{myholder.star1, myholder.star2, myholder.star3, myholder.star4, myholder.star5};

		judgeEvaluationType(myholder, evaluationType, score, stars);

		//设置文字
		myholder.location.setText(evaluations.getCity());
		myholder.commentTitle.setText(evaluations.getTitle());
		myholder.commentDes.setText(evaluations.getContent());
		myholder.commentTime.setText(evaluations.getCreateTime());

		//4.返回帖子数据
		return convertView;
	}

	/**
	 * Stars are hidden first because the row may be recycled. Types 1 and 3 then show
	 * Math.abs(score) stars in their own drawable and colour, so a score of -2 on a type-1 record
	 * shows two stars and "(-2分)". Type 2 shows only the label and hides the score text.
	 */
	private void judgeEvaluationType(MyHolder myholder, int evaluationType, int score, ImageView[] star) {
		for (int i = 0; i < 5; i++) {
			star[i].setVisibility(View.GONE);
		}
		switch (evaluationType) {
			case 1://1差评 2，一般 3，好评
				myholder.commentType.setText("差评");
				//1.1设置字的颜色
				myholder.commentType.setTextColor(mContext.getResources().getColor(R.color.chaping_type));
				//2.设置图片的显示数量
				for (int i = 0; i < Math.abs(score); i++) {
					star[i].setBackgroundResource(R.drawable.ouping_star_chaping);
					star[i].setVisibility(View.VISIBLE);
				}
				myholder.commentScore.setText("(" + score + "分)");
				myholder.commentScore.setVisibility(View.VISIBLE);
				myholder.commentScore.setTextColor(mContext.getResources().getColor(R.color.chaping_type));
				break;
			case 2:
				// 1.1将不需要显示的隐藏掉
				for (int i = 0; i < star.length; i++) {
					star[i].setVisibility(View.GONE);
				}
				myholder.commentType.setText("一般");
				//1.2改变字的颜色
				myholder.commentType.setTextColor(mContext.getResources().getColor(R.color.yiban_type));
				myholder.commentScore.setVisibility(View.GONE);
				break;

			case 3:
				myholder.commentType.setText("好评");
				myholder.commentType.setTextColor(mContext.getResources().getColor(R.color.haoping_type));
				for (int i = 0; i < Math.abs(score); i++) {
					star[i].setBackgroundResource(R.drawable.ouping_star_haoping);
					star[i].setVisibility(View.VISIBLE);
				}
				myholder.commentScore.setText("(" + score + "分)");
				myholder.commentScore.setVisibility(View.VISIBLE);
				myholder.commentScore.setTextColor(mContext.getResources().getColor(R.color.haoping_type));
				break;
			default:
				break;
		}
	}


	public class MyHolder {
		@ViewInject(R.id.location)
		public TextView location; //评论商铺的城市
		@ViewInject(R.id.comment_big_photo)
		public ImageView bigPhoto;//评论的照片
		@ViewInject(R.id.comment_type)
		public TextView commentType;//赞扬的类型
		@ViewInject(R.id.comment_title)
		public TextView commentTitle;//赞扬的标题
		@ViewInject(R.id.comment_des)
		public TextView commentDes;//赞扬的内容

		@ViewInject(R.id.comment_time)
		public TextView commentTime;//赞扬的时间

		//评论的图片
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
		@ViewInject(R.id.comment_score)
		public TextView commentScore;//赞扬的得分
		//星星显示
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
		@ViewInject(R.id.comment_user_name)
		public TextView UserName;
	}
}
