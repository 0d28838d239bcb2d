package com.zentator.chaping.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.Evaluations;
import com.zentator.chaping.jsonbean.OupingItemData;
import com.zentator.chaping.jsonbean.ResponseEvaluations;
import com.zentator.chaping.utils.SpUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter that owns its PullToRefreshListView: it pages requests itself and attaches itself to the
 * list only after a refresh returns data.
 */
public class ChapingListViewAdapter extends BaseAdapter {

	private List<OupingItemData> list;
	private Context context;
	@ViewInject(R.id.lv_home_item1)
	private PullToRefreshListView lv;
	private int Page;
	public ChapingListViewAdapter(Context context,PullToRefreshListView lv) {
		this.context=context;
		this.lv=lv;
		
		// BOTH lets pull-down reload page 1 and pull-up fetch the next page; onSuccess narrows
		// this to PULL_FROM_START once every item is loaded.
		this.lv.setMode(PullToRefreshBase.Mode.BOTH);
		this.lv.setScrollingWhileRefreshingEnabled(true);
		this.lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A negative scroll Y means the header was pulled into view, so this is a reload
				// from the top; otherwise it is a pull-up for the next page, or a reload while no
				// page has loaded yet.
				boolean isScrollToTop = lv.getScrollY()<0 || listDatas == null;
				loadDatas(isScrollToTop);
			}
		});
		
		// The Handler binds to the constructing thread's looper, so setRefreshing runs there about
		// 300 ms later; it shows the header and the first load starts.
		Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				lv.setRefreshing();
				loadDatas(true);
				return true;
			}
		});
		handler.sendEmptyMessageDelayed(0, 300);
		
	}
	
	/**
	 * reflush true resets Page to 1 and replaces the rows; false appends the next page. Page moves
	 * before the request is sent, so after pages 1 and 2 a pull-up sends Page=3.
	 */
	public void loadDatas(final boolean reflush) {
		//执行分页判断，刷新则回到第一页，否则加载下一页数据
		if(reflush){
			Page=1;
		}else{
			Page+=1;
		}
		
		//1.创建一个XUtils的对象
		HttpUtils utils = new HttpUtils();
		//2.设置参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("Page", Page+"");
		SpUtils.getAccount(context);
		params.addBodyParameter("Token", MyApplication.Token);
		params.addBodyParameter("UsersID", SpUtils.getUserInfo(context).getID());
		//3.发送请求(地址),请求方式,参数,回调
		utils.send(HttpRequest.HttpMethod.POST, "https://reviews.example/api/Evaluations/MyEvaluationsList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Both callbacks end the refresh first so the header or footer stops spinning
				// whatever happens next.
				lv.onRefreshComplete();
				if(!reflush){
					Page-=1;
				}
				ToastUtil.makeText(context, "请求网络数据失败，请稍后再试。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				lv.onRefreshComplete();
				// A refusal (code 0) carries no list: its message is shown and the rows stay.
				if(JsonUtils.getIntCode(responseInfo.result) == 0){
					ToastUtil.makeText(context, JsonUtils.getMsg(responseInfo.result));
					return;
				}
				//将json数据进行解析
				Gson gson = new Gson();
				//将json格式的字符串变成java对象
				ResponseEvaluations responseEvaluations = gson.fromJson(responseInfo.result, ResponseEvaluations.class);
				//将数据加入集合中,
				if(reflush){
					// A refresh replaces the whole list and attaches this adapter; getCount reads
					// listDatas, so attaching only here keeps the list from asking for rows before
					// any data exists.
					listDatas = responseEvaluations.getList();
					//设置适配器
					lv.setAdapter(ChapingListViewAdapter.this);
				}else{
					listDatas.addAll(responseEvaluations.getList());
					//刷新数据
					notifyDataSetChanged();
				}
				// Once the loaded count reaches the server total, pull-up is switched off: with a
				// total of 25 and 25 rows held, only pull-down remains. Fewer rows turn it on again.
				int allTotal = responseEvaluations.getTotal();//所有数据的个数,判断一下已有的数据数量
				if(listDatas.size() == allTotal){
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					lv.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});

	}
	
	@Override
	public int getCount() {
		// listDatas stays null until the first successful refresh; that refresh is also the point
		// where the adapter is attached.
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read listDatas directly, so getItem and getItemId carry no data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private List<Evaluations> listDatas;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myholder;
		if (convertView == null) {
			// 1.创建控件,设置id
			myholder=new MyHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listview_item_ouping_content,null);
			//viewinject注入
			ViewUtils.inject(myholder, convertView);
			// 4.设置tag标签
			convertView.setTag(myholder);
		}else {
			myholder=(MyHolder) convertView.getTag();
		}
		//2.根据孩子位置获取集合中的数据对象
		Evaluations evaluations = listDatas.get(position);
		//3.设置数据
		String[] photoPhotos = evaluations.getPhoto().split("\\|");
		// Photo holds '|'-separated URLs that fill slots in order, the first going to bigPhoto:
		// "a|b" fills bigPhoto and commentPhoto1. Rows are recycled, so every slot is hidden first.
		ImageView[] imageViews = new ImageView[]{myholder.bigPhoto,myholder.commentPhoto1,myholder.commentPhoto2,myholder.commentPhoto3,myholder.commentPhoto4,myholder.commentPhoto5};
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < photoPhotos.length && i < imageViews.length; i++) {
			String url = photoPhotos[i];
			ImageView imageView = imageViews[i];
			if (TextUtils.isEmpty(url)) continue;
			Picasso.with(context)
			.load(url)//加载路径
			.placeholder(R.drawable.ic_empty_dish)//加载完成前显示的图片
			.into(imageView);//加载的位置
			//将imaageview数据显示出来
			imageView.setVisibility(View.VISIBLE);
		}
		//1.得到评论的分类
		int evaluationType = evaluations.getEvaluationType();
		int score = evaluations.getScore();
		//创建一个包含5个星星ImageView的数组
		ImageView[] stars = new ImageView[]{myholder.star1,myholder.star2,myholder.star3,myholder.star4,myholder.star5};
		// Only types 1 and 3 draw stars. Math.abs lets a negative score still count stars: -3
		// shows three stars next to the text "-3分". A recycled row starts with none and no score.
		for (int i = 0; i < stars.length; i++) {
			stars[i].setVisibility(View.GONE);
		}
		myholder.commentScore.setText("");
		switch (evaluationType) {
		case 1://1差评 2，一般 3，好评
			myholder.commentType.setText("差评");
			//1.1设置字的颜色
			myholder.commentType.setTextColor(context.getResources().getColor(R.color.chaping_type));
			//2.设置图片的显示数量
			for (int i = 0; i < Math.abs(score); i++) {
				stars[i].setBackgroundResource(R.drawable.ouping_star_chaping);
				stars[i].setVisibility(View.VISIBLE);
			}
			myholder.commentScore.setText(score+"分");
			break;
		case 2:
			myholder.commentType.setText("一般");
			//1.2改变字的颜色
			myholder.commentType.setTextColor(context.getResources().getColor(R.color.yiban_type));
			break;
			
		case 3:
			myholder.commentType.setText("好评");
			myholder.commentType.setTextColor(context.getResources().getColor(R.color.haoping_type));
			for (int i = 0; i < Math.abs(score); i++) {
				stars[i].setBackgroundResource(R.drawable.ouping_star_haoping);
				stars[i].setVisibility(View.VISIBLE);
			}
			myholder.commentScore.setText(score+"分");
			break;
		default:
			break;
		}
		//设置文字
		myholder.location.setText(evaluations.getCity());
		myholder.commentTitle.setText(evaluations.getTitle());
		myholder.commentDes.setText(evaluations.getContent());
		myholder.commentTime.setText(evaluations.getCreateTime());
		
		//4.返回帖子数据
		return convertView;
	}
	/**
	 * ViewUtils.inject fills these fields from their R.id annotations; the holder travels with the
	 * row as its tag, so lookups happen once per inflated view.
	 */
	public class MyHolder{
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
		
		
	}

}
