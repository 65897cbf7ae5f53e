/*
 * Application subclass that, at process start, stores itself as a static instance, builds one
 * MyImageUtil and copies saved preferences into static fields of BaseActivity, so activities read
 * settings without loading preferences. It also holds an in-memory favorites map, reached through
 * getInstance(), and reads and writes a stored video volume. getInstance() returns null until
 * onCreate has run.
 */
package com.lanrotia.xplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.model.Constant;
import com.lanrotia.xplayer.model.Track;
import com.lanrotia.xplayer.utils.MyImageUtil;
import com.lanrotia.xplayer.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application{

    private static MyApp instance;

    private MyImageUtil mMyImageUtil;

    /**
     * Keys are track ids or channel ids; values are a track type or a channel title. The map
     * starts empty in each process, and ConcurrentHashMap lets threads use it without outside
     * locking.
     */
    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initState();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext because this comes before onCreate and before
        // classes in secondary dex files are loaded.
        MultiDex.install(this);
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    private void initState() {
        instance = this;
        mMyImageUtil = new MyImageUtil(this);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The second argument of each getter is the default when the key was never saved.
        BaseActivity.isBUiltInVideoViewer = pref.getBoolean("main_video_viewer", true);
        BaseActivity.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);
        BaseActivity.isPortraitMode = pref.getBoolean("portrait_mode_off", false);
        BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);
        BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
        // Layout is saved as a string and parsed here, so a stored "2" becomes 2, and a
        // non-numeric stored value throws NumberFormatException at startup.
        BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));
    }

    public static MyApp getInstance() {
        return instance;
    }

    public ConcurrentHashMap<String, String> getFavoriteMap() {
        return mFavoriteMap;
    }

    public void addToFavoriteMap(Track track) {

        // putIfAbsent keeps the first value, so adding the same id again does not replace its
        // type.
        mFavoriteMap.putIfAbsent(track.getId(), track.getType());
    }

    public void removeFromFavoriteMap(Track track) {
        mFavoriteMap.remove(track.getId());
    }

    public void removeFromFavoriteMap(String videoID) {
        // Concatenating with "" turns a null id into the key "null" instead of passing null, which
        // ConcurrentHashMap.remove rejects.
        mFavoriteMap.remove("" + videoID);
    }

    public boolean isFavorite(Track item) {
        return mFavoriteMap.containsKey(item.getId());
    }

    public boolean isFavoriteChannel(String item) {
        return mFavoriteMap.containsKey(item);
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }

    public void addToFavoriteMap(String channelId, String channelTitle) {
        mFavoriteMap.putIfAbsent(channelId, channelTitle);
    }

    public int getPlayerVolumVideo() {
        return getPref(this).getInt("player_volum_video", 100);
    }

    private SharedPreferences getPref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void setPlayerVolumVideo(int vol) {
        // commit() writes synchronously; getPlayerVolumVideo returns 100 until a value is saved.
        getPref(this).edit().putInt("player_volum_video", vol).commit();
    }
}
