/*
 * Preference screen that loads R.xml.settings into a fragment and keeps BaseActivity's static
 * settings fields in step with each change. Each change listener returns true, so the framework
 * also saves the new value. The layout, sleep and portrait listeners set the static isRestartApp
 * flag. When the activity is destroyed, onDestroy clears that flag and calls
 * MyUtils.restartApplication, so those changes apply through a restart. The share and rate entries
 * start intents built from the package name.
 */
package com.lanrotia.xplayer.app;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanrotia.xplayer.BaseActivity;
import com.lanrotia.xplayer.R;
import com.lanrotia.xplayer.utils.MyUtils;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Set only by the layout, sleep and portrait listeners, and cleared when the restart is made.
     */
    private static boolean isRestartApp;

    /**
     * The action bar is styled before super.onCreate. The title TextView is found through the
     * platform id "action_bar_title". If getIdentifier returns 0, findViewById yields null and
     * setTextColor throws. The empty catch swallows that, so the background set just before it
     * stays and only the text color is lost.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);

                Resources res = getResources();
                int resId = res.getIdentifier("action_bar_title", "id", "android");
                TextView tv = findViewById(resId);
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
                tv.setTextColor(0xFF000000);
            } catch (Exception e) {
            }
        }

        super.onCreate(savedInstanceState);
        // The fragment replaces the whole content view, and this runs on every onCreate, so a
        // recreated activity gets a fresh fragment in place of the restored one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is static, so it holds across SettingsActivity instances. It is cleared before
        // restarting, so a later SettingsActivity does not restart again unless another change
        // sets it.
        if (isRestartApp) {
            isRestartApp = false;
            MyUtils.restartApplication(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow enabled in onCreate only finishes, so any pending restart still happens in
        // onDestroy.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class SettingsFragment extends PreferenceFragment {
        protected static final String TAG = "MySettings";

        @SuppressWarnings("deprecation")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            // A layout value is used as an index into entries_layout, so the value "1" shows
            // entries_layout[1]. Values must be 0-based positions in that array. A null value from
            // getValue makes Integer.valueOf throw NumberFormatException.
            final String[] entries_layout = getResources().getStringArray(R.array.entries_layout);
            final ListPreference layout = (ListPreference) findPreference("layout");
            layout.setSummary(entries_layout[Integer.valueOf(layout.getValue())]);
            layout.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Integer value = Integer.valueOf(newValue.toString());
                    // Unlike the checkbox listeners, this one does not compare with the current
                    // value before flagging a restart.
                    isRestartApp = true;
                    BaseActivity.sLayout = value;
                    // The summary is set from the new value because the preference keeps its old
                    // value until this listener returns true.
                    layout.setSummary(entries_layout[value]);
                    return true;
                }
            });

            CheckBoxPreference sleepModeOff = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleepModeOff.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final boolean currvalue = (boolean) newValue;
                    // A restart is flagged only when the new value differs from the static field.
                    // For example, if the field is true and the box is unchecked, false differs,
                    // so the app restarts on leaving.
                    if (BaseActivity.isSleepMode != currvalue) {
                        isRestartApp = true;
                    }
                    BaseActivity.isSleepMode = currvalue;
                    return true;
                }
            });

            CheckBoxPreference nextVide = (CheckBoxPreference) findPreference("switch_to_next_video");            
            nextVide.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // This setting and the viewer setting below take effect through the static
                    // field alone, with no restart.
                    BaseActivity.isSwitchNextVideo = (boolean) newValue;
                    return true;
                }
            });
            
            CheckBoxPreference portrateModeOff = (CheckBoxPreference) findPreference("portrait_mode_off");
            portrateModeOff.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final boolean currvalue = (boolean) newValue;
                    if (BaseActivity.isPortraitMode != currvalue) {
                        isRestartApp = true;
                    }
                    BaseActivity.isPortraitMode = currvalue;
                    return true;
                }
            });

            CheckBoxPreference bUiltInViewer = (CheckBoxPreference) findPreference("main_video_viewer");
            bUiltInViewer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    BaseActivity.isBUiltInVideoViewer = (boolean) newValue;
                    return true;
                }
            });

            String summary = getString(R.string.settings_video_viewer_summary);
            Spannable spannableString = new SpannableString(summary);
            ForegroundColorSpan foregroundForegroundColorSpan = new ForegroundColorSpan(Color.WHITE);
            // The span covers the summary from index 0 to its full length, so the whole text is
            // drawn in white.
            spannableString.setSpan(foregroundForegroundColorSpan, 0, spannableString.length(), 0);
            bUiltInViewer.setSummary(spannableString);

            Preference shareApp = findPreference("share_app");
            shareApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A plain-text send with a subject and a store link to this package.
                    // createChooser shows the app picker each time. Returning false reports the
                    // click as not handled by this listener.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=" + getActivity().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.settings_share_app)));
                    return false;
                }
            });

            Preference rateApp = findPreference("rate_app");
            rateApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final String markerLink = "https://market.android.com/details?id=" + getActivity().getPackageName();
                    final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(markerLink));
                    // If no app can view the link, startActivity throws ActivityNotFoundException.
                    startActivity(viewIntent);
                    return false;
                }
            });
        }
    }
}
