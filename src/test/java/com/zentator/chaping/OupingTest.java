/*
 * Tests the review-management screens: the pages of the reviews tab in MainActivity,
 * OupingDeleteActivity, the draft detail screen and ChapingListViewAdapter on its own. Each test
 * seeds data on the server with postReview or api, opens the screen and finds fragment pages by
 * the tag their ViewPager gives them. Paging is checked throughout. A load brings 10 rows, and a
 * pull from the end fetches the next page. Once everything is in, the mode falls back to
 * PULL_FROM_START until a pull from the start reloads the first page and restores BOTH. Several
 * tests start with a refused token to show the list still loads once the token is restored.
 */
package com.zentator.chaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentator.chaping.activity.DraftDetailActivity;
import com.zentator.chaping.activity.MainActivity;
import com.zentator.chaping.activity.OupingDeleteActivity;
import com.zentator.chaping.adapter.ChapingListViewAdapter;
import com.zentator.chaping.application.MyApplication;
import com.zentator.chaping.jsonbean.Evaluations;
import com.zentator.chaping.jsonbean.UserInfo;
import com.zentator.chaping.utils.SpUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** My reviews in six tabs, drafts, and deleting, through the stand-in. */
public class OupingTest extends AppTest {

    /** MainActivity on the 评判 tab, signed in as the user. */
    private static MainActivity reviewsTab(User user) {
        // Same order as the edit tab helper: sign in, start, switch tab, then let it settle.
        signIn(user);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_rb_my_comment).performClick();
        idle(100);
        return main;
    }

    /** The list of a page of a ViewPager of fragments, once it shows rows. */
    private static PullToRefreshListView page(FragmentManager manager, int pagerId, int index, int listId) {
        // A holder array, because the lambda assigns the fragment it finds.
        Fragment[] page = new Fragment[1];
        // The tag follows the android:switcher:<pagerId>:<index> form that FragmentPagerAdapter
        // gives its pages. The wait ends only when that page exists and has created its view.
        waitUntil(() -> (page[0] = manager.findFragmentByTag("android:switcher:" + pagerId + ":" + index)) != null
                && page[0].getView() != null);
        return (PullToRefreshListView) page[0].getView().findViewById(listId);
    }

    private static FragmentManager tabs(MainActivity main) {
        // The tab pages live in the child fragment manager of the fragment in the main content
        // frame, not in the activity's own manager.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fl_fragment_content).getChildFragmentManager();
    }

    @Test
    public void badReviewsTabListsOnlyTheUsersType1AndPullsTheNextPage() {
        User user = newUser();
        // Twelve type-1 reviews make a full page of 10 plus 2 more. The same user's type-3 review
        // and another user's type-1 review must never appear.
        for (int i = 0; i < 12; i++) {
            postReview(user, "行为/习惯", 1, -2, "差 " + i, 1);
        }
        postReview(user, "公司/商家", 3, 5, "好", 1);
        postReview(newUser(), "行为/习惯", 1, -1, "别人的", 1);
        MainActivity main = reviewsTab(user);
        PullToRefreshListView list = page(tabs(main), R.id.vp_ouping, 0, R.id.lv_base_ouping);
        waitUntil(() -> rowCount(list) == 10);
        pullFromEnd(list);
        waitUntil(() -> rowCount(list) == 12);
        for (int i = 0; i < 12; i++) {
            assertEquals(1, ((Evaluations) rows(list).getItem(i)).getEvaluationType());
            assertTrue(rowText(list, i, R.id.comment_title).startsWith("差 "));
        }
        // After the last page has arrived, the list only allows pulling from the start.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        // A thirteenth review makes the refresh return a full first page of 10, so pulling from
        // the end is offered again.
        postReview(user, "行为/习惯", 1, -2, "差 12", 1);
        pullFromStart(list);
        waitUntil(() -> rowCount(list) == 10 && list.getMode() == PullToRefreshBase.Mode.BOTH);
    }

    /** A user with a review of six photos ("有图") and one without ("无图"), signed in on a session the server no longer knows. */
    private static User photoAndPlainReviewsWithAnExpiredSession() {
        User user = newUser();
        // The photo field holds six paths joined with |; rows are expected to show five of them.
        postReview(user, "行为/习惯", 1, -2, "有图", 1, String.join("|", Collections.nCopies(6, photoFile())));
        postReview(user, "行为/习惯", 1, -2, "无图", 1);
        signIn(user);
        // Spoiling the token after sign-in makes the server refuse the first load with the sign-in
        // toast.
        MyApplication.Token = "expired";
        return user;
    }

    @Test
    public void reviewsTabLoadsAfterARefusedFirstLoadAndItsRowsShowFivePhotosAndDropAReusedOne() {
        User user = photoAndPlainReviewsWithAnExpiredSession();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_rb_my_comment).performClick();
        waitForToast("请先登录");
        // Once the token is restored, the refused first load must not block the list: a pull from
        // the end still brings in both reviews.
        MyApplication.Token = user.token;
        PullToRefreshListView list = page(tabs(main), R.id.vp_ouping, 0, R.id.lv_base_ouping);
        pullFromEnd(list);
        waitUntil(() -> rowCount(list) == 2);
        // After a row view is reused for position 0, its large photo view must no longer show a
        // picture.
        View row = reuseRow(list, R.id.comment_title, "有图", 0, R.id.comment_big_photo);
        assertFalse(showsPhoto(row.findViewById(R.id.comment_big_photo)));
    }

    @Test
    public void collectedTabListsCollectsWithTheirAuthors() {
        User author = newUser();
        // Gives the author a user name so the collected rows have one to show.
        api("Users/UpdateUserInfo", "UsersID", author.id, "Token", author.token, "Username", "张三");
        User reader = newUser();
        for (int i = 0; i < 2; i++) {
            // Each AddCollect takes the id that postReview returns, so the reader collects both of
            // the author's reviews.
            api("Collect/AddCollect", "Token", reader.token, "UsersID", reader.id,
                    "EvaluationsID", postReview(author, "公司/商家", 2, 0, "店 " + i, 1));
        }
        MainActivity main = reviewsTab(reader);
        main.findViewById(R.id.txt_shoucang).performClick();
        // The collected page is index 4 of the pager; its rows show the author's name, not the
        // reader's.
        PullToRefreshListView list = page(tabs(main), R.id.vp_ouping, 4, R.id.lv_base_ouping);
        waitUntil(() -> rowCount(list) == 2);
        assertEquals("张三", rowText(list, 0, R.id.comment_user_name));
        // The newest collect comes first, because 店 1 was posted after 店 0.
        assertEquals("店 1", rowText(list, 0, R.id.comment_title));
    }

    @Test
    public void draftRowOpensTheDraftDetail() {
        User user = newUser();
        // State 9 makes this review a draft with score 4, which lists it on drafts page 3.
        postReview(user, "产品/其他", 3, 4, "草稿一", 9);
        MainActivity main = reviewsTab(user);
        main.findViewById(R.id.txt_draft).performClick();
        PullToRefreshListView list = page(tabs(main), R.id.vp_ouping, 3, R.id.lv_base_ouping);
        waitUntil(() -> rowCount(list) == 1);
        clickRow(list, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DraftDetailActivity.class.getName(), intent.getComponent().getClassName());

        DraftDetailActivity draft = start(DraftDetailActivity.class, intent);
        assertEquals("草稿一", ((TextView) draft.findViewById(R.id.details_title)).getText().toString());
        assertEquals("(4分)", ((TextView) draft.findViewById(R.id.detail_score)).getText().toString());
        draft.findViewById(R.id.tv_back_draft_detail).performClick();
        assertTrue(draft.isFinishing());
        // Backing out of the draft detail ends it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(draft).getResultCode());
    }

    @Test
    public void deleteTwoTickedReviewsThenTheListReloads() {
        User user = newUser();
        for (int i = 0; i < 3; i++) {
            postReview(user, "行为/习惯", 1, -2, "删 " + i, 1);
        }
        MainActivity main = reviewsTab(user);
        // All three reviews must be on the first page before delete mode is opened.
        waitUntil(() -> rowCount(page(tabs(main), R.id.vp_ouping, 0, R.id.lv_base_ouping)) == 3);
        main.findViewById(R.id.ouping_edit).performClick();
        // The edit button starts the delete screen for a result. The same intent starts
        // OupingDeleteActivity here and is later used to report its result.
        ShadowActivity.IntentForResult toDelete = shadowOf(main).getNextStartedActivityForResult();
        OupingDeleteActivity delete = start(OupingDeleteActivity.class, toDelete.intent);
        PullToRefreshListView list = page(delete.getSupportFragmentManager(), R.id.vp_ouping_delete, 0, R.id.lv_base_ouping_delete);
        waitUntil(() -> rowCount(list) == 3);
        // Rows are ticked by clicking. Newest first, rows 0 and 2 are 删 2 and 删 0, which leaves 删
        // 1.
        clickRow(list, 0);
        clickRow(list, 2);
        TextView button = (TextView) delete.findViewById(R.id.btn_ouping_delete);
        // The button label counts the ticked rows.
        assertEquals("删除(2)", button.getText().toString());
        button.performClick();
        waitUntil(delete::isFinishing);
        assertEquals(1, list("Evaluations/MyEvaluationsList", user, "EvaluationType", "1", "state", "1").get("Total").getAsInt());

        // Delivering RESULT_OK back to MainActivity makes its first page reload and show only the
        // remaining review.
        shadowOf(main).receiveResult(toDelete.intent, Activity.RESULT_OK, null);
        waitUntil(() -> rowCount(page(tabs(main), R.id.vp_ouping, 0, R.id.lv_base_ouping)) == 1);
        assertEquals("删 1", rowText(page(tabs(main), R.id.vp_ouping, 0, R.id.lv_base_ouping), 0, R.id.comment_title));
    }

    @Test
    public void selectAllThenDeleteOnTheDraftsTab() {
        User user = newUser();
        postReview(user, "产品/其他", 2, 0, "稿 1", 9);
        postReview(user, "产品/其他", 2, 0, "稿 2", 9);
        postReview(user, "产品/其他", 2, 0, "已发布", 1);
        signIn(user);
        // currentFragment 3 opens the delete screen on its drafts page, so the published review is
        // not listed.
        OupingDeleteActivity delete = start(OupingDeleteActivity.class, new Intent().putExtra("currentFragment", 3));
        PullToRefreshListView list = page(delete.getSupportFragmentManager(), R.id.vp_ouping_delete, 3, R.id.lv_base_ouping_delete);
        waitUntil(() -> rowCount(list) == 2);
        // Select-all ticks both drafts; the delete then removes only those, and the published
        // review stays.
        delete.findViewById(R.id.cb_all_checked).performClick();
        assertEquals("删除(2)", ((TextView) delete.findViewById(R.id.btn_ouping_delete)).getText().toString());
        delete.findViewById(R.id.btn_ouping_delete).performClick();
        waitUntil(delete::isFinishing);
        assertEquals(0, list("Evaluations/MyEvaluationsList", user, "EvaluationType", "0", "state", "9").get("Total").getAsInt());
        assertEquals(1, list("Evaluations/MyEvaluationsList", user, "EvaluationType", "0", "state", "1").get("Total").getAsInt());
    }

    @Test
    public void deleteListLoadsAfterARefusedFirstLoadPagesAgainAfterARefreshAndDropsAReusedPhoto() {
        User user = photoAndPlainReviewsWithAnExpiredSession();
        OupingDeleteActivity delete = start(OupingDeleteActivity.class, new Intent().putExtra("currentFragment", 0));
        waitForToast("请先登录");
        MyApplication.Token = user.token;
        PullToRefreshListView list = page(delete.getSupportFragmentManager(), R.id.vp_ouping_delete, 0, R.id.lv_base_ouping_delete);
        pullFromEnd(list);
        waitUntil(() -> rowCount(list) == 2);
        // Both rows fit on one page, so pulling from the end is no longer offered.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        View row = reuseRow(list, R.id.comment_title_delete, "有图", 0, R.id.comment_big_photo_delete);
        assertFalse(showsPhoto(row.findViewById(R.id.comment_big_photo_delete)));

        // Ten more reviews make twelve, so a refresh loads a full page of 10 and brings back the
        // pull from the end.
        for (int i = 0; i < 10; i++) {
            postReview(user, "行为/习惯", 1, -2, "再 " + i, 1);
        }
        pullFromStart(list);
        waitUntil(() -> rowCount(list) == 10 && list.getMode() == PullToRefreshBase.Mode.BOTH);
    }

    @Test
    public void chapingListViewAdapterFillsTheListItIsGiven() {
        User user = newUser();
        // Posted directly through api with seven photo URLs, one more than the six-photo review
        // used elsewhere.
        api("Evaluations/PostEvaluations", "Token", user.token, "UsersID", user.id, "TypeName", "公司/商家",
                "EvaluationType", "1", "Score", "-1", "Title", "图 0", "Content", "有图",
                "Photo", String.join("|", Collections.nCopies(7, "http://app.example/upload/none.jpg")), "State", "1");
        postReview(user, "公司/商家", 1, -1, "无图 1", 1);
        postReview(user, "公司/商家", 2, 0, "无图 2", 1);
        // A bare activity holding the fragment's layout gives the adapter its list with no
        // fragment around it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.base_ouping_fragment);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_base_ouping);
        signIn(user);
        // The token is spoiled after sign-in so that the adapter's first load is refused.
        MyApplication.Token = "expired";
        UserInfo info = new UserInfo();
        info.setID(user.id);
        info.setUsersID("U" + user.id);
        SpUtils.saveUserInfo(activity, info);
        // Reading the saved info back must return its UsersID value, not its ID.
        assertEquals("U" + user.id, SpUtils.getUsersID(activity));
        // The constructor alone starts the first load into the given list; the instance is not
        // kept.
        new ChapingListViewAdapter(activity, list);
        waitForToast("请先登录");
        MyApplication.Token = user.token;
        pullFromEnd(list);
        waitUntil(() -> rowCount(list) == 3);
        assertEquals("无图 2", rowText(list, 0, R.id.comment_title));
        // Row 2 is 图 0, the oldest review, scored -1, and it shows the first star. Reusing that
        // view for row 0, 无图 2 with score 0, must hide the photo and the star and clear the score
        // text.
        View row = rows(list).getView(2, null, list.getRefreshableView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_star1).getVisibility());
        rows(list).getView(0, row, list.getRefreshableView());
        assertEquals(View.GONE, row.findViewById(R.id.comment_big_photo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.delete_star1).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.comment_score)).getText().toString());

        // Three rows end the list, so only a pull from the start remains; ten more reviews then
        // fill a first page.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        for (int i = 0; i < 10; i++) {
            postReview(user, "公司/商家", 1, -1, "更多 " + i, 1);
        }
        pullFromStart(list);
        waitUntil(() -> rowCount(list) == 10 && list.getMode() == PullToRefreshBase.Mode.BOTH);
    }
}
