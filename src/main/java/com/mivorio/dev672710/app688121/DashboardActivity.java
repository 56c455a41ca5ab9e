/*
 * Base activity for dashboard screens, where subclasses decide whether to hide the action bar and
 * whether to show ads. On create it either hides the action bar or finds this activity's position
 * in the navigation list. When asked, it then loads a banner into the content ad layout, and in
 * every case it tells AdBannerLoader that the activity was created. Its options menu inflates the
 * dashboard menu, adds a share action, and passes other items to OptionsMenuHelper before the
 * superclass.
 */
package com.mivorio.dev672710.app688121;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * -1 means not yet found; it stays -1 if this class is not in the navigation list.
     */
    int navIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (navIndex == -1) {
            String[] activityNames = getNavigationActivityNames();
            String fqThisActivity = getClass().getName();
            String fqPackageName = getPackageName() + ".";
            int index = -1;
            for (int i = 0, size = activityNames.length; i < size; i++) {
                // Navigation names are relative to the package, so each gets the package name and
                // a dot in front before it is compared with the fully qualified class name; "Home"
                // becomes the package followed by ".Home".
                String nextFqActivity = fqPackageName + activityNames[i];
                if (fqThisActivity.equals(nextFqActivity)) {
                    index = i;
                    break;
                }
            }
            navIndex = index;
        }

        if (shouldShowAds()) {
            AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }

        // Called whether or not ads are shown.
        AdBannerLoader.onActivityCreated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the header view's drawables and the field itself when the activity is destroyed,
        // so the activity no longer keeps them.
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected abstract boolean shouldShowAds();

    protected abstract boolean shouldHideActionBar();

    private ImageView headerImage;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code rather than from the menu resource, and always shown in the action bar
        // with a share icon.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is handled here by starting DeviceCheck.createShareIntent; any other item goes to
        // OptionsMenuHelper first and reaches the superclass only if the helper returns false.
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceCheck.createShareIntent(this));
            return true;
        }
        return OptionsMenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
