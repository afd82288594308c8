package com.dortarix.sidekeymanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.sidekeymanager.activities.EditActivity;
import com.dortarix.sidekeymanager.activities.MainActivity;
import com.dortarix.timberlogprovider.LogDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do on the screens as a user would: start the app on a model, read rows, tap.
 */
final class Screens {
    /**
     * Sets the model before the lazily created application exists, as on a device. The log
     * database of an earlier test's application is gone, so the provider opens a new one.
     */
    static void onModel(String model) {
        LogDatabase.instance = null;
        ShadowBuild.setModel(model);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String key(String id) {
        return SystemProperties.get("persist.sys.key." + id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of the main list as "name: assignment". */
    static List<String> rows(MainActivity main) {
        idle();
        RecyclerView list = main.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.text1)).getText() + ": " + ((TextView) row.findViewById(R.id.text2)).getText());
        }
        return rows;
    }

    /** Taps a main list row and starts the edit screen that it asks for. */
    static EditActivity openEdit(MainActivity main, String name) {
        row(main.findViewById(R.id.list), name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** Hands the finished edit screen's result back to the main screen. */
    static void returnTo(MainActivity main, EditActivity edit) {
        shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    /** The list of the edit screen's page at the given tab. */
    static RecyclerView page(EditActivity edit, int tab) {
        idle();
        Fragment fragment = edit.getSupportFragmentManager().findFragmentByTag("f" + tab);
        if (fragment instanceof PreferenceFragmentCompat) {
            return ((PreferenceFragmentCompat) fragment).getListView();
        }
        return fragment.requireView().findViewById(R.id.list);
    }

    /** Scrolls the list to the row that shows the text, and returns the row. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }
}
