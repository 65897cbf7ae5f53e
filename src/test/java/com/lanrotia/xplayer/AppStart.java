package com.lanrotia.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanrotia.xplayer.service.SetupService;

import java.io.File;

import mediastore.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in its host, Robolectric, on the video files under -Dvideos=FOLDER. It
 * taps the launcher's start control and prints what the main screen shows. A plain test run leaves
 * it out; choose it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").scan(new File(System.getProperty("videos")));

        TapToStartActivity launcher = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        launcher.findViewById(R.id.start).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        Robolectric.buildService(SetupService.class, service).create().startCommand(0, 1);

        AbsListView grid = null;
        for (int i = 0; i < 100 && (grid == null || grid.getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            grid = main.findViewById(R.id.grid);
        }
        System.out.println(((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar_actionbar)).getTitle());
        for (int i = 0; grid != null && i < grid.getCount(); i++) {
            System.out.println("  " + ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText());
        }
    }
}
