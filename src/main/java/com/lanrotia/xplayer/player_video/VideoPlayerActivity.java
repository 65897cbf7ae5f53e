/*
 * Plays a list of video tracks passed in the launching Intent, starting at a given index, in a
 * full-screen landscape VideoView with sliding title and bottom bars. onCreate binds the views and
 * calls initVideo, which sets the URI, restores a saved position from the "LastVideoContinue"
 * preferences and installs the prepared, completion, error and info listeners. Next, previous and
 * completion all reload through nextVideo or prevVideo back into initVideo. Drags on the video
 * area go through a GestureDetector that maps them to seeking, volume or brightness, while a
 * main-thread Handler drives the progress refresh, the auto-hide of the controls and the delayed
 * seek. On leaving by back, a com.facebook.ads interstitial may be loaded, with a Google Mobile
 * Ads interstitial tried if it fails.
 */
package com.lanrotia.xplayer.player_video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.Common.CommonUtils;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.model.Track;
import com.lanrotia.xplayer.model.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoCurrentPlayer.VideoPlayerView, InterstitialAdListener {
    /**
     * Message codes for the handler below: the once-a-second progress refresh, the auto-hide of
     * the controls, applying a seek chosen by dragging, and hiding the centre volume/brightness
     * box.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int SCALE_TYPE_CENTER_CROP = 1;
    private static final int SCALE_TYPE_FILL = 2;
    private ScaleGestureDetector mScaleGestureDetector;
    String videoFilePath;
    private TextView tvLoadmsg;
    GestureDetector gestureDetector;
    private ImageView crop;
    ImageView imgunlock;
    private LinearLayout play;
    /**
     * Error retry limit. onError reloads the URI while count is at most 5, so with counts 0 to 5
     * the first six errors retry and the seventh shows the closing dialog.
     */
    private final int CONNECTION_TIMES = 5;
    private final String TAG = "bst_MainActivity_max";
    boolean isVideoFromGallery;
    private ImageView ivBack, iv_start_pause, ivMenu, ivNext, ivPrev, img_voice_light, ivFullScreen;
    private VideoView videoView;
    private TextView tvTitle, tvCurtime, tvTime, tv_voice_light, tv_forward, tv_forward_min;
    private RelativeLayout flVideoView, rlLoadView, voice_light, rel_forward, title_view;
    private LinearLayout lyFloor, lySystemBar;
    private SeekBar seekBar;
    private int mMaxVolume;
    /**
     * Brightness at the start of the current drag; -1 means not yet captured. onBrightnessSlide
     * reads it on the first step and endGesture sets it back to -1.
     */
    private float brightness = -1;
    /**
     * Filled from MEDIA_INFO_VIDEO_RENDERING_START. onProgressChanged turns seek bar values into
     * milliseconds with it, so while it is still 0 every seek bar drag maps to position 0.
     */
    private long duration;
    int clickcount = 0;
    Surface surface;
    /**
     * mPosition is the start index from the Intent; the field position below is the index that
     * next, previous and completion move.
     */
    private int mPosition, screenRate;
    private ArrayList<Track> mVideosList;
    private int count = 0;
    /**
     * Aspect preset that onConfigurationChanged passes to setScreenRate; the static SIZE constants
     * are initialised before any instance, so this starts at 2.
     */
    private int currentSize = SIZE_16_9;
    private static int SIZE_DEFAULT = 0;
    private static int SIZE_4_3 = 1;
    private static int SIZE_16_9 = 2;
    /**
     * Milliseconds the controls stay up before MESSAGE_FADE_OUT hides them.
     */
    private int defaultTimeout = 3 * 1000;
    int position;
    int pos;
    int size;
    int adsFlowCount = 0;
    String title;
    Cursor cursor;
    ArrayList<VideoModel> videoRows_play = new ArrayList<>();
    /**
     * While isDragging (seek bar) or isScrolling (gesture) is true, the handler neither hides the
     * controls nor reschedules the progress refresh.
     */
    private boolean isDragging;
    private int mHorizontalAspectRatioThreshold;
    private int mVerticalAspectRatioThreshold;
    private int mScaleType;
    VideoCurrentPlayer vpp;
    private AudioManager audioManager;
    Settings mSettings;
    Dialog overlayDialog;
    private boolean isScrolling = false;
    /**
     * Starts true, so the hideAll call in initVideo really runs its animations and hides the bars
     * on the first load.
     */
    private boolean isToolbarShow = true;
    private InterstitialAd interstitial;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Bound to the main looper, so every case may touch views directly; all timed UI work in this
     * screen is queued here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Dropped while dragging or scrolling; onStopTrackingTouch and endGesture post a
                // fresh fade-out once the touch ends.
                case MESSAGE_FADE_OUT:
                    if (!isDragging && !isScrolling) {
                        hideAll();
                    }
                    break;
                // Posted 500 ms after a gesture ends by endGesture, to clear the volume/brightness
                // box and the load view.
                case MESSAGE_HIDE_CENTER_BOX:
                    voice_light.setVisibility(View.GONE);
                    rlLoadView.setVisibility(View.GONE);
                    break;
                // Self-rescheduling loop: each run refreshes the bar and queues the next run 1000
                // ms later. A drag breaks the loop, and onStopTrackingTouch or endGesture restarts
                // it one second after release.
                case MESSAGE_SHOW_PROGRESS:
                    setProgress();
                    if (!isDragging && !isScrolling) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                        updatePausePlay();
                    }
                    break;
                // Applies newPosition from onProgressSlide and restarts playback, since
                // onProgressSlide paused it; resetting to -1 stops a later endGesture from seeking
                // again.
                case MESSAGE_SEEK_NEW_POSITION:
                    tv_forward.setText("");
                    tv_forward_min.setText("");
                    rel_forward.setVisibility(View.GONE);
                    videoView.seekTo((int) newPosition);
                    videoView.start();
                    newPosition = -1;
                    break;
            }
        }
    };
    /**
     * Set by the lock button; only onScroll checks it, so taps still toggle the bars while locked.
     */
    boolean is_screen_lock = false;
    private boolean mBackPressed;
    /**
     * Seek target in ms chosen by a horizontal drag; -1 means no seek is pending.
     */
    private long newPosition = -1;
    private int screenHeight = 0, screenWidth = 0;
    /**
     * Stream volume at the start of the current drag; -1 means not yet captured.
     */
    private int volume = -1;

    /**
     * Forces full screen, landscape and keep-screen-on before inflating, then wires every view and
     * listener and finally starts the first video through initVideo.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setContentView(R.layout.activity_video_player);


        // adsFlowCount ("iii") counts how many times this screen has stayed open at least one second.
        // onBackPressed uses its parity to decide whether to load a full-screen ad.
        SharedPreferences sharedPreferences = this.getSharedPreferences("adsflow", Context.MODE_PRIVATE);
        // Reads the stored counter into the field so that both the timer below and onBackPressed
        // see the value for this session.
        adsFlowCount = sharedPreferences.getInt("iii", 0);

        // One-shot one-second countdown: onTick does nothing, and only onFinish bumps and commits
        // the counter. For example, a stored 3 becomes 4 once the screen has been up for a second.
        CountDownTimer timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                adsFlowCount = adsFlowCount + 1;
                SharedPreferences sharedPreferences = getSharedPreferences("adsflow", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("iii", adsFlowCount);
                editor.commit();
            }
        };
        timer.start();


        RelativeLayout adContainer = findViewById(R.id.adViewContainer);

        // The list and the index are required: an absent list or an out-of-range index makes the
        // get calls below throw.
        mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);

        // Either branch copies mPosition into position and logs the chosen track.
        if (mVideosList.size() > 1) {
            position = mPosition;
            Log.v("mPosition selected", mVideosList.get(position).getPath());
            Log.v("mPosition selected", mVideosList.get(position).getName());
            Log.v("mPosition selected", "" + position);
        } else {
            position = mPosition;
            Log.v("mPosition selected", mVideosList.get(position).getPath());
            Log.v("mPosition selected", mVideosList.get(position).getName());
            Log.v("mPosition selected", "" + position);
        }

        // Logs path, name and index of every track in the list.
        for (int i = 0; i < mVideosList.size(); i++) {

            Log.v("mPosition - path", mVideosList.get(i).getPath());
            Log.v("mPosition - Album name", mVideosList.get(i).getName());
            Log.v("mPosition -", "" + i);
        }


        vpp = new VideoCurrentPlayer(this);
        vpp.initSystembar(this);
        play = findViewById(R.id.play_view);
        // The start track's title fills the title bar, and its path is parsed into myUri, which
        // serves as the playback source and, through getFileName, as the saved-position key.
        title = mVideosList.get(mPosition).getTitle();
        videoFilePath = mVideosList.get(mPosition).getPath();
        tvTitle = findViewById(R.id.tv_title);
        myUri = Uri.parse(videoFilePath);
        tvTitle.setText(title);
        videoView = findViewById(R.id.videoview);


        crop = findViewById(R.id.crop);
        crop.setOnClickListener(this);

        ivMenu = findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(this);

        ivPrev = findViewById(R.id.iv_prev);
        ivPrev.setOnClickListener(this);

        ivNext = findViewById(R.id.iv_next);
        ivNext.setOnClickListener(this);

        imgunlock = findViewById(R.id.img_unlock);
        imgunlock.setOnClickListener(this);

        title_view = findViewById(R.id.rl_tt);
        title_view.setOnClickListener(this);

        flVideoView = findViewById(R.id.rl_allview);
        rlLoadView = findViewById(R.id.load_view);
        voice_light = findViewById(R.id.voice_light);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivFullScreen = findViewById(R.id.iv_fullscreen);
        ivFullScreen.setOnClickListener(this);
        iv_start_pause = findViewById(R.id.iv_start_pause);
        iv_start_pause.setOnClickListener(this);
        img_voice_light = findViewById(R.id.img_voice_light);

        lyFloor = findViewById(R.id.ly_floor);

        // Sizes the VideoView to the full display in pixels, the same layout that fitToScreen
        // applies.
        DisplayMetrics screenmetrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenmetrix);
        RelativeLayout.LayoutParams videoviewlayout = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        videoviewlayout.width = screenmetrix.widthPixels;
        videoviewlayout.height = screenmetrix.heightPixels;
        videoviewlayout.leftMargin = 0;
        videoView.setLayoutParams(videoviewlayout);
        tvLoadmsg = findViewById(R.id.tv_tip);

        tv_voice_light = findViewById(R.id.tv_voice_light);
        tvTime = findViewById(R.id.tv_time);
        tvCurtime = findViewById(R.id.tv_curtime);
        tv_forward = findViewById(R.id.tv_forward);
        rel_forward = findViewById(R.id.rel_forward);
        tv_forward_min = findViewById(R.id.tv_forward_min);
        seekBar = findViewById(R.id.sb_time);
        // Seek bar progress is in thousandths of the duration; for example 30000 ms of 120000 ms
        // shows as 250.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Upper bound of the music stream, used by onVolumeSlide to turn a drag fraction into a
        // volume index.
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        // Clickable, so when VideoTouchListener returns false the view's own onTouchEvent takes
        // ACTION_DOWN and the later MOVE and UP events of the drag keep reaching the listener.
        flVideoView.setClickable(true);
        flVideoView.setOnTouchListener(new VideoTouchListener());


        // Hands the start URI to initVideo, which decides between a plain start, a resume and the
        // resume dialog.
        initVideo(myUri);
    }

    /**
     * True for null, for blank text and for the literal word null after trimming; for example "
     * null " gives true.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    /**
     * Returns the data URI of the launching Intent, if any.
     */
    public Uri getGalleryURI() {
        Intent intent = getIntent();
        return intent.getData();
    }

    /**
     * Static, so it is shared by every instance of this activity; initVideo, next/previous and the
     * resume preferences all read it.
     */
    static Uri myUri;

    /**
     * The key is the text after the last slash of the URI string; for example
     * "/sdcard/Movies/a.mp4" gives "a.mp4", so files with the same name in different folders share
     * one saved position.
     */
    String getFileName(Uri uri) {
        String videoFileName = null;
        File videoFilePath = new File(uri.toString());
        videoFileName = videoFilePath.getName();
        return videoFileName;
    }

    /**
     * Seeks first and then starts, so playback begins at pos milliseconds.
     */
    private void startVideoPlayback(int pos, VideoView vv) {
        vv.seekTo(pos);   // set seek to desire location
        vv.start();   // start the video
    }

    /**
     * Last preferences handle set by isPrefAvailable, createPref or editPref. The Resume button
     * reads it and relies on initVideo having called isPrefAvailable first.
     */
    SharedPreferences settings;
    int startPosition;

    /**
     * Modal, because it cannot be cancelled, so the URI is set only after a choice. Start Over
     * clears the flag with editPref, so onPrepared starts from 0. Resume seeks to the saved time,
     * and onPrepared seeks there again because the flag stays set.
     */
    public void showDialog(final String prefName, final VideoView vv) {
        final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setMessage("Do you wish to resume from where you stopped?")
                .setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(prefName)
                .setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        editPref(prefName, vv);
                        vv.setVideoURI(myUri);

                    }
                })
                .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        startPosition = settings.getInt(prefName, 0);
                        vv.setVideoURI(myUri);
                        startVideoPlayback(startPosition, vv);

                    }
                });
        AlertDialog dialog = alertbox.show();
        // Fixed 600 by 400 pixel dialog window, applied after show since the window exists only
        // then.
        dialog.getWindow().setLayout(600, 400); //Controlling width and height.
    }

    /**
     * Only the global PAUSED flag is checked and both parameters are ignored, so after any
     * createPref for any file it returns true until editPref clears it.
     */
    private boolean isPrefAvailable(String prefName, VideoView vv) {
        settings = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
        boolean paused = settings.getBoolean("PAUSED", false);
        if (paused)
            return true;
        else
            return false;
    }

    /**
     * Called on back, next, previous and every onPause; it records the position in ms under the
     * file name and sets PAUSED.
     */
    public void createPref(String prefName, VideoView vv) {
        // Save current Video Progress time
        settings = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(prefName, vv.getCurrentPosition());
        editor.putBoolean("PAUSED", true);
        editor.commit();
    }

    /**
     * Only Start Over calls this; it writes 0 for the file and clears PAUSED, so the next
     * onPrepared plays from the start.
     */
    public void editPref(String prefName, VideoView vv) {
        // Reset saved Video Progress time
        settings = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(prefName, 0);
        editor.putBoolean("PAUSED", false);
        editor.commit();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initVideo(final Uri myUri) {
        screenWidth = CommonUtils.getScreenWidth(this);
        screenHeight = CommonUtils.getScreenHeight(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flVideoView.getLayoutParams();
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        flVideoView.setLayoutParams(layoutParams);
        hideAll();
        if (isPrefAvailable(getFileName(myUri), videoView)) {
            startPosition = settings.getInt(getFileName(myUri), 0);
            if (startPosition <= 0) {
                videoView.setVideoURI(myUri);
            } else {
                if (isVideoFromGallery) {
                    videoView.setVideoURI(myUri);
                    startVideoPlayback(0, videoView);
                } else {
                    //Ask for resume Dialog
                    showDialog(getFileName(myUri), videoView);
                }
            }
        } else {
            videoView.setVideoURI(myUri);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs on every preparation, including the reopen started by onResume. With PAUSED set
            // it seeks to the saved time, which is 0 for a file that has never been saved.
            public void onPrepared(MediaPlayer mp) {

                if (isPrefAvailable(getFileName(myUri), videoView)) {
                    startPosition = settings.getInt(getFileName(myUri), 0);
                    videoView.seekTo(startPosition); // set seek to desire location
                    videoView.start(); // start the video
                } else {
                    videoView.start(); // start the video
                }
            }
        });

        videoView.setOnInfoListener(new VideoInfoListener());
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion");
                // Shows the load view and the play icon before releasing the player, so the screen
                // does not look as though it is still playing while the next source loads.
                rlLoadView.setVisibility(View.VISIBLE);
                updatePausePlay();
                videoView.stopPlayback();
                // The MediaPlayer is released. With BaseActivity.isSwitchNextVideo on and a video
                // after this one, the next video of the list is loaded; otherwise the same URI is
                // set again, so the video is reloaded rather than left at its end.
                mp.release();
                if (BaseActivity.isSwitchNextVideo && position < mVideosList.size() - 1) {
                    position = position + 1;
                    nextVideo(position);
                } else {
                    videoView.setVideoURI(myUri);
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(final MediaPlayer player, int what, int extra) {
                // count grows across videos, because nextVideo and initVideo leave it untouched.
                if (count > CONNECTION_TIMES) {
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setMessage("error.....")
                            .setPositiveButton(R.string.ok, new ErrorDialogClickListener())
                            .setCancelable(false)
                            .show();
                } else {
                    // Retry: the player is dropped and the same URI set again, which prepares it
                    // from scratch.
                    videoView.stopPlayback();
                    player.release();
                    videoView.setVideoURI(myUri);

                }
                count++;
                // Returning true tells VideoView the error is handled, so it shows no dialog of its
                // own.
                return true;
            }

            // Closes the player once the error dialog is acknowledged.
            class ErrorDialogClickListener implements DialogInterface.OnClickListener {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }
        });
    }



    /**
     * Guarded by isToolbarShow, so repeated calls do not replay the animations. It sets the
     * full-screen UI flag and slides the title bar up and both bottom bars down.
     */
    private void hideAll() {
        if (isToolbarShow) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            hideToolbar(title_view);
            hideFloor(lyFloor);
            hideFloor(play);
            isToolbarShow = false;
        }
    }

    /**
     * Runs only when the bars are hidden. It starts the progress loop at once and replaces any
     * queued fade-out with one after timeout ms; a timeout of 0 leaves the bars up.
     */
    private void showAll(int timeout) {
        if (!isToolbarShow) {
            // ShowBar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            showToolbar(title_view);
            showFloor(lyFloor);
            showFloor(play);

            isToolbarShow = true;
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            final Message msg = handler.obtainMessage(MESSAGE_FADE_OUT);
            handler.removeMessages(MESSAGE_FADE_OUT);
            if (timeout != 0) {
                handler.sendMessageDelayed(msg, timeout);

            }
        }
    }

    /**
     * Slides v up to its rest position over 400 ms, starting 75 dp below, plus the status bar
     * height on KitKat and later.
     */
    public void showFloor(final View v) {
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator = ValueAnimator.ofFloat(CommonUtils.dip2px(this, 75) + CommonUtils.getStatusHeight(this), 0);
        else
            animator = ValueAnimator.ofFloat(CommonUtils.dip2px(this, 75), 0);
        animator.setTarget(v);
        animator.setDuration(400).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Reverse of showFloor: moves the view from 0 down by the same distance over 400 ms.
     */
    private void hideFloor(View view) {

        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator = ValueAnimator.ofFloat(0, CommonUtils.dip2px(this, 75) + CommonUtils.getStatusHeight(this));
        else
            animator = ValueAnimator.ofFloat(0, CommonUtils.dip2px(this, 75));
        animator.setTarget(view);
        animator.setDuration(400).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Slides the title bar down into place over 500 ms, starting 55 dp above, plus the status bar
     * height on KitKat and later.
     */
    public void showToolbar(View view) {
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator = ValueAnimator.ofFloat(-(CommonUtils.dip2px(this, 55) + CommonUtils.getStatusHeight(this)), 0);
        else
            animator = ValueAnimator.ofFloat(-CommonUtils.dip2px(this, 55), 0);
        animator.setTarget(view);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Reverse of showToolbar: moves the view from 0 up by the same distance over 500 ms.
     */
    private void hideToolbar(View view) {
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            animator = ValueAnimator.ofFloat(0, -(CommonUtils.dip2px(this, 55) + CommonUtils.getStatusHeight(this)));
        else
            animator = ValueAnimator.ofFloat(0, -CommonUtils.dip2px(this, 55));
        animator.setTarget(view);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back: {

                // The screen starts in landscape, so the first back press only rotates to portrait
                // and saves the position, and the second saves and finishes.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    createPref(getFileName(myUri), videoView);
                } else {
                    createPref(getFileName(myUri), videoView);
                    finish();
                }
                break;
            }
            case R.id.iv_fullscreen:
                enterFullScreen();
                break;

            // Lock: hides both bars and the title and shows only the unlock icon. is_screen_lock
            // then makes onScroll ignore drags.
            case R.id.iv_menu:
                lyFloor.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                title_view.setVisibility(View.GONE);
                imgunlock.setVisibility(View.VISIBLE);

                img_voice_light.setVisibility(View.GONE);
                tv_voice_light.setVisibility(View.GONE);

                is_screen_lock = true;
                break;

            case R.id.img_unlock:
                lyFloor.setVisibility(View.VISIBLE);
                play.setVisibility(View.VISIBLE);
                title_view.setVisibility(View.VISIBLE);
                imgunlock.setVisibility(View.GONE);

                img_voice_light.setVisibility(View.VISIBLE);
                tv_voice_light.setVisibility(View.VISIBLE);

                is_screen_lock = false;
                break;

            // Bounded at the last index. The save sets PAUSED, so the next file's onPrepared seeks
            // to its own saved time, or to 0 if it has none.
            case R.id.iv_next:
                if (position < mVideosList.size() - 1) {
                    createPref(getFileName(myUri), videoView);
                    position = position + 1;
                    nextVideo(position);
                }
                break;

            case R.id.iv_prev:
                if (position > 0) {
                    createPref(getFileName(myUri), videoView);
                    position = position - 1;
                    prevVideo(position);
                }
                break;
            // clickcount cycles stretch (1), fit (2) and crop (3, which resets to 0), so taps go
            // stretch, fit, crop, stretch and so on.
            case R.id.crop:
                clickcount = clickcount + 1;
                if (clickcount == 1) {
                    crop.setImageResource(R.drawable.fm_strech);
                    stretch();
                    Toast.makeText(this, "STRETCH", Toast.LENGTH_SHORT).show();
                } else if (clickcount == 2) {
                    crop.setImageResource(R.drawable.fm_fitscreen);
                    fitToScreen();
                    Toast.makeText(this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();
                } else {
                    crop.setImageResource(R.drawable.fm_crop);
                    cropvideo(videoView);
                    Toast.makeText(this, "CROP", Toast.LENGTH_SHORT).show();
                    clickcount = 0;
                }
                break;
            case R.id.iv_start_pause:
                // Toggles playback and updates the icon to match the new state.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updatePausePlay();
                } else {
                    videoView.start();
                    updatePausePlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives the VideoView the exact display size in pixels with no left margin.
     */
    private void fitToScreen() {


        DisplayMetrics screenmetrix = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenmetrix);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = screenmetrix.widthPixels;
        layoutParams.height = screenmetrix.heightPixels;
        layoutParams.leftMargin = 0;
        videoView.setLayoutParams(layoutParams);

    }

    /**
     * Whichever ratio is larger, the view ends with width WRAP_CONTENT and height MATCH_PARENT.
     */
    private void stretch() {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int videoWidth = params.width;
        int videoHeight = params.height;
        int screenWidth = point.x;
        int screenHeight = point.y;
        if ((videoWidth / videoHeight) > (screenWidth / screenHeight)) {
            // scale to fit screen
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // scale to fit screen
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved each time; playback is stopped only after back was pressed,
        // because mBackPressed is set in onBackPressed before super finishes the activity.
        createPref(getFileName(myUri), videoView);
        // mBackPressed is the main trigger here; a disabled view takes the same branch.
        if (mBackPressed || !videoView.isEnabled()) {
            videoView.stopPlayback();
            videoView.resume();
            videoView.pause();
        } else {
            videoView.isPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the progress tick and the other pending messages with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mBackPressed = true;
            super.onBackPressed();
            if (adsFlowCount % 2 == 0) {
                showFBFull();

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flVideoView.getLayoutParams();
            layoutParams.height = CommonUtils.getScreenHeight(this);
            layoutParams.width = CommonUtils.getScreenWidth(this);
            flVideoView.setLayoutParams(layoutParams);
            ivFullScreen.setImageResource(R.drawable.fm_icon_live_normal);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flVideoView.getLayoutParams();
            layoutParams.height = CommonUtils.getScreenHeight(this);
            layoutParams.width = CommonUtils.getScreenWidth(this);
            flVideoView.setLayoutParams(layoutParams);
            ivFullScreen.setImageResource(R.drawable.fm_icon_live_fullscreen_normal);
        }
        setScreenRate(currentSize);
    }

    /**
     * Both status-bar callbacks of VideoPlayerView do nothing here; the bars are handled by
     * hideAll and showAll.
     */
    @Override
    public void showStatusBar() {
    }

    @Override
    public void hideStatusBar() {
    }

    /**
     * Stop icon while playing, play icon otherwise; called after every state change and on each
     * progress tick.
     */
    private void updatePausePlay() {
        if (videoView.isPlaying()) {
            iv_start_pause.setImageResource(R.drawable.fm_ic_stop_white_24dp);
        } else {
            iv_start_pause.setImageResource(R.drawable.fm_ic_play_arrow_white_24dp);
        }
    }

    /**
     * Every callback returns false, so a ScaleGestureDetector using it would ignore pinches.
     */
    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Turns taps into bar toggles and drags into seek, volume or brightness. Its showAll,
     * showFloor, showToolbar and hideAll hide the outer methods of the same names for unqualified
     * calls inside this class, while hideToolbar and hideFloor still resolve to the outer ones.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * firstTouch is set by onDown so that the first onScroll of a drag fixes toSeek and
         * volumeControl for the rest of that drag.
         */
        private boolean firstTouch;
        private boolean volumeControl;
        private boolean toSeek;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            isScrolling = false;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isScrolling = false;
            firstTouch = true;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            isScrolling = false;
            if (isToolbarShow) {
                hideAll();
            } else {
                showAll(defaultTimeout);
            }
            return true;
        }

        /**
         * Taps from the gesture listener use this inner version.
         */
        public void showAll(int timeout) {
            if (!isToolbarShow) {
                // ShowBar
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                showToolbar(title_view);
                showFloor(lyFloor);
                showFloor(play);
                isToolbarShow = true;
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                final Message msg = handler.obtainMessage(MESSAGE_FADE_OUT);
                handler.removeMessages(MESSAGE_FADE_OUT);
                if (timeout != 0) {
                    handler.sendMessageDelayed(msg, timeout);
                }
            }
        }

        public void showFloor(final View v) {
            ValueAnimator animator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                animator = ValueAnimator.ofFloat(CommonUtils.dip2px(VideoPlayerActivity.this, 55) + CommonUtils.getStatusHeight(VideoPlayerActivity.this), 0);
            else animator = ValueAnimator.ofFloat(CommonUtils.dip2px(VideoPlayerActivity.this, 55), 0);
            animator.setTarget(v);
            animator.setDuration(400).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }

        public void showToolbar(View view) {
            ValueAnimator animator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                animator = ValueAnimator.ofFloat(-(CommonUtils.dip2px(VideoPlayerActivity.this, 55) + CommonUtils.getStatusHeight(VideoPlayerActivity.this)), 0);
            else animator = ValueAnimator.ofFloat(-CommonUtils.dip2px(VideoPlayerActivity.this, 55), 0);
            animator.setTarget(view);
            animator.setDuration(500).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }

        public void hideAll() {
            if (isToolbarShow) {
                // Hide the status bar
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                hideToolbar(title_view);
                hideFloor(lyFloor);
                hideFloor(play);
                isToolbarShow = false;
            }
        }

        /**
         * Volume is relative to the start of the drag: the baseline is read once, and percent is
         * measured from the down point. For example, with a maximum of 15, a baseline of 6 and an
         * upward drag of a fifth of the height, the index is 3 + 6 = 9, shown as 60%; dragging
         * down past 0 clamps to 0 and shows "off".
         */
        private void onVolumeSlide(float percent) {
            if (volume == -1) {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volume < 0)
                    volume = 0;
            }
            hideAll();
            int index = (int) (percent * mMaxVolume) + volume;
            if (index > mMaxVolume)
                index = mMaxVolume;
            else if (index < 0)
                index = 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            int i = (int) (index * 1.0 / mMaxVolume * 100);
            String s = i + "%";
            if (i == 0) {
                s = "off";
                img_voice_light.setImageResource(R.drawable.fm_ic_volume_off_white_36dp);
            } else {
                img_voice_light.setImageResource(R.drawable.fm_ic_volume_up_white_36dp);
            }
            tv_voice_light.setText(s);
            voice_light.setVisibility(View.VISIBLE);
            rlLoadView.setVisibility(View.GONE);
        }

        /**
         * The default window value is negative, which means no override, so the baseline falls
         * back to 0.5. For example, 0.5 plus an upward drag of 0.3 of the height gives 0.8, shown
         * as 80%; the result is clamped to 0.01 through 1.0.
         */
        private void onBrightnessSlide(float percent) {
            if (brightness < 0) {
                brightness = getWindow().getAttributes().screenBrightness;
                if (brightness <= 0)
                    brightness = 0.5f;
                else if (brightness < 0.01f)
                    brightness = 0.01f;
            }
            voice_light.setVisibility(View.VISIBLE);
            rlLoadView.setVisibility(View.GONE);
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            lpa.screenBrightness = brightness + percent;
            if (lpa.screenBrightness > 1.0f)
                lpa.screenBrightness = 1.0f;
            else if (lpa.screenBrightness < 0.01f)
                lpa.screenBrightness = 0.01f;
            int i = (int) (lpa.screenBrightness * 100);
            String s = i + "%";
            tv_voice_light.setText(s);
            img_voice_light.setImageResource(R.drawable.fm_ic_brightness_6_white_36dp);
            getWindow().setAttributes(lpa);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!is_screen_lock) {
                isScrolling = true;
                float mOldX = e1.getX();
                float y = e1.getY() - e2.getY();
                float x = mOldX - e2.getX();
                if (firstTouch) {
                    toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                    volumeControl = mOldX > getResources().getDisplayMetrics().widthPixels * 0.5f;
                    firstTouch = false;
                }
                if (toSeek) {
                    onProgressSlide(-x / videoView.getWidth());
                } else {
                    float percent = y / videoView.getHeight();
                    if (volumeControl) {
                        onVolumeSlide(percent);
                    } else {
                        onBrightnessSlide(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Uses the live position, but the first step with a whole second of change pauses the
         * video, so later steps work from the same base. For example, at 60000 ms of 200000 ms,
         * percent 0.25 gives a delta of 50000, a target of 110000 shown as [+50s], and a bar value
         * of 550. Moves under a second set newPosition without pausing, and endGesture still seeks
         * to it.
         */
        private void onProgressSlide(float percent) {
            long position = videoView.getCurrentPosition();
            long duration = videoView.getDuration();

            long delta = (long) (percent * duration);
            newPosition = delta + position;
            if (newPosition > duration) newPosition = duration;
            else if (newPosition <= 0) {
                // Clamped at the start: the delta becomes the full distance back, so the label
                // shows the real jump.
                newPosition = 0;
                delta = -position;
            }
            int showDelta = (int) delta / 1000;

            if (showDelta != 0) {
                if (seekBar != null) {
                    if (duration > 0) {
                        // use long to avoid overflow
                        long pos = 1000L * newPosition / duration;
                        seekBar.setProgress((int) pos);
                    }
                    int percent_buffer = videoView.getBufferPercentage();
                    // The buffer percent times 10 puts the secondary bar on the same 0 to 1000
                    // scale.
                    seekBar.setSecondaryProgress(percent_buffer * 10);
                }
                videoView.pause();
                rel_forward.setVisibility(View.VISIBLE);
                tv_forward.setText("[" + (showDelta > 0 ? "+" + showDelta : "" + showDelta) + "s]");
                tv_forward_min.setText(CommonUtils.generateTime(newPosition));
                tvCurtime.setText(CommonUtils.generateTime(newPosition));
                tvTime.setText(CommonUtils.generateTime(duration));

            }
        }
    }

    /**
     * Feeds every event to the detector; anything it does not consume, such as the UP that ends a
     * drag, falls through to endGesture.
     */
    class VideoTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
            }
            return false;
        }
    }

    /**
     * Resets the drag baselines. When a seek is pending it applies it at once, hides the controls
     * after 3 s and restarts the progress loop after 1 s, and the centre box always goes after 500
     * ms.
     */
    private void endGesture() {
        isScrolling = false;
        volume = -1;
        brightness = -1f;
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
            final Message msg = handler.obtainMessage(MESSAGE_FADE_OUT);
            handler.sendMessageDelayed(msg, defaultTimeout);
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
        }
        handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
    }

    @SuppressLint("WrongConstant")
    private void enterFullScreen() {
        // 切换横竖屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Gives the same layout as stretch: width WRAP_CONTENT and height MATCH_PARENT in either
     * branch.
     */
    private void cropvideo(VideoView video) {

        ViewGroup.LayoutParams params = video.getLayoutParams();

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int videoWidth = params.width;
        int videoHeight = params.height;
        int screenWidth = point.x;
        int screenHeight = point.y;
        if ((videoWidth / videoHeight) > (screenWidth / screenHeight)) {
            // scale to fit screen
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // scale to fit screen
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        video.setLayoutParams(params);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void nextVideo(int position) {
        if (mVideosList.size() > 0 && position < mVideosList.size())
            try {
                videoFilePath = mVideosList.get(position).getPath();
                tvTitle.setText(mVideosList.get(position).getTitle());
                myUri = Uri.parse(videoFilePath);
                initVideo(myUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void prevVideo(int position) {
        if (mVideosList.size() > 0 && position >= 0) {
            videoFilePath = mVideosList.get(position).getPath();
            tvTitle.setText(mVideosList.get(position).getTitle());
            myUri = Uri.parse(videoFilePath);
            initVideo(myUri);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromuser) {
        if (fromuser) {
            Log.d("sqqqq", "onProgressChanged");
            long newPosition = (long) (duration * value * 1.0 / 1000);
            videoView.seekTo((int) newPosition);
            tvCurtime.setText(CommonUtils.generateTime(newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        isDragging = false;
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), defaultTimeout);
        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
    }

    /**
     * Returns 0 without touching the UI during a drag. Otherwise, for example, 30000 of 120000 ms
     * sets progress 250, and 40% buffered sets secondary progress 400.
     */
    private long setProgress() {
        if (isDragging || isScrolling) {
            return 0;
        }

        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        tvCurtime.setText(CommonUtils.generateTime(position));
        return position;
    }

    @SuppressLint("WrongConstant")
    public void setScreenRate(int rate) {
        screenWidth = CommonUtils.getScreenWidth(this);
        screenHeight = CommonUtils.getScreenHeight(this);
        int videoWidth = 0, videoHeight = 0;
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            if (rate == SIZE_DEFAULT) {
                videoWidth = videoView.getWidth();
                videoHeight = videoView.getHeight();
            } else if (rate == SIZE_4_3) {
                videoHeight = screenHeight;
                videoWidth = videoHeight / 3 * 4;
            } else if (rate == SIZE_16_9) {
                videoHeight = screenHeight;
                videoWidth = videoHeight / 9 * 16;
            }
        } else {
            if (rate == SIZE_DEFAULT) {
                videoWidth = videoView.getWidth();
                videoHeight = videoView.getHeight();
            } else if (rate == SIZE_4_3) {
                videoWidth = screenWidth;
                videoHeight = videoWidth * 3 / 4;
            } else if (rate == SIZE_16_9) {
                videoWidth = screenWidth;
                videoHeight = videoWidth * 9 / 16;
            }
        }
        if (videoWidth > 0 && videoHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = videoWidth;
            params.height = videoHeight;
            videoView.setLayoutParams(params);
        }
    }

    /**
     * Google Mobile Ads fallback: builds a fresh interstitial each call and shows it from
     * onAdLoaded.
     */
    public void ShowFullAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_back));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Shows only if the ad reports loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Builds a new com.facebook.ads interstitial each time with this activity as listener;
     * onAdLoaded shows it and onError falls back to ShowFullAds.
     */
    void showFBFull() {
        interstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitial.setAdListener(this);
        interstitial.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        ShowFullAds();

    }

    @Override
    public void onAdLoaded(Ad ad) {
        interstitial.show();

    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Every info event ends by hiding the load view and showing the controls with the 3 s timeout.
     * The BUFFERING_START case sets the loading text and the play/pause icon first, and
     * RENDERING_START captures the duration that onProgressChanged needs.
     */
    class VideoInfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "setOnInfoListener");
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    tvLoadmsg.setText("loading");
                    rlLoadView.setVisibility(View.VISIBLE);
                    updatePausePlay();
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    duration = videoView.getDuration();
                    tvTime.setText(CommonUtils.generateTime(duration));
                    break;
            }
            rlLoadView.setVisibility(View.GONE);
            showAll(defaultTimeout);
            updatePausePlay();
            return false;
        }
    }
}
