// Part of the host (Robolectric) stand-in, registered for every run in robolectric.properties:
// Activity.getCurrentFocus() answers the window's focused view, as on a device, unless a test set one.
package standin;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowActivityFocus extends ShadowActivity {

    @Implementation
    @Override
    protected View getCurrentFocus() {
        View set = super.getCurrentFocus();
        // On Android, Activity.getCurrentFocus always asks the window instead.
        return set != null ? set : realActivity.getWindow().getCurrentFocus();
    }
}
