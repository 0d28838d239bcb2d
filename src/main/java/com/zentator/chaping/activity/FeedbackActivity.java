/*
 * Lets a signed-in user type feedback, optionally attach one picture from the gallery or camera,
 * and post both to the server. Tapping the image slot opens a chooser dialog. The chosen or
 * captured picture comes back through onActivityResult, which uploads it at once through
 * uploadImage and shows a downsampled preview. The upload's response body is kept in imgUr, and
 * the submit button later sends it as the Photo field together with the token, the user id and the
 * trimmed text. Removing the preview clears imgUr, so a later submit carries no photo.
 */
package com.zentator.chaping.activity;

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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.zentator.chaping.R;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.utils.BitmapUtils;
import com.zentator.chaping.utils.HttpClientUtils;
import com.zentator.chaping.utils.JsonUtils;
import com.zentator.chaping.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends Activity {

    private final int IMAGE_OPEN = 1;// 打开图片标记

    @ViewInject(R.id.et_feedback)
    private EditText et_feedback;
    @ViewInject(R.id.iv_image_feedback)
    private ImageView iv;
    @ViewInject(R.id.delete_markView)
    private ImageView iv_delete;

    /**
     * Only a successful upload sets this, and the delete mark clears it. The submit request sends
     * whatever it holds at that moment, which is null if no upload has answered yet.
     */
    private String imgUr;// 返回的图片地址

    private Bitmap mBmp;

    private boolean mFlagOpinionPost = false;// 意见反馈标记 默认为false
    private boolean mFlagImagePost = false;// 上传图片标记 默认为false

    private ArrayList<HashMap<String, Object>> mImageItem;
    private SimpleAdapter mSimpleAdapter;

    private Gson mGson;
    private byte[] byteContent;
    private Bitmap myBitmap;

    private AsyncHttpClient mClient;// 异步加载客户端
    private String mToken;
    private String mId;
    private String mContent;
    private String mPathImage;
    private String mStrImg;

    /**
     * The chooser dialog and the external files directory are reached through this reference,
     * which equals this once the object is constructed.
     */
    private Activity mActivity = this;
    /**
     * Field initializers run from top to bottom, so this application context must be declared
     * before resolver, which reads it during construction. If the two were swapped,
     * getContentResolver would be called on null.
     */
    private Context mContext = MyApplication.getInstance();

    private File mFile;
    String[] proj = {MediaStore.Images.Media.DATA};
    ContentResolver resolver = mContext.getContentResolver();

    @ViewInject(R.id.gridView1)
    private GridView gridView1;//网格显示缩略图

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes when the keyboard opens, so the text box and the submit button stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整布局
        setContentView(R.layout.activity_opinion_feedback);

        // Injection must come after setContentView, because the annotated views are looked up in
        // the inflated layout.
        ViewUtils.inject(this);
    }


    @OnClick({R.id.back_feedback, R.id.submit_feedback, R.id.iv_image_feedback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_feedback:
                hideIM();
                finish();
                break;
            case R.id.iv_image_feedback:
                hideIM();
                showDialog();
                break;
            case R.id.submit_feedback:
                // The token and user id come from the application's static session state, so a
                // user must be logged in; a null UserInfo would throw here.
                RequestParams params = new RequestParams();
                params.put("Token", MyApplication.Token);
                params.put("UsersID", MyApplication.UserInfo.getID());
                params.put("Content", et_feedback.getText().toString().trim());
                params.put("Photo", imgUr);

                HttpClientUtils.post("https://app.example/api/Opinion/AddOpinion", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String result = new String(bytes);

                        // A code of 1 means the opinion was accepted and the page closes. Any
                        // other code leaves the form as it is and shows the server's message.
                        if(JsonUtils.getIntCode(result)==1){
                            FeedbackActivity.this.finish();
                        }else{
                            ToastUtil.showToast(mContext,JsonUtils.getMsg(result));
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network or HTTP failure keeps the form contents, so the user can
                        // submit again.
                        ToastUtil.makeText(mContext, "请求网络数据失败，请稍后再试。");
                    }
                });

                break;
        }
    }

    /**
     * 对话框（相册与拍照）
     */
    private void showDialog() {
        // The item index decides the request code: 0 opens the gallery and 1 opens the camera,
        // matching the two branches in onActivityResult.
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 1) {// 拍照
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(getImageByCamera, 1);
                } else {// 打开相册
                    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                    getImage.addCategory(Intent.CATEGORY_OPENABLE);
                    // Setting the type to JPEG limits what the picker offers.
                    getImage.setType("image/jpeg");
                    startActivityForResult(getImage, 0);
                }
            }
        }).create();
        dlg.show();
    }

    /**
     * 图片的选择回调接口（相册与拍照）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture skips everything below, leaving the current preview and
        // imgUr untouched.
        if (resultCode == Activity.RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // The preview is decoded at reduced resolution so a full-size photo is not held in
            // memory at full size. Because inJustDecodeBounds is false, the decode returns real
            // pixels rather than only the dimensions.
            options.inSampleSize = 6;
            if (requestCode == 0) {// 相册选择回调接口
                try {
                    Uri originalUri = data.getData();        //获得图片的uri

                    // The preview uses bytes read from the content URI, while the upload below
                    // uses the file path looked up in the media store. Both steps must succeed;
                    // otherwise the catch shows a toast and returns before the preview changes.
                    byteContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));

                    // 根据uri查询图片在本地的路径
                    Cursor cursor = resolver.query(originalUri, proj, null, null, null);
                    // A missing DATA column throws and lands in the catch. The result of
                    // moveToFirst is not checked, so an empty result fails at getString and also
                    // ends up in the catch.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    cursor.close();

                    mFile = new File(path);

                    uploadImage(mFile);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeText(mContext, "图片读取失败");
                    return;
                }

            } else if (requestCode == 1) {//拍照

                try {
                    // The camera app returns its picture as a bitmap under the "data" extra. It is
                    // compressed to bytes, written as a JPEG named by the current time in the
                    // app's pictures directory, and that file is uploaded.
                    myBitmap = (Bitmap) data.getExtras().get("data");

                    byteContent = BitmapUtils.bitmap2Bytes(myBitmap);

                    String hehe = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            .getAbsolutePath();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    String str = "/" + formatter.format(new Date()) + ".jpg";
                    File file = new File(hehe, str);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(byteContent);
                    fileOutputStream.close();

                    mFile = file;

                    uploadImage(mFile);

                } catch (Exception e) {
                    // Unlike the gallery branch, this catch does not return, so the preview below
                    // still runs on whatever byteContent currently holds.
                    e.printStackTrace();
                }
            }
            // Preview decoding runs after either branch and uses byteContent, which each branch
            // fills before it uploads.
            myBitmap = getPicFromBytes(byteContent, options);
            iv.setImageBitmap(myBitmap);
            iv_delete.setVisibility(View.VISIBLE);
            // The listener is attached again on every result. A tap hides the mark, restores the
            // placeholder and drops imgUr, so the next submit sends no photo.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_delete.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.iv_add_photo);
                    imgUr = null;
                }
            });//设置删除图片按钮可见，以及点击监听（点击图片删除图片）
        }
    }

    /**
     * 上传图片的接口
     */
    public void uploadImage(File file) {

        RequestParams params = new RequestParams();
        try {
            // The file is added as the request's only part. Adding a File throws
            // FileNotFoundException when the path is missing, which shows a toast and skips the
            // upload.
            params.put("", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.makeText(mContext, "图片读取失败");
            return;
        }

        HttpClientUtils.post("https://app.example/api/Public/UploadImage", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                // The raw response body, not a parsed field, becomes the photo address sent later
                // with the opinion.
                imgUr = result;//获得返回的图片地址
                Log.e("mylog-图片上传", result);

            }

            // A failed upload changes nothing, so imgUr keeps its previous value.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }


    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1, then closes
     * both streams. An empty stream gives a zero-length array, and a read error passes to the
     * caller.
     */
    public static byte[] readStream(InputStream inStream) throws Exception
    {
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
     * 软件盘收起方法
     */
    private void hideIM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus, because the window token comes
        // from that view.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Bitmap的读取
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // Returns null when bytes is null. With options, the decode applies them (here the
        // subsampling); without options it uses the defaults. Bytes that cannot be decoded make
        // BitmapFactory return null, which leaves the preview image empty.
        if (bytes != null)
            if (opts != null) {

                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return null;
    }

}
