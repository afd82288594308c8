/*
 * Edits one side key. The SideKeyConfig arrives in the "key" extra, usually through
 * EditResultContract, and the screen shows key-code and apps tabs, plus a broadcast tab when
 * supported. onSidekeyChange, the change listener callback, applies a choice through the
 * application's manager, returns the config as a RESULT_OK result and finishes. The reset menu
 * item does the same with the key's default value after a confirmation dialog. Leaving any other
 * way sets no result, so the contract yields null.
 */
package com.dortarix.sidekeymanager.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dortarix.devtools.sidekey.SideKeyConfig;
import com.dortarix.sidekeymanager.R;
import com.dortarix.sidekeymanager.SidekeyApplication;
import com.dortarix.sidekeymanager.fragments.AppsFragment;
import com.dortarix.sidekeymanager.fragments.BroadcastFragment;
import com.dortarix.sidekeymanager.fragments.KeycodeFragment;
import com.dortarix.sidekeymanager.interfaces.OnSidekeyChangeListener;
import com.dortarix.sidekeymanager.sidekey.SideKeyManager;

public class EditActivity extends AppCompatActivity implements OnSidekeyChangeListener {

    /**
     * The config being edited. FragmentTabAdapter reads it when it creates each tab's fragment,
     * and it is sent back to the caller in the result intent.
     */
    public SideKeyConfig key;

    /**
     * Turns the SideKeyConfig input into an explicit intent and the result back into a
     * SideKeyConfig. Both directions use the serializable "key" extra, which onCreate and the
     * result paths also use.
     */
    public static final class EditResultContract extends ActivityResultContract<SideKeyConfig, SideKeyConfig> {
        @Override
        public final Intent createIntent(Context context, SideKeyConfig input) {
            Intent intent = new Intent(context, EditActivity.class);
            intent.putExtra("key", input);
            return intent;
        }

        @Override
        public final SideKeyConfig parseResult(int resultCode, Intent intent) {
            // Any result other than RESULT_OK, or a missing intent, yields null, which
            // MainActivity treats as no change.
            if (intent != null && resultCode == Activity.RESULT_OK) return (SideKeyConfig) intent.getSerializableExtra("key");
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        SidekeyApplication application = (SidekeyApplication)getApplication();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        this.key = (SideKeyConfig)getIntent().getSerializableExtra("key");
        // The screen cannot work without a config, so a launch without the "key" extra fails at
        // once.
        if (this.key == null) throw new RuntimeException("ARG_KEY not set");
        setTitle(getString(R.string.activity_edit_title, this.key.name));

        // The third tab, broadcast selection, exists only when the manager reports the "broadcast"
        // capability.
        int tabsCount = application.getManager().hasCapability("broadcast") ? 3 : 2;
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(this, tabsCount);
        ViewPager2 viewPager2 = findViewById(R.id.pager);

        viewPager2.setAdapter(fragmentTabAdapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tab titles follow the adapter's order of fragments; every position from 2 up gets the
        // third title.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText(R.string.activity_edit_tab_0);
                    break;

                case 1:
                    tab.setText(R.string.activity_edit_tab_1);
                    break;

                default:
                    tab.setText(R.string.activity_edit_tab_2);
            }
        }).attach();

        // The key type picks the starting tab. Types 0 and 1 share the key-code tab, 2 opens the
        // apps tab and 3 the broadcast tab. Any other type stays on the first tab.
        switch (this.key.type) {
            case 0:
            case 1:
                tabLayout.selectTab(tabLayout.getTabAt(0), true);
                break;

            case 2:
                tabLayout.selectTab(tabLayout.getTabAt(1), true);
                break;

            case 3:
                tabLayout.selectTab(tabLayout.getTabAt(2), true);
                break;

        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The parent comes from the manifest's parent-activity declaration; without it,
            // pressing up throws.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent == null) {
                throw new IllegalArgumentException("Activity "
                        + this.getClass().getSimpleName()
                        + " does not have a parent activity name specified."
                        + " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data>"
                        + "  element in your manifest?)");
            } else {
                navigateUpTo(upIntent);
                return true;
            }
        }

        if (item.getItemId() == R.id.menu_default) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Reset function key?");
            dialog.setMessage(this.key.name + " will be reset to it's default value.");
            dialog.setPositiveButton(R.string.ok, (d, which) -> {
                SideKeyManager manager = ((SidekeyApplication)getApplication()).getManager();
                // Applies the default with a null action. parseInt needs defaultValue to hold
                // decimal integer text and throws NumberFormatException otherwise.
                manager.editConfig(this.key, Integer.parseInt(this.key.defaultValue),null);

                // The caller gets the same key object in a RESULT_OK intent, so MainActivity saves
                // and reapplies it just as after a normal edit.
                Intent intent = new Intent();
                intent.putExtra("key", this.key);
                setResult(RESULT_OK, intent);

                finish();
            });
            dialog.setNegativeButton(R.string.cancel,null);
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each change ends the screen. The new value and action are applied first, then the passed
     * config replaces key and goes back as the result.
     */
    @Override
    public final void onSidekeyChange(SideKeyConfig sideKeyConfig, int value, String action) {
        ((SidekeyApplication)getApplication()).getManager().editConfig(sideKeyConfig, value, action);

        this.key = sideKeyConfig;

        Intent intent = new Intent();
        intent.putExtra("key", this.key);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * An inner class so that createFragment can read the outer key. The count fixed in onCreate
     * decides whether position 2 is ever requested.
     */
    public final class FragmentTabAdapter extends FragmentStateAdapter {
        public final int tabCount;

        public FragmentTabAdapter(@NonNull FragmentActivity fragmentActivity, int tabCount) {
            super(fragmentActivity);
            this.tabCount = tabCount;
        }

        /**
         * For example, with tabCount 3, positions 0, 1 and 2 give the key-code, apps and broadcast
         * fragments; with tabCount 2 the broadcast fragment is never built.
         */
        @NonNull @Override public Fragment createFragment(int position) {
            if (position == 2) return BroadcastFragment.newInstance(key);
            if (position == 1) return AppsFragment.newInstance(key);
            return KeycodeFragment.newInstance(key);
        }

        @Override public final int getItemCount() {
            return this.tabCount;
        }
    }
}
