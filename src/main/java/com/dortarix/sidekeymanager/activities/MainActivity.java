/*
 * Lists the side key configs from the application's manager and opens EditActivity for the tapped
 * row. A config that comes back is saved, applied and refreshed in the list. The same save, apply
 * and refresh steps run when the user resets all keys to defaults from the menu. When the manager
 * could not be created, only an error dialog is shown. The menu also opens the about screen with
 * its display options.
 */
package com.dortarix.sidekeymanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.devkit.about.AboutActivity;
import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.R;
import com.dortarix.sidekeymanager.SidekeyApplication;
import com.dortarix.sidekeymanager.sidekey.SideKeyConfigAdapter;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    public SideKeyConfigAdapter adapter;
    /**
     * Registered in the constructor because result launchers must be registered before the
     * activity reaches the started state; registering later throws.
     */
    public ActivityResultLauncher<SideKeyConfig> editSideKey;

    public MainActivity() {
        editSideKey = registerForActivityResult(new EditActivity.EditResultContract(), (SideKeyConfig sideKey) -> {
            // A null result means the edit ended without RESULT_OK, so nothing is saved.
            if (sideKey != null) {
                SidekeyApplication application = (SidekeyApplication)getApplication();
                // Saves first, then applies through the manager, then hands the config to
                // adapter.replace to refresh the list.
                application.getManager().saveSideKeyConfig(sideKey);
                application.getManager().updateSideKeyConfig(sideKey);
                this.adapter.replace(sideKey);
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SidekeyApplication application = (SidekeyApplication)getApplication();

        // Without a manager the screen only shows the stored error and closes on OK or back.
        // Nothing else is set up, so adapter stays null.
        if (application.getManager() == null) {
            // Uses the stored exception's message, or a generic text if none was stored.
            Throwable t = application.exception;
            String errMsg = t == null ? "Unknown error" : t.getMessage();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Error");
            dialog.setMessage(errMsg);
            dialog.setPositiveButton(R.string.ok, (d, which) -> {
                finish();
            });
            // Back or a tap outside cancels the dialog, and cancelling also finishes, so either
            // path closes the activity.
            dialog.setOnCancelListener(d -> finish());
            dialog.show();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        this.adapter = new SideKeyConfigAdapter(this);
        // The click callback passes a row index, and the config at that index in adapter.data is
        // what EditActivity receives.
        this.adapter.onItemClickListener = position -> {
            this.editSideKey.launch(this.adapter.data.get(position));
        };

        ArrayList<SideKeyConfig> sideKeys = application.getManager().getCurrentSideKeyConfig();
        // Rows are copied into adapter.data before the adapter is attached to the RecyclerView, so
        // no change notification is needed.
        for (SideKeyConfig sideKey : sideKeys) this.adapter.data.add(sideKey);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button simply closes this screen instead of navigating to a parent.
            finish();
            return true;
        }

        if (item.getItemId() == R.id.menu_default) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Reset all function keys?");
            dialog.setMessage("All function keys will be reset to their default values.");
            dialog.setPositiveButton(R.string.ok, (d, which) -> {
                SidekeyApplication application = (SidekeyApplication)getApplication();
                ArrayList<SideKeyConfig> sideKeys = application.getManager().getDefaultSideKeyConfig();
                // Every default is saved before any is applied; then each is applied and handed to
                // adapter.replace in turn.
                for (SideKeyConfig key : sideKeys) application.getManager().saveSideKeyConfig(key);
                for (SideKeyConfig key : sideKeys) {
                    application.getManager().updateSideKeyConfig(key);
                    this.adapter.replace(key);
                }
            });
            dialog.setNegativeButton(R.string.cancel,null);
            dialog.show();
            return true;
        }

        if (item.getItemId() == R.id.menu_about) {
            // A Bundle keeps only the last value put for a key, so AboutActivity receives
            // isRelease true and a null attributionsAsset.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRelease", true);
            bundle.putString("licensesAsset", "open_source_licenses.json");
            bundle.putString("attributionsAsset", "attributions.json");
            bundle.putBoolean("easterEgg", true);
            bundle.putInt("iconResId", R.drawable.ic_launcher_foreground);
            bundle.putBoolean("isRelease", true);
            bundle.putString("gitBranch", "");
            bundle.putString("versionName", "1.2.10");
            bundle.putString("attributionsAsset", null);
            bundle.putString("utmSource", "sidekey_manager");
            Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
