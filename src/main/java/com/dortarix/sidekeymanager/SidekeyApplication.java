/*
 * Keeps the app-wide side key manager and sets up error reporting, logging and theming when the
 * process starts. getManager builds the manager lazily. When the hardware is unsupported, it
 * stores the exception for screens to show and returns null. onCreate initializes Sentry with
 * Timber forwarding, tags reports with the device key and applies dynamic colors.
 */
package com.dortarix.sidekeymanager;

import android.app.Application;

import com.google.android.material.color.DynamicColors;
import com.dortarix.developertools.deviceapi.DeviceApi;
import com.dortarix.sidekeymanager.sidekey.SideKeyManager;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.timber.SentryTimberIntegration;

import timber.log.Timber;

public class SidekeyApplication extends Application {
    public SideKeyManager manager;
    /**
     * Set only when building the manager fails; MainActivity reads it for its error dialog.
     */
    public SideKeyManager.UnsupportedHardwareException exception;

    /**
     * While manager is null, each call tries to build it again, so every failed attempt replaces
     * the stored exception.
     */
    public final SideKeyManager getManager() {
        if (manager == null) {
            try {
                manager = new SideKeyManager(this);
            }
            catch (SideKeyManager.UnsupportedHardwareException e) { exception = e;}
        }
        return manager;
    }

    @Override public final void onCreate() {
        super.onCreate();
        SentryAndroid.init(this, options -> {
            options.addIntegration(new SentryTimberIntegration(SentryLevel.ERROR, SentryLevel.INFO));

            // Debug logging is switched on through a system property
            Boolean debug;
            try {
                Class<?> systemProperties = getClassLoader().loadClass("android.os.SystemProperties");
                // SystemProperties is not in the public SDK, so it is reached by reflection. Any
                // failure other than IllegalArgumentException counts as debug off.
                debug = (Boolean) systemProperties.getMethod("getBoolean", String.class, boolean.class)
                        .invoke(systemProperties, "debug.dortarix.sidekeymanager", Boolean.FALSE);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Exception e) {
                debug = Boolean.FALSE;
            }
            if (debug) {
                Timber.plant(new Timber.DebugTree());
            }
        });

        Sentry.configureScope(scope -> {
            DeviceApi deviceApi = DeviceApi.get(this);
            scope.setTag("device.key", deviceApi == null ? "null" : deviceApi.getDeviceKey());
        });

        DynamicColors.applyToActivitiesIfAvailable(this);

    }
}
