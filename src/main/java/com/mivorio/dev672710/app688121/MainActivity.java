/*
 * Holds the dashboard's settings: no ads, an action bar left visible, the screen list from a
 * string array and the app name as title.
 */
package com.mivorio.dev672710.app688121;

/**
 * The launcher: the dashboard that lists the app's screens.
 */
public class MainActivity extends DashboardActivity {

    private static AdHelper adHelper = new AdHelper();

    @Override
    protected boolean shouldShowAds() {
        // The network name "none" makes AdHelper answer false, so this screen never shows ads.
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    public String[] getNavigationActivityNames() {
        // Each array entry names one screen for the dashboard to list.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
