/*
 * Preference key names, kept as string constants so callers share one spelling.
 */
package com.lanrotia.xplayer.model;

public class Constant {

    public static final String PREF_LAST_OPSEN_PAGE = "PREF_LAST_OPSEN_PAGE";
    public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
}
