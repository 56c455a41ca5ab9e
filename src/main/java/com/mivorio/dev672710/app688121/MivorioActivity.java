/*
 * Gives every screen the same start-up order. The theme is applied before the framework builds the
 * window. A subclass then calls setupActivity to inflate its layout, set its title and, if
 * enabled, install the toolbar. Subclasses supply the layout, title, screen name, ad choice and
 * navigation list through the abstract hooks. The toolbar and drawer are off by default.
 */
package com.mivorio.dev672710.app688121;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: applies the screen's theme, then its layout, title and toolbar
 * through the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because a theme set after the window is built does not
        // style it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the content view, the title and, where the screen enables it, the toolbar as the
     * action bar. Subclasses call it from onCreate.
     */
    protected void setupActivity() {
        // The layout must come first: the toolbar lookup below needs the inflated views. A screen
        // that enables the toolbar needs R.id.toolbar in its layout.
        setupLayout();
        setTitle(getActivityTitle());
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
    }

    /**
     * The theme the manifest gives this activity, or the application's. Public, as it overrides
     * ContextThemeWrapper's hidden method of the same name.
     */
    @Override
    public int getThemeResId() {
        try {
            // getThemeResource returns the activity's own theme or, when it has none, the
            // application's.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when this component is not found in the manifest.
            return getApplicationInfo().theme;
        }
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean isDrawerEnabled() {
        return false;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void refreshAdLayout() {
    }

    protected abstract boolean shouldShowAds();

    public abstract String[] getNavigationActivityNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract void setupLayout();
}
