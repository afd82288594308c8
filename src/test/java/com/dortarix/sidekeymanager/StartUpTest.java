/*
 * Checks what the application's start-up sets up, under Robolectric: which Timber trees it plants,
 * the device key it puts in Sentry's scope, and whether it registers DynamicColors. With lazy
 * application loading, the application is only created when a test first calls
 * RuntimeEnvironment.getApplication(). So each test first picks a model with Screens.onModel and
 * sets any system property, and only then creates the application.
 */
package com.dortarix.sidekeymanager;

import static com.dortarix.sidekeymanager.Screens.onModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.google.android.material.color.DynamicColors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import io.sentry.Sentry;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartUpTest {
    @Before
    public void uprootEarlierTrees() {
        // Timber's forest is static, so trees planted by an earlier test's application would
        // otherwise still be there.
        Timber.uprootAll();
    }

    private static String deviceKeyTag() {
        String[] tag = new String[1];
        // The lambda cannot assign a local variable, so it writes the tag into a one-element
        // array.
        Sentry.configureScope(scope -> tag[0] = scope.getTags().get("device.key"));
        return tag[0];
    }

    private static boolean plantedDebugTree() {
        return Timber.forest().stream().anyMatch(tree -> tree instanceof Timber.DebugTree);
    }

    @Test
    public void debugPropertyPlantsTheDebugTreeAndTheScopeHoldsTheDeviceKey() {
        onModel("Nautiz X2");
        // This must be set before the application is created, because it is created only on the
        // next line.
        SystemProperties.set("debug.dortarix.sidekeymanager", "true");
        RuntimeEnvironment.getApplication();
        assertTrue(plantedDebugTree());
        assertEquals("nautiz_x2", deviceKeyTag());
    }

    @Test
    public void withoutDebugPropertyOnUnsupportedHardwareNoDebugTreeAndNullKey() {
        onModel("Pocket Phone");
        RuntimeEnvironment.getApplication();
        assertFalse(plantedDebugTree());
        // Even without the debug property, start-up plants some tree.
        assertFalse(Timber.forest().isEmpty());
        assertEquals("null", deviceKeyTag());
    }

    @Test
    public void dynamicColorsAreAppliedToTheScreens() {
        onModel("Nautiz X2");
        // The application's private list of activity lifecycle callbacks is read by reflection.
        // DynamicColors registers a callback of its own nested class, whose name starts with the
        // DynamicColors class name.
        List<Object> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        // The palette itself needs Android 12's resources, which Debian's framework-res lacks.
        assertTrue(callbacks.stream().anyMatch(callback -> callback.getClass().getName().startsWith(DynamicColors.class.getName())));
    }
}
