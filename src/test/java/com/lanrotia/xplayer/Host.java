package com.lanrotia.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import mediastore.MediaStoreStandIn;

import org.robolectric.Robolectric;

/**
 * What the tests need of the host: video files indexed by the media stand-in, and the main
 * looper run until the loaders have delivered.
 */
public class Host {

    /**
     * Writes each file (a path such as "Movies/alpha.mp4", of as many bytes as its place in the
     * list, plus one) under the folder and indexes them.
     */
    public static void videos(File folder, String... paths) throws IOException {
        for (int i = 0; i < paths.length; i++) {
            File file = new File(folder, paths[i]);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[i + 1]);
            out.close();
            file.setLastModified(1000000000000L + 1000L * i);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").scan(folder);
    }

    /**
     * Runs the main looper and its clock, letting background loaders finish, until the condition
     * holds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the condition did not come true");
    }
}
