/*
 * Tests the profile tab, the More tab, both feedback screens and two custom views. Before each
 * test, album registers the Gallery provider under the gallery.test authority, backed by a new
 * temp file holding unique bytes. choosePhoto answers each photo request: an album pick returns
 * the provider's content URI, and a camera pick returns a small bitmap. Uploads are then compared
 * byte for byte with what the server stored. Where a screen keeps its state in private fields,
 * field reads it through reflection.
 */
package com.zentator.chaping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentator.chaping.activity.DeclareActivity;
import com.zentator.chaping.activity.FeedbackActivity;
import com.zentator.chaping.activity.LegalActivity;
import com.zentator.chaping.activity.LoginActivity;
import com.zentator.chaping.activity.MainActivity;
import com.zentator.chaping.activity.OpinionFeedbackActivity;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.view.AppItemView;
import com.zentator.chaping.view.OupingItemView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Profile, the More tab, feedback and the item view, through the stand-in. */
public class ProfileMoreTest extends AppTest {

    /** The album: one picture, found by its path as the media store answers it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates can reach the file that album
         * writes.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns one row with only the DATA column, set to the file's path,
            // whatever URI or selection is given.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { picture.getPath() });
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only, so a stream on the URI yields exactly pictureBytes.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The authority matches the one registered in album.
     */
    private static final Uri PICTURE = Uri.parse("content://gallery.test/picture.jpg");
    private byte[] pictureBytes;

    @Before
    public void album() throws Exception {
        Gallery.picture = File.createTempFile("picture", ".jpg");
        // nanoTime makes the bytes differ on each run, so a matching upload can only have come
        // from this run's file.
        pictureBytes = ("picture " + System.nanoTime()).getBytes();
        Files.write(Gallery.picture.toPath(), pictureBytes);
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
    }

    /** Answers the photo request that a click on the view started, by album (item 0) or camera (item 1). */
    private static void choosePhoto(Activity activity, int id, int item, Intent result) {
        activity.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Item 0 must start a GET_CONTENT request and item 1 a camera capture; the given result is
        // then delivered as RESULT_OK.
        assertEquals(item == 0 ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private static void pickFromAlbum(Activity activity, int id) {
        choosePhoto(activity, id, 0, new Intent().setData(PICTURE));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses; a missing
        // name throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void saveProfileWithANewNameTheShownCredentialTypeAndAlbumAndCameraPhotos() throws Exception {
        User user = newUser();
        signIn(user);
        // Credentials set to 2 is expected to appear as 工作证 on the profile tab.
        MyApplication.UserInfo.setCredentials(2);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_rb_my).performClick();
        idle(100);
        assertEquals("工作证", text(main, R.id.credential_type));
        Fragment my = main.getSupportFragmentManager().findFragmentById(R.id.main_fl_fragment_content);
        ((TextView) main.findViewById(R.id.et_name)).setText("新名字");
        // A file URI instead of the provider's content URI gets the read-failure toast; the album
        // pick that follows goes through the provider and works.
        choosePhoto(main, R.id.iv_photo_front, 0, new Intent().setData(Uri.fromFile(Gallery.picture)));
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        pickFromAlbum(main, R.id.iv_photo_front);
        choosePhoto(main, R.id.iv_photo_back, 1,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // mImageUrl is keyed by view id. The wait ends once both the front and the back entries
        // hold http URLs, meaning both uploads have finished.
        Map<?, ?> urls = (Map<?, ?>) field(my, "mImageUrl");
        waitUntil(() -> String.valueOf(urls.get(R.id.iv_photo_front)).startsWith("http://")
                && String.valueOf(urls.get(R.id.iv_photo_back)).startsWith("http://"));

        main.findViewById(R.id.my_save).performClick();
        waitForToast("修改成功");
        // Logging in again reads the saved profile back from the server.
        JsonObject saved = login(user.phone, user.password).getAsJsonObject("UserInfo");
        assertEquals("新名字", saved.get("Username").getAsString());
        assertEquals(2, saved.get("Credentials").getAsInt());
        // The front photo on the server must match the album file. The back photo must match the
        // bytes the fragment kept in mByteContent from the camera bitmap.
        assertArrayEquals(pictureBytes, Backend.get().upload(saved.get("CredentialsPositive").getAsString()));
        assertArrayEquals((byte[]) field(my, "mByteContent"), Backend.get().upload(saved.get("CredentialsBack").getAsString()));
    }

    /** The feedback screen, signed in, with an album photo attached and uploaded. */
    private FeedbackActivity feedbackWithAPhoto() {
        signIn(newUser());
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        pickFromAlbum(feedback, R.id.iv_image_feedback);
        // field throws checked exceptions, which the lambda cannot throw, so they are rethrown as
        // AssertionError.
        waitUntil(() -> {
            try {
                return field(feedback, "imgUr") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return feedback;
    }

    /** Sends the feedback with a new text; answers the photo URL the server keeps with it. */
    private static String send(FeedbackActivity feedback) {
        // nanoTime keeps the text unique, so it can serve as the key into the server's stored
        // opinions.
        String text = "意见" + System.nanoTime();
        type(feedback, R.id.et_feedback, text);
        feedback.findViewById(R.id.submit_feedback).performClick();
        waitUntil(feedback::isFinishing);
        return Backend.get().opinions().get(text);
    }

    @Test
    public void feedbackWithTextAndAnAlbumPhotoReachesTheServer() throws Exception {
        FeedbackActivity feedback = feedbackWithAPhoto();
        String photo = send(feedback);
        // The photo sent with the opinion is the URL the screen received from its upload.
        assertEquals(field(feedback, "imgUr"), photo);
        assertArrayEquals(pictureBytes, Backend.get().upload(photo));
    }

    @Test
    public void feedbackWithARemovedPhotoSendsNone() {
        FeedbackActivity feedback = feedbackWithAPhoto();
        // Removing the attached photo makes the opinion carry an empty photo string.
        feedback.findViewById(R.id.delete_markView).performClick();
        assertEquals("", send(feedback));
    }

    @Test
    public void moreTabOpensDeclareLegalAndLoginBeforeFeedback() {
        // No sign-in is done here, so the feedback item leads to LoginActivity instead of the
        // feedback screen.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_rb_more).performClick();
        idle(100);
        int[] items = { R.id.more_tv_declare, R.id.more_tv_legal, R.id.more_tv_feedback };
        Class<?>[] opened = { DeclareActivity.class, LegalActivity.class, LoginActivity.class };
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // Each call takes the next started intent, so every click is matched to the start it
            // caused.
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void olderFeedbackScreenOpensOffersThePhotoChoiceAndBacksOut() {
        OpinionFeedbackActivity feedback = start(OpinionFeedbackActivity.class, null);
        feedback.findViewById(R.id.iv_image_feedback).performClick();
        // The photo choice dialog offers exactly two items.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        feedback.findViewById(R.id.back_feedback).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void appItemViewShowsItsTitleDescriptionAndLogo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is looked up by name at run time, not through R.
        int layout = activity.getResources().getIdentifier("test_app_item_view", "layout", activity.getPackageName());
        AppItemView item = (AppItemView) LayoutInflater.from(activity).inflate(layout, null);
        assertEquals("差评", ((TextView) item.findViewById(R.id.app_title)).getText().toString());
        assertEquals("评价人、公司和产品", ((TextView) item.findViewById(R.id.app_des)).getText().toString());
        BitmapDrawable logo = (BitmapDrawable) item.findViewById(R.id.app_logo).getBackground();
        // The logo is a background built from the app_chapping drawable.
        assertEquals(R.drawable.app_chapping, shadowOf(logo).getCreatedFromResId());
        // A freshly built OupingItemView shows empty text.
        assertEquals("", ((TextView) new OupingItemView(activity).findViewById(R.id.tv)).getText().toString());
    }
}
