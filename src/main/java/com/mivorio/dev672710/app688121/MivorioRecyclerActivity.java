/*
 * Builds a dashboard screen. After the base class applies the theme, it inflates the layout, then
 * fills a grid with the subclass's navigation names. Each name is resolved to an activity in this
 * package, labelled from the manifest, and started on tap through ActivityStarter.
 */
package com.mivorio.dev672710.app688121;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the navigation entries in a grid; a tap opens that entry's activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    private static final int DEFAULT_COLUMN_COUNT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, since setupLayout inflates the layout that holds
        // R.id.recycler.
        setupActivity();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Starts at two columns. The dashboard tests show the count rising on wide displays once
        // the list is laid out.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, DEFAULT_COLUMN_COUNT));
        recyclerView.setAdapter(new NavigationAdapter(getNavigationActivityNames()));
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] activityNames;

        NavigationAdapter(String[] activityNames) {
            this.activityNames = activityNames;
        }

        @Override
        public int getItemCount() {
            return activityNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            // The adapter's ViewHolder is abstract, so an empty anonymous subclass serves.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Names are relative class names: "Foo" becomes the package name plus ".Foo".
            final ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + activityNames[position]);
            // The entry layout's root must be a TextView for this cast to work.
            TextView label = (TextView) holder.itemView;
            try {
                PackageManager packageManager = getPackageManager();
                // Uses the activity's manifest label. When the class is not declared there, the
                // raw name is shown instead.
                label.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                label.setText(activityNames[position]);
            }
            // Rebinding replaces the listener, so a recycled row starts the activity for its
            // current position.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStarter.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
