package com.dortarix.sidekeymanager;

import static com.dortarix.sidekeymanager.Screens.onModel;
import static com.dortarix.sidekeymanager.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortarix.devkit.about.AboutActivity;
import com.dortarix.sidekeymanager.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutScreenTest {
    private AboutActivity openAbout() {
        onModel("Nautiz X2");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    private int iconResource(AboutActivity about) {
        return shadowOf(((ImageView) about.findViewById(R.id.imageViewIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aboutShowsTheVersionSectionsAndLicences() {
        AboutActivity about = openAbout();
        assertEquals(R.drawable.ic_launcher_foreground, iconResource(about));
        assertEquals("v1.2.10", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
        String text = ((TextView) about.findViewById(R.id.textViewAbout)).getText().toString();
        assertTrue(text.startsWith("This app"));
        assertTrue(text.contains("The handheld"));
        assertTrue(text.contains("Open source licences"));
        assertTrue(text.contains("Timber (5.0.1)\nCopyright \u00a9 2021 Jake Wharton\nThe Apache Software License, Version 2.0\n"));
        assertFalse(text.contains("Failed"));
        assertFalse(text.contains("Attributions"));
    }

    @Test
    public void linksOpenTheBrowserWithTheTrackingParameters() {
        AboutActivity about = openAbout();
        Object[][] links = {
                {R.id.buttonWeb, "https://www.devkitvendor.example"}, {R.id.buttonYoutube, "https://www.youtube.com/user/devkitvendor"},
                {R.id.buttonLinkedin, "https://www.linkedin.com/company/devkitvendor"}, {R.id.buttonTwitter, "https://twitter.com/DevkitVendor"},
                {R.id.buttonInstagram, "https://www.instagram.com/devkitvendor/"}, {R.id.buttonMaxGo, "https://www.appsuite.example"}};
        for (Object[] link : links) {
            about.findViewById((int) link[0]).performClick();
            Intent intent = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1] + "?utm_source=sidekey_manager&utm_medium=Referral&utm_campaign=AppSuite_Outbound", intent.getDataString());
        }
    }

    @Test
    public void sevenTapsWithinThreeSecondsShowTheStrawberry() throws InterruptedException {
        AboutActivity about = openAbout();
        ImageView icon = about.findViewById(R.id.imageViewIcon);
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        Thread.sleep(3001);
        icon.performClick();
        assertEquals(R.drawable.ic_launcher_foreground, iconResource(about));
        for (int i = 0; i < 6; i++) {
            icon.performClick();
        }
        assertEquals(R.drawable.ic_strawberry_color_48dp, iconResource(about));
    }

    @Test
    public void upClosesTheScreen() {
        AboutActivity about = openAbout();
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void startedWithoutExtrasItFails() {
        onModel("Nautiz X2");
        assertThrows(RuntimeException.class, () -> Robolectric.buildActivity(AboutActivity.class).setup());
    }
}
