package org.dalvolor.b2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bookmark.model.SpeedDial;
import app.browser.TabRegistry;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab the browser shows first: its grid lists the speed dials of the root folder. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    @After
    public void stop() {
        TabRegistry.INSTANCE.clearControllers();
        TabRegistry.currentController = null;
    }

    @Test
    public void theHomeTabListsTheSpeedDialsOfTheRootFolder() {
        AppDatabase.getInstance().getSpeedDialDao().insert(new SpeedDial("Example", "https://example.org/", "", 0));
        AppLauncher.installWebView();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(TabRegistry.currentController instanceof HomeGridLayout);
        HomeGridLayout home = (HomeGridLayout) TabRegistry.currentController;
        // The logo row comes first, then the root folder's entries.
        assertEquals(2, home.items.size());
        assertEquals("logo", home.items.get(0).icon);
        assertEquals("Example", home.items.get(1).title);
    }
}
