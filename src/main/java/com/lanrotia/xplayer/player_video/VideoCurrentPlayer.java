/*
 * Passes the window's system UI visibility changes on to a VideoPlayerView. Once initSystembar has
 * put the listener on the activity's decor view, each change calls showStatusBar when the
 * fullscreen flag is clear and hideStatusBar when it is set.
 */
package com.lanrotia.xplayer.player_video;

import android.app.Activity;
import android.view.View;

public class VideoCurrentPlayer {

    public interface VideoPlayerView {
        void showStatusBar();

        void hideStatusBar();
    }

    private VideoPlayerView view;

    public VideoCurrentPlayer(VideoPlayerView view) {
        this.view = view;
    }

    public void initSystembar(Activity activity) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    view.showStatusBar();
                } else {
                    view.hideStatusBar();
                }
            }
        });
    }
}
