package com.dortarix.sidekeymanager;

import static com.dortarix.sidekeymanager.Screens.dialog;
import static com.dortarix.sidekeymanager.Screens.idle;
import static com.dortarix.sidekeymanager.Screens.key;
import static com.dortarix.sidekeymanager.Screens.onModel;
import static com.dortarix.sidekeymanager.Screens.press;
import static com.dortarix.sidekeymanager.Screens.rows;
import static com.dortarix.sidekeymanager.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemProperties;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.sidekeymanager.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {
    @Test
    public void unsupportedModelShowsTheHardwareMessage() {
        onModel("Pocket Phone");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("acme");
        MainActivity main = startMain();
        AlertDialog dialog = dialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Unsupported hardware with MANUFACTURER=Acme"));
        dialog.cancel();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void listShowsEachKeyWithItsAssignment() {
        onModel("Nautiz X41");
        SystemProperties.set("persist.sys.key.right", "Disabled");
        SystemProperties.set("persist.sys.key.ptt", "9999");
        MainActivity main = startMain();
        assertEquals("Sidekey Manager", main.getTitle().toString());
        assertEquals(List.of("Left key: Scanner trigger", "Right key: Disabled", "Push-to-talk key: Unknown key (9999)"), rows(main));

        SystemProperties.set("persist.sys.key.right", "135");
        SystemProperties.set("persist.sys.key.ptt", "[com.example.SCAN]");
        SystemProperties.set("persist.sys.key.left", "{com.dortarix.sidekeymanager/com.dortarix.sidekeymanager.activities.MainActivity}");
        main = startMain();
        assertEquals(List.of("Left key: Sidekey Manager", "Right key: F5", "Push-to-talk key: Broadcast"), rows(main));
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageApp).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imageApp).getVisibility());
    }

    @Test
    public void resetAllStoresTheDefaultsAfterOk() {
        onModel("Nautiz X41");
        SystemProperties.set("persist.sys.key.right", "Disabled");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_default);
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Disabled", key("right"));

        shadowOf(main).clickMenuItem(R.id.menu_default);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("188", key("left"));
        assertEquals("188", key("right"));
        assertEquals("131", key("ptt"));
        assertEquals(List.of("Left key: Scanner trigger", "Right key: Scanner trigger", "Push-to-talk key: F1"), rows(main));
    }
}
