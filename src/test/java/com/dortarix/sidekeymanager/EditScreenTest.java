package com.dortarix.sidekeymanager;

import static com.dortarix.sidekeymanager.Screens.dialog;
import static com.dortarix.sidekeymanager.Screens.idle;
import static com.dortarix.sidekeymanager.Screens.key;
import static com.dortarix.sidekeymanager.Screens.onModel;
import static com.dortarix.sidekeymanager.Screens.openEdit;
import static com.dortarix.sidekeymanager.Screens.page;
import static com.dortarix.sidekeymanager.Screens.press;
import static com.dortarix.sidekeymanager.Screens.returnTo;
import static com.dortarix.sidekeymanager.Screens.row;
import static com.dortarix.sidekeymanager.Screens.rows;
import static com.dortarix.sidekeymanager.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.sidekeymanager.activities.EditActivity;
import com.dortarix.sidekeymanager.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditScreenTest {
    @Test
    public void pickingAKeyCodeStoresItAndRedrawsTheRow() {
        onModel("Nautiz X2");
        MainActivity main = startMain();
        EditActivity edit = openEdit(main, "Right key");
        assertEquals("Edit Right key", edit.getTitle().toString());
        TabLayout tabs = edit.findViewById(R.id.tab_layout);
        assertEquals(0, tabs.getSelectedTabPosition());
        RecyclerView codes = page(edit, 0);
        assertTrue(((RadioButton) row(codes, "F1")).isChecked());

        row(codes, "F5").performClick();
        assertTrue(edit.isFinishing());
        returnTo(main, edit);
        assertEquals("135", key("right"));
        assertEquals(List.of("Left key: Scanner trigger", "Right key: F5"), rows(main));
    }

    @Test
    public void pickingDisabledOrTheScannerTriggerStoresTheirValues() {
        onModel("Nautiz X2");
        MainActivity main = startMain();
        EditActivity edit = openEdit(main, "Right key");
        row(page(edit, 0), "Scanner trigger").performClick();
        returnTo(main, edit);
        assertEquals("188", key("right"));

        edit = openEdit(main, "Left key");
        row(page(edit, 0), "Disabled").performClick();
        returnTo(main, edit);
        assertEquals("Disabled", key("left"));
        assertEquals(List.of("Left key: Disabled", "Right key: Scanner trigger"), rows(main));
        assertTrue(((RadioButton) row(page(openEdit(main, "Left key"), 0), "Disabled")).isChecked());
    }

    @Test
    public void customKeyCodeDialogTakesOnlyNumbersOfOneOrMore() {
        onModel("Nautiz X2");
        MainActivity main = startMain();
        EditActivity edit = openEdit(main, "Right key");
        RecyclerView codes = page(edit, 0);
        row(codes, "Custom key code").performClick();
        AlertDialog dialog = dialog();
        TextInputLayout input = dialog.findViewById(R.id.text_input_layout);
        input.getEditText().setText("abc");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Must enter a number", input.getError().toString());
        input.getEditText().setText("0");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Must be 1 or higher", input.getError().toString());
        assertTrue(dialog.isShowing());

        input.getEditText().setText("300");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        returnTo(main, edit);
        assertEquals("300", key("right"));
        assertEquals(List.of("Left key: Scanner trigger", "Right key: FEATURED_APP_4"), rows(main));

        edit = openEdit(main, "Right key");
        assertTrue(((RadioButton) row(page(edit, 0), "Custom: FEATURED_APP_4 (300)")).isChecked());
    }

    @Test
    public void cancellingTheCustomDialogRestoresTheCheckedRow() {
        onModel("Nautiz X2");
        EditActivity edit = openEdit(startMain(), "Right key");
        RecyclerView codes = page(edit, 0);
        row(codes, "Custom key code").performClick();
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((RadioButton) row(codes, "F1")).isChecked());
        assertFalse(((RadioButton) row(codes, "Custom key code")).isChecked());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void resetStoresTheKeysDefaultAfterOk() {
        onModel("Nautiz X2");
        SystemProperties.set("persist.sys.key.right", "Disabled");
        MainActivity main = startMain();
        EditActivity edit = openEdit(main, "Right key");
        shadowOf(edit).clickMenuItem(R.id.menu_default);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        assertEquals("Disabled", key("right"));

        shadowOf(edit).clickMenuItem(R.id.menu_default);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        returnTo(main, edit);
        assertEquals("131", key("right"));
        assertEquals(List.of("Left key: Scanner trigger", "Right key: F1"), rows(main));
    }

    @Test
    public void appsTabListsLauncherActivitiesByLabelAndStoresThePick() {
        onModel("Nautiz X2");
        SystemProperties.set("persist.sys.key.right", "{com.dortarix.sidekeymanager/com.dortarix.sidekeymanager.activities.MainActivity}");
        MainActivity main = startMain();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShadowPackageManager packageManager = shadowOf(main.getPackageManager());
        packageManager.addActivityIfNotPresent(notes).nonLocalizedLabel = "Alpha Notes";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(notes, launcher);

        EditActivity edit = openEdit(main, "Right key");
        assertEquals(1, ((TabLayout) edit.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        RecyclerView apps = page(edit, 1);
        assertEquals(2, apps.getAdapter().getItemCount());
        RadioButton first = (RadioButton) apps.findViewHolderForAdapterPosition(0).itemView;
        RadioButton second = (RadioButton) apps.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Alpha Notes", first.getText().toString());
        assertEquals("Sidekey Manager", second.getText().toString());
        assertTrue(second.isChecked());

        first.performClick();
        returnTo(main, edit);
        assertEquals("{com.example.notes/com.example.notes.Main}", key("right"));
    }

    @Test
    public void broadcastTabAppliesTheActionAndTheSwitchAloneChangesNothing() {
        onModel("Nautiz X2");
        MainActivity main = startMain();
        EditActivity edit = openEdit(main, "Right key");
        TabLayout tabs = edit.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(2).select();
        RecyclerView settings = page(edit, 2);
        row(settings, "android.intent.action.KEY_EVENT");
        row(settings, "Send a broadcast").performClick();
        idle();
        SwitchPreference active = ((PreferenceFragmentCompat) edit.getSupportFragmentManager().findFragmentByTag("f2")).findPreference("broadcast_active");
        assertFalse(active.isChecked());
        assertTrue(Screens.shows(edit.getWindow().getDecorView(), "Tap \"Apply setting\" to save and enable the settings"));
        assertFalse(edit.isFinishing());
        assertEquals("", key("right"));

        row(settings, "Apply setting").performClick();
        returnTo(main, edit);
        assertEquals("[android.intent.action.KEY_EVENT]", key("right"));
        assertEquals(List.of("Left key: Scanner trigger", "Right key: Broadcast"), rows(main));
    }

    @Test
    public void broadcastTabIsMissingWithoutTheCapability() {
        onModel("ALGIZ_RT10");
        EditActivity edit = openEdit(startMain(), "P1");
        assertEquals(2, ((TabLayout) edit.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void broadcastTabOpensForABroadcastKeyWithItsAction() {
        onModel("Nautiz X2");
        SystemProperties.set("persist.sys.key.right", "[com.example.SCAN]");
        EditActivity edit = openEdit(startMain(), "Right key");
        assertEquals(2, ((TabLayout) edit.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        row(page(edit, 2), "com.example.SCAN");
    }
}
