/*
 * Starts MainActivity with no sign-in and checks three things: the first screen, the redirect when
 * the profile tab is clicked, and the first back press.
 */
package com.zentator.chaping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.zentator.chaping.activity.LoginActivity;
import com.zentator.chaping.activity.MainActivity;
import com.zentator.chaping.fragment.HomeFragment;
import com.zentator.chaping.utils.ConstantValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Start and tabs: the home tab first; a tab that needs a user opens the login screen; back asks again. */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndMyTabAsksToSignIn() {
        // Built directly through Robolectric instead of the shared start helper, and no sign-in is
        // done first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.main_rb_home)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fl_fragment_content) instanceof HomeFragment);

        main.findViewById(R.id.main_rb_my).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told which entry point sent it through WHICHTOLOGIN, here 3. The
        // main activity finishes itself as it hands over.
        assertEquals(3, login.getIntExtra(ConstantValue.WHICHTOLOGIN, 0));
        assertTrue(main.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity gets a single back press: it shows the press-again toast and stays
        // open, so leaving takes a second press.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
    }
}
