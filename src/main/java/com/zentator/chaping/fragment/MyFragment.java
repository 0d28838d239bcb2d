/*
 * Shows the signed-in user's profile from MyApplication.UserInfo and lets the user edit the name,
 * credential type, credential number and three credential photos, then posts them as one update.
 * Tapping a photo stores the tapped view in mClickingImageView and opens a gallery or camera
 * chooser. onActivityResult turns the result into a File for uploadImage, which asynchronously
 * replaces that view's entry in mImageUrl with the server's reply, and it also shows a reduced
 * preview. mImageUrl starts with the current URLs (set in showData), so postUserInfo sends the old
 * URL for any photo not replaced. After a successful save, login() refreshes the shared user info
 * and token.
 */
package com.zentator.chaping.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.activity.ChangePsdActivity;
import com.zentator.chaping.activity.MainActivity;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.ResponseLogin;
import com.zentator.chaping.jsonbean.UserInfo;
import com.zentator.chaping.utils.BitmapUtils;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.TelephoneUtil;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class MyFragment extends Fragment {

	/**
	 * Shared context used for Picasso, toasts, the content resolver and system services instead of
	 * the hosting activity.
	 */
	private Context mContext = MyApplication.getInstance();
	
	@ViewInject(R.id.iv_photo_front)
	private ImageView frontImage;
	@ViewInject(R.id.iv_photo_back)
	private ImageView backImage;
	@ViewInject(R.id.iv_photo_hold_on)
	private ImageView holdOnImage;
	@ViewInject(R.id.et_name)
	private EditText et_name;//姓名
	@ViewInject(R.id.et_phone_my)
	private EditText et_phone;//电话
	@ViewInject(R.id.credential_type)
	private TextView tv_credentialType;//证件类型
	@ViewInject(R.id.et_credentials_num_my)
	private EditText et_credentials_num;//证件号码
	private Bitmap myBitmap;// 位图bitmap
	private byte[] mByteContent;// 最终的字节数组
	/**
	 * Decoded preview bitmaps keyed by ImageView id, written in onActivityResult.
	 */
	private HashMap<Integer, Bitmap> mMap = new HashMap<Integer, Bitmap>();
	/**
	 * Set in onClick before the chooser opens; onActivityResult uses its id to decide which photo
	 * slot a result belongs to, so it must still be set when the result arrives.
	 */
	private ImageView mClickingImageView;// 当前点击的ImageView
	/**
	 * Codes are 1-based: 1, 2 and 3 match mCredentialTypeName indexes 0, 1 and 2.
	 */
	private int mCredentials = 1;// 证件类型
	/**
	 * Read once when the fragment is built, so when login() later assigns a new object to
	 * MyApplication.UserInfo, this field still points to the old one.
	 */
	private UserInfo mApplicationUserInfo = MyApplication.UserInfo;// 应用程序中的用户信息
	private String mPhone;// 电话
	private String mCredentialsNum;// 证件号码
	private String mName;

	private ImageView[] images = { frontImage, backImage, holdOnImage };
	
	/**
	 * The order matters: the dialog index plus one gives the credential code.
	 */
	private String[] mCredentialTypeName = { "身份证", "工作证", "其他证" };
	private List<File> mFileList = new ArrayList<File>();
	private HashMap<Integer, File> mFileMap = new HashMap<Integer, File>();
	/**
	 * Server image URLs keyed by ImageView id, seeded by showData, overwritten by uploadImage on
	 * success, and read by postUserInfo and printLog.
	 */
	private HashMap<Integer, String> mImageUrl = new HashMap<Integer, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, null);
		// Fills the @ViewInject fields and binds the @OnClick handler; showData needs those
		// fields, so this must run first.
		ViewUtils.inject(this, view);
		showData();
		return view;
	}
	
	/**
	 * 显示用户信息
	 */
	private void showData() {
		et_name.setText(mApplicationUserInfo.getUsername());// 姓名
		et_phone.setText(mApplicationUserInfo.getPhone());// 电话号码
		// Codes outside 1 to 3 match no case and leave the label with its layout text.
		mCredentials = mApplicationUserInfo.getCredentials();
		switch (mCredentials) {// 证件类型
		case 1:
			tv_credentialType.setText("身份证");
			break;
		case 2:
			tv_credentialType.setText("工作证");
			break;
		case 3:
			tv_credentialType.setText("其他证");
			break;
		}
		et_credentials_num.setText(mApplicationUserInfo
				.getCredentialsNumber());// 证件号码
		
		String urlBack = mApplicationUserInfo.getCredentialsBack();
		// Stored even when null or empty, so postUserInfo still sends the key with that value.
		mImageUrl.put(R.id.iv_photo_back, urlBack);
		// Only non-empty URLs are loaded; otherwise the view keeps its layout image. Picasso shows
		// the same drawable while loading and on error.
		if(!TextUtils.isEmpty(urlBack)) {
			Picasso.with(mContext).load(urlBack).placeholder(R.drawable.iv_chaping_error_small).error(R.drawable.iv_chaping_error_small).into(backImage);
		}
		Log.e("背面图片url", urlBack + "");
		
		String urlPositive = mApplicationUserInfo
				.getCredentialsPositive();
		mImageUrl.put(R.id.iv_photo_front, urlPositive);
		if(!TextUtils.isEmpty(urlPositive)) {
			Picasso.with(mContext).load(urlPositive).placeholder(R.drawable.iv_chaping_error_small).error(R.drawable.iv_chaping_error_small).into(frontImage);
		}
		Log.e("正面图片url", urlPositive + "");
		
		String urlHandOn = mApplicationUserInfo.getHandCredentials();
		mImageUrl.put(R.id.iv_photo_hold_on, urlHandOn);
		if(!TextUtils.isEmpty(urlHandOn)) {
			Picasso.with(mContext).load(urlHandOn).placeholder(R.drawable.iv_chaping_error_small).error(R.drawable.iv_chaping_error_small).into(holdOnImage);
		}
		Log.e("手持图片url", urlHandOn + "");
	}

	@OnClick({R.id.iv_photo_front, R.id.iv_photo_back, R.id.iv_photo_hold_on, R.id.rl_revise_psd, R.id.my_save, R.id.my_cancel, R.id.credential_type})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.credential_type:// 证件类型
			showCredentialDialog();
			break;
		case R.id.iv_photo_front:// 正面
			mClickingImageView = frontImage;
			showDialog();
			break;
		case R.id.iv_photo_back:// 背面
			mClickingImageView = backImage;
			showDialog();
			break;
		case R.id.iv_photo_hold_on:// 手持
			mClickingImageView = holdOnImage;
			showDialog();
			break;
		case R.id.rl_revise_psd:// 修改密码
			startActivity(new Intent(mContext, ChangePsdActivity.class));
			break;
		case R.id.my_save:// 保存
			postUserInfo();
			break;
		case R.id.my_cancel:// 取消
			// Leaves without posting; the edited text stays in the fields.
			MainActivity.initStartFragment(0);
			break;
		}
	}
	
	/**
	 * 提交用户信息
	 */
	private void postUserInfo() {
		// Kept in fields so printLog can log the submitted values after the asynchronous response
		// arrives.
		mName = et_name.getText().toString().trim();
		mPhone = et_phone.getText().toString().trim();
		mCredentialsNum = et_credentials_num.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("UsersID", mApplicationUserInfo.getID());
		params.put("Token", MyApplication.Token);
		params.put("Username", et_name.getText().toString().trim());
		// This is the code last picked in the credential dialog, or the stored code if the dialog
		// was never used.
		params.put("Credentials", mCredentials);
		params.put("CredentialsNumber", mCredentialsNum);
		// Photos are sent as the URLs that uploadImage already obtained, not as files. An upload
		// still in progress leaves the previous URL here.
		params.put("CredentialsBack", mImageUrl.get(R.id.iv_photo_back));
		params.put("CredentialsPositive", mImageUrl.get(R.id.iv_photo_front));
		params.put("HandCredentials", mImageUrl.get(R.id.iv_photo_hold_on));
		HttpClientUtils.post("https://app-server.example/api/Users/UpdateUserInfo",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonString = new String(responseBody);
						Log.e("修改用户信息成功", jsonString);
						// The server message is shown whatever the code; only code 1 is treated as
						// success.
						ToastUtil.showToast(mContext, JsonUtils.getMsg(jsonString));
						if(JsonUtils.getIntCode(jsonString) == 1) {
							MainActivity.initStartFragment(0);
							// Logs in again with the stored phone and password so that
							// MyApplication.UserInfo and Token reflect the saved changes.
							login();
							printLog();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");
						Log.e("修改用户信息失败", responseBody == null ? "" : new String(responseBody));
						printLog();
					}
				});
	}

	/**
	 * 照片选择对话框
	 */
	private void showDialog() {
		// Position 1 is the camera and anything else the gallery; the check below depends on this
		// order.
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// item为1时拍照，否则从相册选择
						if (item == 1) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// Request codes 1 for camera and 0 for gallery are what
							// onActivityResult branches on.
							startActivityForResult(getImageByCamera, 1);
						} else {
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.addCategory(Intent.CATEGORY_OPENABLE);
							getImage.setType("image/jpeg");
							startActivityForResult(getImage, 0);
						}
					}
				}).create();
		dlg.show();
	}

	/**
	 * 证件类型对话框
	 */
	private void showCredentialDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The preselected row is the stored code minus one, taken from the user info rather than
		// mCredentials. For example, a stored code 2 highlights row 1.
		builder.setSingleChoiceItems(mCredentialTypeName,
				mApplicationUserInfo.getCredentials() - 1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Maps row 0 to 2 onto codes 1 to 3.
						mCredentials = which + 1;
						switch (which) {
						case 0:
							tv_credentialType.setText("身份证");
							break;
						case 1:
							tv_credentialType.setText("工作证");
							break;
						case 2:
							tv_credentialType.setText("其他证");
							break;
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = mContext.getContentResolver();
		// Any result other than a cancel is handled, whatever its code.
		if(resultCode != Activity.RESULT_CANCELED) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Only the preview is decoded at reduced size; mByteContent keeps the full bytes.
			options.inSampleSize = 3;
			if (requestCode == 0 && data.getData() != null) {// 相册
				InputStream is;
				try {
					Uri originalUri = data.getData();
					 is = resolver.openInputStream(
							 Uri.parse(originalUri.toString()));
					 // The bytes feed the preview. A file path is still needed for the upload, so
					 // the MediaStore DATA column is queried next; a null cursor or path throws
					 // into the catch below.
					 mByteContent = readStream(is);
					 
					String[] proj = { MediaStore.Images.Media.DATA };
		            // 查询所选图片在媒体库中的记录
		            Cursor cursor = mContext.getContentResolver().query(originalUri,
		 proj, null, null, null); 
		            // 图片路径所在列的索引
		            int column_index = cursor
		 .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		            // 将光标移至开头
		            cursor.moveToFirst();
		            // 根据索引值获取图片路径
		            String path = cursor.getString(column_index);
		            cursor.close();
		            File f = new File(path);
		            uploadImage(mClickingImageView.getId(),f);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.makeText(mContext, "图片读取失败");
					// Returning skips the preview update, so the slot keeps its old image.
					return;
				}
			} else if (requestCode == 1 && data.getExtras() != null) {// 手机拍照
				try {
					// Without an output URI the camera returns a small Bitmap in the "data" extra,
					// which is then saved to a timestamp-named file so uploadImage has a File to
					// send.
					myBitmap = (Bitmap) data.getExtras().get("data");
					mByteContent = BitmapUtils.bitmap2Bytes(myBitmap);
					File f = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
					FileOutputStream fos = new FileOutputStream(f);
					fos.write(mByteContent);
					fos.close();
					uploadImage(mClickingImageView.getId(), f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Decodes whatever mByteContent holds. If neither branch set it, that is the previous
			// result's bytes, or null on the first pass, and a null bitmap clears the view.
			myBitmap = getPicFromBytes(mByteContent,
					options);
			mMap.put(mClickingImageView.getId(), myBitmap);
			mClickingImageView.setImageBitmap(myBitmap);
		}
	}
	/**
	 * Sends the file under an empty field name. On success the whole response body, unparsed,
	 * becomes the URL for the given view id; on failure the previous URL stays.
	 */
	public void uploadImage(final int id, File file) {
		RequestParams params = new RequestParams();
		try {
			// Throws FileNotFoundException when the file is missing, in which case nothing is
			// sent.
			params.put("", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.makeText(mContext, "图片读取失败");
			return;
		}
		HttpClientUtils.post("https://app-server.example/api/Public/UploadImage", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Log.e("mylog-图片上传", result);		
				mImageUrl.put(id, result);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");
			}
		});
	}
	
	/**
	 * 字节数组转Bitmap
	 * 
	 * @param bytes
	 *            bitmap数据
	 * @return bitmap
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		// Null bytes give null; null options decode with defaults.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * 流转字节数组
	 * 
	 * @param inStream
	 *            流
	 * @return 字节数组
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies in 1024-byte chunks until read returns -1, then also closes the input stream, so
		// callers need not close it.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}
	
	/**
	 * Logs the values captured by postUserInfo together with the current image URLs; it is called
	 * after both success and failure.
	 */
	private void printLog() {
		Log.e("修改用户信息UsersID", mApplicationUserInfo.getID() + "");
		Log.e("修改用户信息Username", mName);
		Log.e("修改用户信息Credentials", mCredentials + "");
		Log.e("修改用户信息CredentialsNumber", mCredentialsNum);
		Log.e("修改用户信息CredentialsBack", mImageUrl.get(R.id.iv_photo_back) + "");
		Log.e("修改用户信息CredentialsPositive", mImageUrl.get(R.id.iv_photo_front) + "");
		Log.e("修改用户信息HandCredentials", mImageUrl.get(R.id.iv_photo_hold_on) + "");
		
	}
	
	/**
	 * 登录
	 */
	public void login() {
		// Posts the stored phone and password with the device id and local IP. Only a code 1 reply
		// replaces MyApplication.UserInfo and Token; failures are ignored.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = tm.getDeviceId();// 获取设备唯一号码的标识
		String IP = TelephoneUtil.getLocalIpAddress();
		RequestParams params = new RequestParams();
		params.put("Phone", MyApplication.UserInfo.getPhone());
		params.put("Password", MyApplication.UserInfo.getPassword());
		params.put("DeviceID", DEVICE_ID);
		params.put("IP", IP);
		HttpClientUtils.post(
				"https://app-server.example/api/Users/Login", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						int code = JsonUtils.getIntCode(result);
						if (code == 1) {
							ResponseLogin object = new Gson().fromJson(result, ResponseLogin.class);
							UserInfo userInfo = object.getUserInfo();
							MyApplication.UserInfo = userInfo;
							MyApplication.Token = object.getToken();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable e) {
					}
				});
	}
}
