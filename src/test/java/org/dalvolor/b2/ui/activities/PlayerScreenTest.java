/*
 * Stores position 4321 for a URL in the play-record table, calls PlayerActivity.start, and builds
 * the activity from the Intent that call recorded. It then checks the video view's pending seek
 * and the toolbar title.
 */
package org.dalvolor.b2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.dalvolor.b2.database.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player screen, as PlayerActivity.start opens it: it resumes a url from its saved position. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    @Test
    public void thePlayerResumesFromTheSavedPosition() {
        String url = "https://example.org/media/clip.mp4";
        AppDatabase.getInstance().getPlayRecordDao().savePosition(url, 4321);
        Application app = RuntimeEnvironment.getApplication();
        PlayerActivity.start(app, url);
        // Robolectric does not launch the activity; it records the Intent, which is read back here
        // and used to build the activity.
        Intent started = shadowOf(app).getNextStartedActivity();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();

        assertEquals(4321, player.binding.videoView.seekWhenPrepared);
        // The expected title is the last path segment of the URL.
        assertEquals("clip.mp4", player.binding.playController.toolbar.getTitle().toString());
    }
}
