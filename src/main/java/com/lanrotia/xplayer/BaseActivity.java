/*
 * Base screen for fragment hosts. On creation it applies display settings held in static volatile
 * fields: it forces portrait or keeps the screen on when those flags are set, makes the window
 * resize for the soft keyboard and hides the framework action bar. Subclasses then swap their
 * content with changePage, which replaces whatever fragment sits in R.id.container.
 */
package com.lanrotia.xplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {

	/**
	 * These are static so every activity, MainActivity included, reads the same values, and
	 * volatile so a write from one thread is seen by the others.
	 */
	public static volatile int sSortOrder;
	public static volatile int sLayout;
	public static volatile boolean isPortraitMode = false;
	public static volatile boolean isSleepMode = false;
	public static volatile boolean isBUiltInVideoViewer;
	public static volatile boolean isSwitchNextVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (isPortraitMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if (isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

	}

	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

}
