/*
 * Lets the host activity hear which drawer row, by list position, was tapped.
 */
package com.lanrotia.xplayer;

public interface NavigationDrawerCallbacks {

    void onNavigationDrawerItemSelected(int position);
}
