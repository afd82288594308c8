package com.dortarix.devkit.about;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortarix.sidekeymanager.R;

/**
 * Activity for providing informations about projects and used open source libraries
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devkit_about);
        // The fragment is set up from the launching intent's extras over the defaults below, and
        // starting without extras fails immediately.
        if (getIntent() == null || getIntent().getExtras() == null) {
            throw new RuntimeException("No extras provided to AboutActivity! Use the builder to create extras");
        }

        Bundle extras = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle defaultArguments = new Bundle();
        defaultArguments.putBoolean("isRelease", true);
        defaultArguments.putString("licensesAsset", "open_source_licenses.json");
        defaultArguments.putString("attributionsAsset", "attributions.json");
        defaultArguments.putBoolean("easterEgg", true);

        AboutFragment aboutFragment = new AboutFragment();
        // The extras' keys take the place of the defaults
        defaultArguments.putAll(extras);
        aboutFragment.setArguments(defaultArguments);

        // Fragment for about information
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace() runs on every onCreate, including after recreation, so a new fragment takes
        // the place of any restored one.
        fragmentTransaction.replace(R.id.fragment, aboutFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commit();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up arrow closes this activity rather than navigating to a parent, and the event
        // still passes on to super.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
