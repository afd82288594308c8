/*
 * Shows each SideKeyConfig in data as a list row with the key name and a readable form of its
 * assignment. onBindViewHolder picks the second line by type: a disabled label, a key name from
 * KeyCodes, an installed app's label and icon, or a broadcast label. replace swaps a changed
 * config in by id and refreshes only that row, while code that edits data directly must raise its
 * own change notifications. Clicks go to onItemClickListener with the row position at click time.
 */
package com.dortarix.sidekeymanager.sidekey;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.R;
import com.dortarix.sidekeymanager.helpers.KeyCodes;

import java.util.ArrayList;

public final class SideKeyConfigAdapter
        extends RecyclerView.Adapter<SideKeyConfigAdapter.ViewHolder> {
    public final Context context;
    /**
     * Backing list; its order is the row order.
     */
    public final ArrayList<SideKeyConfig> data;
    /**
     * Read at bind time, so rows bound before it was set get no click handler until they are bound
     * again.
     */
    public OnItemClickListener onItemClickListener;

    public SideKeyConfigAdapter(@NonNull Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sidekey, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        SideKeyConfig sideKeyConfig = data.get(position);
        // getAdapterPosition is read when clicked, not when bound, so the position stays right
        // after rows move; it can be RecyclerView.NO_POSITION if the row was just removed.
        if (onItemClickListener != null) {
            holder.rootView.setOnClickListener(v ->
                    onItemClickListener.onItemClick(holder.getAdapterPosition()));
        }
        TextView text1 = holder.text1;
        TextView text2 = holder.text2;
        text1.setText(sideKeyConfig.name);

        // Holders are reused, so an icon left by an earlier app row is hidden first and shown
        // again only when this row finds one.
        holder.imageApp.setVisibility(View.GONE);

        switch (sideKeyConfig.type) {
            case 0:
                text2.setText(R.string.entry_value_disabled);
                break;

            case 1:
                // value must parse as an int for keycode rows; a number KeyCodes has no name for
                // shows the unknown-key text with the raw value.
                String translatedKeycode = KeyCodes.getNamedKeyCode(Integer.parseInt(sideKeyConfig.value), false);
                if (translatedKeycode == null) {
                    text2.setText(context.getString(R.string.entry_value_unknown_key, sideKeyConfig.value));
                } else {
                    text2.setText(translatedKeycode);
                }
                break;

            case 2:
                // value is "{package}" or "{package/activity}"
                String target = sideKeyConfig.value;
                // Example: "{com.app/com.app.Main}" becomes "com.app/com.app.Main", and
                // "{com.app}" becomes "com.app".
                if (target.startsWith("{")) {
                    target = target.substring(1);
                }
                if (target.endsWith("}")) {
                    target = target.substring(0, target.length() - 1);
                }

                final PackageManager manager = context.getPackageManager();
                PackageItemInfo info = null;

                // For a component, the activity is tried first and target is cut to the package,
                // so a missing activity still falls back to the app's own label and icon.
                if (target.contains("/")) {
                    String[] parts = target.split("/");
                    target = parts[0];
                    try {
                        info = manager.getActivityInfo(new ComponentName(parts[0], parts[1]), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }

                if (info == null) {
                    try {
                        info = manager.getApplicationInfo(target, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }

                // Without a resolvable app, the raw stored value such as "{com.app}" is shown and
                // no icon.
                String label = info == null ? null : info.loadLabel(manager).toString();
                text2.setText(label == null ? sideKeyConfig.value : label);

                Drawable icon = info == null ? null : info.loadIcon(manager);
                if (icon != null) {
                    holder.imageApp.setVisibility(View.VISIBLE);
                    holder.imageApp.setImageDrawable(icon);
                }
                break;

            case 3:
                text2.setText(context.getString(R.string.entry_value_broadcast));
                break;
        }

    }

    /**
     * Replaces the first row whose id equals the given config's id and redraws only that row; an
     * id not in data changes nothing and adds no row.
     */
    public final void replace(SideKeyConfig sideKeyConfig) {
        for (int i = 0; i < data.size(); i++) {
            if (sideKeyConfig.id.equals(data.get(i).id)) {
                data.set(i, sideKeyConfig);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row views looked up once from adapter_sidekey, so binding does not search the
     * layout again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView text1;
        public final TextView text2;
        public final ImageView imageApp;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            text1 = rootView.findViewById(R.id.text1);
            text2 = rootView.findViewById(R.id.text2);
            imageApp = rootView.findViewById(R.id.imageApp);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
