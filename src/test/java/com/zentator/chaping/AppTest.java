/*
 * Base class every screen test extends. It starts Backend once per test class, wipes
 * MyApplication's static sign-in and city fields before each test, and offers three kinds of
 * helpers. Waiting helpers step Robolectric's paused main looper, where the app's HTTP callbacks
 * and delayed messages arrive, until a condition holds or twenty seconds of real time pass. View
 * helpers type into activities and reach into PullToRefreshListView's header-wrapped adapter and
 * its touch handling. Seeding helpers post url-encoded forms straight to Backend to create users,
 * sign them in and post reviews, then return the parsed JSON answers.
 */
package com.zentator.chaping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.ResponseLogin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Base of the app's tests: the backend stand-in, a clean sign-in state, waiting and seeding helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    /**
     * The clock modulo 100,000,000 gives each run a different starting number. incrementAndGet
     * keeps numbers distinct within one run, even across threads.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100_000_000L);

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once for each test class before any of its tests.
        Backend.ensureStarted();
    }

    @Before
    public void signOut() {
        // These static fields outlive a single test in the same JVM, so every test starts signed
        // out with no city. The city fields go back to empty strings rather than null.
        MyApplication.UserInfo = null;
        MyApplication.Token = null;
        MyApplication.Phone = null;
        MyApplication.CityID = "";
        MyApplication.CityName = "";
    }

    /** Runs the main looper (its clock too) until done: the HTTP callbacks and delayed messages arrive there. */
    public static void waitUntil(BooleanSupplier done) {
        // The deadline is measured in real time, because the looper's clock jumps ahead with every
        // idleFor call.
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            // Each pass advances the looper clock by 20 ms and runs whatever became due, so
            // delayed messages fire without real waiting. The short real sleep below gives HTTP
            // threads time to post their callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked again before the deadline, so a condition met in the last
            // slice never counts as a timeout.
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work of the main looper run for a while of its clock. */
    public static void idle(long millis) {
        // The clock moves ahead by millis, but real time barely passes, so replies still in flight
        // on other threads may not have arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity, visible, and answers it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one and answers its intent. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent. getNextStartedActivity takes it off
        // Robolectric's queue, so the one-element array is the only place it remains.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another one never
        // satisfies the wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText goes through the EditText's text watchers, as typing does.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The adapter a pull-to-refresh list shows, or null before its first load. */
    public static Adapter rows(PullToRefreshListView list) {
        Adapter adapter = list.getRefreshableView().getAdapter();
        // Pull-to-refresh adds header and footer views, so ListView wraps the app's adapter in a
        // HeaderViewListAdapter. Unwrapping gives the app's adapter and its real row count.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    public static int rowCount(PullToRefreshListView list) {
        Adapter adapter = rows(list);
        // Before the first load there is no adapter, which counts as zero rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The text of a view in row i of a pull-to-refresh list. */
    public static String rowText(PullToRefreshListView list, int i, int id) {
        // A null convertView makes the adapter inflate and bind a fresh row for item i.
        View row = rows(list).getView(i, null, list.getRefreshableView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks row i (the list counts its header first, as the app's own listeners expect). */
    public static void clickRow(PullToRefreshListView list, int i) {
        // Position 0 is the header, so row i is clicked at i + 1; row 0 is position 1.
        list.getRefreshableView().performItemClick(null, i + 1, 0);
    }

    /** Scrolls to the end of the list and pulls it up, as a finger does, to load the next page. */
    public static void pullFromEnd(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // With 12 rows, a header and a footer the count is 14, so the selection goes to position
        // 12, the last real row.
        view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
        idle(100);
        // The drag starts 5 px above the bottom edge and moves upward.
        drag(list, list.getHeight() - 5, -30);
    }

    /** Scrolls to the start of the list and pulls it down, as a finger does, to reload page 1. */
    public static void pullFromStart(PullToRefreshListView list) {
        list.getRefreshableView().setSelection(0);
        idle(100);
        // The drag starts 5 px below the top edge and moves downward.
        drag(list, 5, 30);
    }

    private static void drag(PullToRefreshListView list, int y, int step) {
        int x = list.getWidth() / 2;
        // Every event shares down time t, which ties them into one gesture. Ten moves 10 ms apart,
        // each 30 px further, give a 300 px pull ending at t + 110.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + step * 10, 0));
    }

    /** A picture file that the image loaders read; the Photo field names it as it names a photo URL. */
    public static String photoFile() {
        try {
            // The file is an 8x8 PNG in the temp directory, and its path is what a Photo field
            // then holds.
            File file = File.createTempFile("photo", ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** True when the image view shows a loaded picture, not its placeholder. */
    public static boolean showsPhoto(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        // A missing drawable, or one made from iv_chaping_error_small, counts as showing no photo.
        return drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.iv_chaping_error_small;
    }

    /** Waits for the shown row titled title to show its photos, then binds that row view to item i, as a scrolling list reuses it. */
    public static View reuseRow(PullToRefreshListView list, int titleId, String title, int i, int... photoIds) {
        ListView view = list.getRefreshableView();
        View[] row = new View[1];
        // The scan looks at on-screen child views, not the adapter, because the images load into
        // views that are attached. If several children match, the last one wins.
        waitUntil(() -> {
            for (int c = 0; c < view.getChildCount(); c++) {
                View child = view.getChildAt(c);
                TextView shown = (TextView) child.findViewById(titleId);
                boolean loaded = shown != null && title.equals(shown.getText().toString());
                for (int id : photoIds) {
                    loaded = loaded && showsPhoto(child.findViewById(id));
                }
                if (loaded) {
                    row[0] = child;
                }
            }
            return row[0] != null;
        });
        // Passing the found view as convertView binds item i into it, the way list recycling does.
        // The test can then see what the adapter leaves from the previous item.
        return rows(list).getView(i, row[0], view);
    }

    /** A phone number that no test used before. */
    public static String newPhone() {
        // With SEQ at 12345678 this gives "17" + "012345678" = "17012345678". The modulo keeps the
        // suffix at nine digits.
        return "17" + String.format("%09d", SEQ.incrementAndGet() % 1_000_000_000L);
    }

    /** Posts a form to the stand-in as the app does and reads the JSON answer. */
    public static JsonObject api(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments are read as key, value pairs: "Phone","138","Type","1" becomes
            // Phone=138&Type=1. Only values are URL-encoded, and an odd count fails on the missing
            // value.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and closed before getInputStream, which sends the request and
            // reads the reply. Any exception, including an HTTP error status, becomes an
            // AssertionError.
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until read returns -1, then closes the stream. The stream is not
        // closed if a read throws.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static JsonObject login(String phone, String password) {
        // Device and IP are fixed, so only the phone and password vary between logins.
        return api("Users/Login", "Phone", phone, "Password", password, "DeviceID", "test", "IP", "127.0.0.1");
    }

    /** A registered user, signed in with the stand-in. */
    public static class User {
        public String phone;
        public String password;
        public String id;
        public String token;
        public JsonObject login;
    }

    public static User newUser() {
        User user = new User();
        user.phone = newPhone();
        // Deriving the password from the phone makes each user's password unique too.
        user.password = "pw" + user.phone;
        // The code request must come before Users/Register, which sends the code lastCode reads
        // back for the same phone and kind 1.
        api("Public/GetPhoneCode", "Phone", user.phone, "Type", "1");
        api("Users/Register", "Phone", user.phone, "Password", user.password, "DeviceID", "test",
                "Code", Backend.get().lastCode(user.phone, 1));
        user.login = login(user.phone, user.password);
        // A refused login has no Token or UserInfo, so newUser throws here instead of returning a
        // half-built user.
        user.token = user.login.get("Token").getAsString();
        user.id = user.login.getAsJsonObject("UserInfo").get("ID").getAsString();
        return user;
    }

    /** Signs the app in as the login screen does. */
    public static void signIn(User user) {
        // Gson maps the stored login answer onto ResponseLogin, and the same three static fields
        // the app checks are filled from it.
        ResponseLogin login = new Gson().fromJson(user.login, ResponseLogin.class);
        MyApplication.UserInfo = login.getUserInfo();
        MyApplication.Token = login.getToken();
        MyApplication.Phone = user.phone;
    }

    /** Posts a review of the given kind, type and score for the user; answers its ID. */
    public static String postReview(User user, String typeName, int type, int score, String title, int state) {
        return postReview(user, typeName, type, score, title, state, "");
    }

    /** Posts a review as above whose Photo field holds the given '|'-separated photos. */
    public static String postReview(User user, String typeName, int type, int score, String title, int state, String photo) {
        // Everything except kind, type, score, title, state and photos is fixed. Numbers go as
        // decimal strings, and the new review's ID comes back in Data.
        JsonObject answer = api("Evaluations/PostEvaluations", "Token", user.token, "UsersID", user.id,
                "TypeName", typeName, "EvaluationType", "" + type, "Score", "" + score, "Title", title,
                "Telephone", "13900000000", "Credentials", "2", "CredentialsNumber", "A123", "Website", "",
                "Remark", "", "Content", title + " 的内容", "Photo", photo, "City", "广东省 广州 天河区", "CityID", "",
                "State", "" + state);
        return answer.get("Data").getAsString();
    }

    /** The evaluations a list endpoint answers for the user. */
    public static JsonObject list(String path, User user, String... more) {
        // The base pairs come first, then the extra ones. For example,
        // list("Collect/MyCollectList", reader) posts Page=1, Token and UsersID only, so this
        // always reads the first page.
        String[] keysAndValues = new String[6 + more.length];
        String[] base = { "Page", "1", "Token", user.token, "UsersID", user.id };
        System.arraycopy(base, 0, keysAndValues, 0, 6);
        System.arraycopy(more, 0, keysAndValues, 6, more.length);
        return api(path, keysAndValues);
    }
}
