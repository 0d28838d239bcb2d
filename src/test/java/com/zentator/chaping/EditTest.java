/*
 * Drives the edit tab of MainActivity from start to finish. editTab signs a user in, starts the
 * activity and switches to the tab. The tests then fill the form, answer its dialogs through
 * choose and pick, and check the result on screen and by querying the server with api and list.
 * The location test walks the province, city and district stages of one dialog that swaps adapters
 * on a single ListView. The submit test follows a published review into CommentDetailActivity, and
 * the draft test checks that a draft shows up only under state 9.
 */
package com.zentator.chaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentator.chaping.activity.CommentDetailActivity;
import com.zentator.chaping.activity.MainActivity;
import com.zentator.chaping.adapter.ConFilterAdapter;
import com.zentator.chaping.adapter.ConProvinceFilterAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Posting a review from the 编辑 tab, with the location dialog, through the stand-in. */
public class EditTest extends AppTest {

    /**
     * Sign-in comes before start, so the activity starts with the user already set. idle(100) lets
     * the tab switch settle before callers look up views of the edit form.
     */
    private MainActivity editTab(User user) {
        signIn(user);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_rb_edit).performClick();
        idle(100);
        return main;
    }

    /** Picks item number item of the single-choice dialog that a click on the view opens. */
    private static void choose(MainActivity main, int id, int item) {
        // The dialog is read back as the most recent one, so the click must have just opened it;
        // item is a zero-based position in its list.
        main.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Clicks the row of the filter list whose text is name, once the list shows it. */
    private static void pick(ListView list, String name) {
        // A one-element array, because the lambda cannot assign a captured local; -1 means the
        // name has not been seen yet.
        int[] position = { -1 };
        waitUntil(() -> {
            Adapter adapter = list.getAdapter();
            // The scan is skipped while the adapter is null or still a ConFilterAdapter, so the
            // wait keeps polling until the list has switched adapters. If two rows share the name,
            // the last match wins.
            for (int i = 0; adapter != null && !(adapter instanceof ConFilterAdapter) && i < adapter.getCount(); i++) {
                TextView row = (TextView) adapter.getView(i, null, list).findViewById(R.id.txt_contact_filter);
                if (row.getText().toString().equals(name)) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // The click goes through the ListView's item-click path with no view and id 0, at the
        // position found above.
        list.performItemClick(null, position[0], 0);
    }

    @Test
    public void locationDialogStepsThroughProvinceCityAndDistrict() {
        MainActivity main = editTab(newUser());
        main.findViewById(R.id.choose_live_city).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_con_filter);
        pick(list, "广东省");
        // The city can only be found after the province click has refilled the same list with city
        // rows.
        pick(list, "广州");
        // back on the province tab before the districts arrive, it keeps showing the provinces
        dialog.findViewById(R.id.txt_con_filter_prov).performClick();
        // Waits a full second of wall time so that a late district answer would already have
        // arrived; the province adapter must still be the one shown.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertTrue(list.getAdapter() instanceof ConProvinceFilterAdapter);
        // the district tab shows the loaded districts again
        dialog.findViewById(R.id.txt_con_filter_area).performClick();
        pick(list, "天河区");
        // The field joins the three picks with single spaces, and choosing the district closes the
        // dialog.
        assertEquals("广东省 广州 天河区", text(main, R.id.choose_live_city));
        assertFalse(dialog.isShowing());
    }

    private static void fill(MainActivity main, String title) {
        ((TextView) main.findViewById(R.id.et_object_title)).setText(title);
        ((TextView) main.findViewById(R.id.comment_content)).setText("说话不算数");
    }

    @Test
    public void submitPublishesAReviewTheDetailShows() {
        User user = newUser();
        MainActivity main = editTab(user);
        // Adding the phone number makes the title unique to this user, so the keyword search below
        // can match only this review.
        String title = "发布" + user.phone;
        fill(main, title);
        // Items are zero-based dialog positions: type 0, score item 2 and credential item 1. The
        // detail screen is expected to show these last two as (-3分) and 工作证.
        choose(main, R.id.comment_type, 0);
        choose(main, R.id.comment_score, 2);
        choose(main, R.id.choose_tv_credential_type, 1);
        main.findViewById(R.id.btn_submit_editFM).performClick();
        waitForToast("发布成功");
        // An empty title field after the success toast shows that the form was reset.
        assertEquals("", text(main, R.id.et_object_title));

        // The search is anonymous, by keyword only and with an empty CityID, so a Total of 1
        // proves the review is public.
        JsonObject found = api("Evaluations/SearchEvaluationsList", "Page", "1", "CityID", "", "Keyword", title);
        assertEquals(1, found.get("Total").getAsInt());
        String id = found.getAsJsonArray("List").get(0).getAsJsonObject().get("ID").getAsString();
        CommentDetailActivity detail = start(CommentDetailActivity.class, new Intent().putExtra("Evaluations_ID", id));
        // Header fields are read only after the detail list has an adapter, i.e. after its data
        // has loaded.
        waitUntil(() -> ((ListView) detail.findViewById(R.id.lv_details)).getAdapter() != null);
        assertEquals("对象名称：" + title, ((TextView) detail.findViewById(R.id.details_title)).getText().toString());
        assertEquals("(-3分)", ((TextView) detail.findViewById(R.id.detail_score)).getText().toString());
        assertEquals("证件类型：工作证", ((TextView) detail.findViewById(R.id.tv_zhengjian_type)).getText().toString());
    }

    @Test
    public void saveAsDraftPutsItOnTheDraftsTabOnly() {
        User user = newUser();
        MainActivity main = editTab(user);
        String title = "草稿" + user.phone;
        fill(main, title);
        main.findViewById(R.id.btn_saveasdraft_editFM).performClick();
        waitForToast("已保存到草稿箱");
        // State 9 lists drafts and state 1 lists published reviews, both under EvaluationType 0;
        // the draft is the newest row, at index 0.
        JsonObject drafts = list("Evaluations/MyEvaluationsList", user, "EvaluationType", "0", "state", "9");
        assertEquals(title, drafts.getAsJsonArray("List").get(0).getAsJsonObject().get("Title").getAsString());
        assertEquals(0, list("Evaluations/MyEvaluationsList", user, "EvaluationType", "0", "state", "1").get("Total").getAsInt());
        // The public search must not find the draft either.
        assertEquals(0, api("Evaluations/SearchEvaluationsList", "Page", "1", "CityID", "", "Keyword", title).get("Total").getAsInt());
    }
}
