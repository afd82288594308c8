/*
 * Shows every activity that answers the launcher intent as a single-choice list sorted by display
 * name, and hands the tapped one to the host activity as a "package/activity" string. The host
 * must implement OnSidekeyChangeListener, which onAttach checks before any view exists. The side
 * key config travels in the fragment arguments under "key" and is read back in onViewCreated,
 * where a stored app value preselects its row. Rows are Entry objects whose equality ignores label
 * and icon, so an Entry rebuilt from the stored string matches the loaded one.
 */
package com.dortarix.sidekeymanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.R;
import com.dortarix.sidekeymanager.helpers.SingleSelectAdapter;
import com.dortarix.sidekeymanager.interfaces.OnSidekeyChangeListener;

import java.util.List;
import java.util.Objects;

public class AppsFragment extends Fragment {
    /**
     * Read from the arguments in onViewCreated, so it is null until the view exists; it is passed
     * back unchanged with each selection.
     */
    public SideKeyConfig key;
    /**
     * Set in onAttach from the hosting context; every selection is reported through it.
     */
    public OnSidekeyChangeListener listener;

    /**
     * Stores the config as a Serializable under "key", which onViewCreated requires; a fragment
     * created without this factory throws IllegalArgumentException there.
     */
    public static AppsFragment newInstance(SideKeyConfig key) {
        AppsFragment fragment = new AppsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("key", key);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Checking here makes a wrong host fail at attach time instead of on the first tap.
        if (context instanceof OnSidekeyChangeListener) {
            listener = (OnSidekeyChangeListener) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement OnSidekeyChangeListener");
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.containsKey("key")) {
            throw new IllegalArgumentException("Must provide ARG_KEY");
        }
        key = (SideKeyConfig) arguments.getSerializable("key");

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        final EntryAdapter adapter = new EntryAdapter(requireContext());

        PackageManager packageManager = requireContext().getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        // Only activities with ACTION_MAIN and CATEGORY_LAUNCHER are returned, so a package with
        // two launcher activities yields two rows.
        List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(i, PackageManager.GET_META_DATA);
        // Sorts the list in place by each entry's loaded label, so rows follow what the user sees
        // rather than package names.
        availableActivities.sort(new ResolveInfo.DisplayNameComparator(packageManager));
        for (ResolveInfo ri : availableActivities) {
            final String packageName = ri.activityInfo.packageName;
            final String activityName = ri.activityInfo.name;

            // Label and icon are loaded once per entry here, before the adapter is attached to the
            // list.
            final String label = ri.loadLabel(packageManager).toString();
            final Drawable drawable = ri.loadIcon(packageManager);

            adapter.add(new Entry(packageName, activityName, label, drawable));
        }
        // The stored value has the form "package/activity"
        if (this.key.type == 2) {
            // For example "com.example/com.example.Main" splits into two parts and preselects that
            // row; a value with no slash or with more than one slash gives a different length and
            // throws.
            String[] fullName = this.key.getCleanValue().split("/");
            if (fullName.length == 2) {
                // This Entry has no label or icon, but equals compares only package and activity,
                // so it matches the loaded row.
                adapter.setCurrentValue(new Entry(fullName[0], fullName[1]));
            } else {
                throw new IndexOutOfBoundsException("Unexpected value: " + this.key.value);
            }
        }

        adapter.onItemClickListener = item -> {
            Entry e = (Entry) item;
            assert e != null;
            // Rebuilds the value in the same "package/activity" form that the preselect step above
            // parses.
            listener.onSidekeyChange(key, SideKeyConfig.TYPE_LAUNCH_APP, e.packageName + "/" + e.activity);
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * One launcher activity; label and drawable are null when it is built from a stored value.
     */
    public static final class Entry {
        public final String activity;
        public final String packageName;
        public final String label;
        public final Drawable drawable;

        public Entry(final String packageName, final String activity) {
            this.activity = activity;
            this.packageName = packageName;
            this.label = null;
            this.drawable = null;
        }

        public Entry(final String packageName, final String activity, final String label, final Drawable drawable) {
            this.activity = activity;
            this.packageName = packageName;
            this.label = label;
            this.drawable = drawable;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Requires the exact class; label and drawable are left out so a stored value equals
            // its listed row.
            if (obj != null && Entry.class == obj.getClass()) {
                Entry o = (Entry) obj;
                return Objects.equals(this.activity, o.activity) && Objects.equals(this.packageName, o.packageName);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal entries share a hash.
            return Objects.hash(this.activity, this.packageName);
        }
    }

    /**
     * Adds the app label and a fixed-size icon to the single-select rows that SingleSelectAdapter
     * provides.
     */
    public static final class EntryAdapter extends SingleSelectAdapter {
        public final int iconSize;

        public EntryAdapter(final Context context) {
            super();
            // Converts 40 dp to pixels once per adapter, e.g. 120 px on a screen with density 3.0.
            this.iconSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    40,
                    context.getResources().getDisplayMetrics()
            );
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The base class binds first; the label and icon are then set on its radio button.
            super.onBindViewHolder(viewHolder, position);
            final Entry e = (Entry) getItem(position);

            viewHolder.radioButton.setText(e.label);
            // setCompoundDrawables draws with the bounds already set on the drawable, so setBounds
            // scales every icon to the same iconSize square.
            if (null != e.drawable) {
                e.drawable.setBounds(0, 0, iconSize, iconSize);
                viewHolder.radioButton.setCompoundDrawables(e.drawable, null, null, null);
            }
        }
    }


}
