package com.dortarix.sidekeymanager;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dortarix.sidekeymanager.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The README's start command, not a test: surefire's default names leave it out of the test run.
 * On the model given with -Dmodel it starts the manifest's application, then MainActivity, as a
 * launcher would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    @Test
    public void start() {
        Screens.onModel(System.getProperty("model", "Nautiz X2"));
        MainActivity activity = Screens.startMain();
        AlertDialog dialog = Screens.dialog();
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Error: " + message.getText());
            return;
        }
        System.out.println(activity.getTitle());
        for (String row : Screens.rows(activity)) {
            System.out.println("  " + row);
        }
    }
}
