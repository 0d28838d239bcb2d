/*
 * Drives the browsing screens, meaning the home tab, city picker, search results and review
 * detail, against reviews seeded through Backend. Tests click, take the Intent the activity
 * started, and build the next activity from it. They then run the main looper until the list
 * adapter, toast or dialog produced by the reply appears. List checks use AppTest's
 * PullToRefreshListView helpers, which unwrap the header adapter and shift positions past the
 * header. The collect and appeal tests sign a second user in through MyApplication's static fields
 * before opening the detail screen.
 */
package com.zentator.chaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentator.chaping.activity.CityActivity;
import com.zentator.chaping.activity.CommentDetailActivity;
import com.zentator.chaping.activity.LoginActivity;
import com.zentator.chaping.activity.MainActivity;
import com.zentator.chaping.activity.SearchActivity;
import com.zentator.chaping.activity.SearchResultActivity;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.view.SiderBar;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadows.ShadowActivity;

/** Home, city list, search and the review detail, through the stand-in. */
public class BrowseTest extends AppTest {

    @Test
    public void pickACityFromTheHomeTab() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.home_item1_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.home_top_city).performClick();
        // The for-result request is kept, because receiveResult later needs its intent to hand the
        // picked city back to this MainActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        CityActivity city = start(CityActivity.class, forResult.intent);
        ListView list = (ListView) city.findViewById(R.id.lv_city_list);
        // More than 20 entries is taken as the city list having loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);

        // the letter bar: touching "W" shows it and brings the first W city into view
        SiderBar bar = (SiderBar) city.findViewById(R.id.city_side_bar);
        // This is the middle of slot 22 of 27: h*22.5/27. SiderBar turns that into index 22, "W",
        // with half a slot of margin on each side.
        float y = bar.getHeight() * (SiderBar.LETTERS.length - 4.5f) / SiderBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        // A DOWN goes through SiderBar's else branch, so the dialog text and visibility change at
        // once, before any idling.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("W", text(city, R.id.dialog));
        assertEquals(View.VISIBLE, city.findViewById(R.id.dialog).getVisibility());
        // Idling lets the list's scroll settle before its visible positions are read.
        idle(100);
        int firstW = -1;
        // The search for the first "w" pinyin starts at position 1, so item 0 is not considered.
        for (int i = 1; i < list.getAdapter().getCount() && firstW < 0; i++) {
            if (((com.zentator.chaping.jsonbean.City) list.getAdapter().getItem(i)).getPhoneticize().startsWith("w")) {
                firstW = i;
            }
        }
        assertTrue(list.getFirstVisiblePosition() <= firstW && firstW <= list.getLastVisiblePosition());
        // The lift takes SiderBar's ACTION_UP branch, which hides the dialog again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.INVISIBLE, city.findViewById(R.id.dialog).getVisibility());

        // typing a pinyin start narrows the list, a pick returns the city
        type(city, R.id.filter_edit, "guang");
        // After the filter two entries remain, and the match is picked at position 1.
        assertEquals(1 + 1, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("103", result.getStringExtra("cityID"));
        assertEquals("广州", result.getStringExtra("cityName"));
        assertEquals("103", MyApplication.CityID);

        // The picked city's Intent is delivered back to MainActivity as a RESULT_OK answer to the
        // recorded request.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertEquals("广州", text(main, R.id.home_top_city));
    }

    @Test
    public void cityScreenTakesALocationAndTypingBeforeItsListLoadsAndKeepsTheCityWhenLocatingFails() {
        // Only create has run, so the location and the filter text below arrive before the city
        // list has loaded. The test checks that both survive the load.
        ActivityController<CityActivity> controller = Robolectric.buildActivity(CityActivity.class,
                new Intent().putExtra("cityName", "广州").putExtra("cityID", "103")).create();
        CityActivity city = controller.get();
        AMapLocation located = new AMapLocation("");
        located.setCity("深圳");
        city.mLocationListener.onLocationChanged(located);
        type(city, R.id.filter_edit, "shen");
        controller.start().resume().visible();
        ListView list = (ListView) city.findViewById(R.id.lv_city_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        assertEquals("深圳", text(city, R.id.index_city_item_searchcity));

        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        // A location that failed must leave the earlier city both on screen and in
        // MyApplication.CityName.
        city.mLocationListener.onLocationChanged(failed);
        assertEquals("深圳", text(city, R.id.index_city_item_searchcity));
        assertEquals("深圳", MyApplication.CityName);
    }

    @Test
    public void searchListsMatchingPublishedReviewsAndPullsTheNextPage() {
        User author = newUser();
        String keyword = "kw" + author.phone;
        // Twelve published matches fill a 10-row first page and a 2-row second page. The state 9
        // review with the keyword and the published one without it must not appear.
        for (int i = 0; i < 12; i++) {
            postReview(author, "公司/商家", 3, 4, keyword + " shop " + i, 1);
        }
        postReview(author, "公司/商家", 3, 4, keyword + " draft", 9);
        postReview(author, "公司/商家", 3, 4, "other " + author.phone, 1);

        SearchActivity search = start(SearchActivity.class, null);
        type(search, R.id.et_search, keyword);
        search.findViewById(R.id.tv_search).performClick();
        SearchResultActivity result = start(SearchResultActivity.class, nextStarted(search));
        PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.lv_search_evaluation);
        waitUntil(() -> rowCount(list) == 10);
        for (int i = 0; i < 10; i++) {
            assertTrue(rowText(list, i, R.id.comment_title).startsWith(keyword + " shop"));
        }

        pullFromEnd(list);
        waitUntil(() -> rowCount(list) == 12);
        // The second page came back with fewer than 10 rows, so only pulling from the start is
        // left. After one more post, reloading page 1 shows 10 rows and restores BOTH.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        postReview(author, "公司/商家", 3, 4, keyword + " shop 12", 1);
        pullFromStart(list);
        waitUntil(() -> rowCount(list) == 10 && list.getMode() == PullToRefreshBase.Mode.BOTH);
    }

    @Test
    public void searchRowsShowFivePhotosAndAReusedRowDropsThem() {
        User author = newUser();
        String keyword = "pic" + author.phone;
        // Six copies of one PNG path are joined with '|' into the Photo field of the review with
        // photos. The second review has none.
        postReview(author, "公司/商家", 3, 4, keyword + " 有图", 1, String.join("|", Collections.nCopies(6, photoFile())));
        postReview(author, "公司/商家", 3, 4, keyword + " 无图", 1);
        SearchResultActivity result = start(SearchResultActivity.class, new Intent().putExtra("Keyword", keyword));
        PullToRefreshListView list = (PullToRefreshListView) result.findViewById(R.id.lv_search_evaluation);
        waitUntil(() -> rowCount(list) == 2);
        // Waits until the row with photos has loaded the big photo and photo 1, then binds item 0
        // into that same view. Both image views must end without a loaded picture.
        View row = reuseRow(list, R.id.comment_title, keyword + " 有图", 0, R.id.comment_big_photo, R.id.comment_photo1);
        assertFalse(showsPhoto(row.findViewById(R.id.comment_big_photo)));
        assertFalse(showsPhoto(row.findViewById(R.id.comment_photo1)));
    }

    /** The detail screen of a review, loaded. */
    private static CommentDetailActivity detail(String id) {
        CommentDetailActivity detail = start(CommentDetailActivity.class, new Intent().putExtra("Evaluations_ID", id));
        ListView list = (ListView) detail.findViewById(R.id.lv_details);
        // A non-null adapter on the details list means the reply for this ID has been shown.
        waitUntil(() -> list.getAdapter() != null);
        return detail;
    }

    @Test
    public void detailOfAPersonReviewShowsCredentialsStarsAndScore() {
        User author = newUser();
        // For type 1 and score -3, the screen must show the person area, the credential label,
        // "(-3分)", and stars through star 3 with star 4 gone.
        CommentDetailActivity detail = detail(postReview(author, "行为/习惯", 1, -3, "某人", 1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_area_person).getVisibility());
        assertEquals("证件类型：工作证", text(detail, R.id.tv_zhengjian_type));
        assertEquals("差评", text(detail, R.id.comment_type));
        assertEquals("(-3分)", text(detail, R.id.detail_score));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_star3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_star4).getVisibility());
    }

    @Test
    public void collectThenUncollect() {
        User author = newUser();
        User reader = newUser();
        String id = postReview(author, "产品/其他", 2, 0, "某产品", 1);
        // The reader, not the author, is signed in, so collecting is done by someone other than
        // the poster.
        signIn(reader);
        CommentDetailActivity detail = detail(id);
        detail.findViewById(R.id.comment_detail_collect).performClick();
        waitForToast("收藏成功");
        // The Total of the reader's collect list is checked after each toast, confirming that
        // Backend recorded the change.
        assertEquals(1, list("Collect/MyCollectList", reader).get("Total").getAsInt());
        detail.findViewById(R.id.comment_detail_collect).performClick();
        waitForToast("取消收藏成功");
        assertEquals(0, list("Collect/MyCollectList", reader).get("Total").getAsInt());
    }

    @Test
    public void emptyAppealIsRefused() {
        signIn(newUser());
        CommentDetailActivity detail = detail(postReview(newUser(), "公司/商家", 1, -2, "某公司", 1));
        detail.findViewById(R.id.comment_detail_complain).performClick();
        // Submitting the appeal with no text gives its toast at once, with no network wait, and
        // the dialog stays open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.complain_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void appealThenReopeningShowsIt() {
        User reader = newUser();
        String id = postReview(newUser(), "公司/商家", 1, -2, "某公司", 1);
        signIn(reader);
        CommentDetailActivity detail = detail(id);
        detail.findViewById(R.id.comment_detail_complain).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_complain_content)).setText("评价不实");
        dialog.findViewById(R.id.complain_submit).performClick();
        waitForToast("申诉成功");
        assertFalse(dialog.isShowing());

        CommentDetailActivity again = detail(id);
        again.findViewById(R.id.comment_detail_complain).performClick();
        // The appeal dialog appears only once the new detail screen has its answer, so the test
        // waits for a dialog other than the first. That dialog must come pre-filled with the
        // earlier appeal text.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        EditText shown = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_complain_content);
        assertEquals("评价不实", shown.getText().toString());
    }

    @Test
    public void collectWhileSignedOutOpensLogin() {
        // With no one signed in, collecting starts LoginActivity at once, so no waiting is needed.
        CommentDetailActivity detail = detail(postReview(newUser(), "公司/商家", 3, 5, "好店", 1));
        detail.findViewById(R.id.comment_detail_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
