package com.dortarix.sidekeymanager;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.sidekeymanager.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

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
        ShadowBuild.setModel(System.getProperty("model", "Nautiz X2"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Error: " + message.getText());
            return;
        }
        System.out.println(activity.getTitle());
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text1 = row.findViewById(R.id.text1);
            TextView text2 = row.findViewById(R.id.text2);
            System.out.println("  " + text1.getText() + "\n    " + text2.getText());
        }
    }
}
