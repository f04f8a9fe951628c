/*
 * Starts MainActivity through AppLauncher.startMain, which first clears the tabs, sets a WebView
 * package and points the outside hosts at this machine. It then checks that the application is the
 * BrowserApp singleton and that the browser fragment exists under its tag with its binding
 * created.
 */
package org.dalvolor.b2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.ui.BrowserFragment;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithTheBrowserFragment() {
        MainActivity activity = AppLauncher.startMain().get();
        assertTrue(activity.getApplication() instanceof BrowserApp);
        assertSame(activity.getApplication(), BrowserApp.Companion.getInstance());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_browser");
        assertTrue(fragment instanceof BrowserFragment);
        assertNotNull(((BrowserFragment) fragment).binding);
    }
}
