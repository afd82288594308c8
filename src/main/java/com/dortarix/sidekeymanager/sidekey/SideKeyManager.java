/*
 * Loads the device's side key description from a JSON asset picked by the DeviceApi device key,
 * and moves each key's assignment between SideKeyConfig objects and the "persist.sys.key.<id>"
 * system properties. A stored value's form gives its type: a disabled marker is 0, a bare integer
 * is a keycode (1), "{...}" is an app (2) and "[...]" is a broadcast (3). updateSideKeyConfig
 * decodes a property into a config, editConfig encodes a user choice into that form, and
 * saveSideKeyConfig writes it; editConfig alone persists nothing. The scan key is shown to callers
 * as -3 and stored as the device's scan keycode.
 */
package com.dortarix.sidekeymanager.sidekey;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortarix.developertools.deviceapi.DeviceApi;
import com.dortarix.devtools.sidekey.SideKeyConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class SideKeyManager {
    public final Context context;
    public final DeviceConfig deviceConfig;

    /**
     * Construction either yields a usable deviceConfig or throws; JSON and IO errors are folded
     * into UnsupportedHardwareException, whose message carries the file path and both names.
     */
    public SideKeyManager(Context context) throws UnsupportedHardwareException {
        this.context = context;
        DeviceApi deviceApi = DeviceApi.get(context);

        if (deviceApi == null) {
            throw new UnsupportedHardwareException("Unsupported hardware with MANUFACTURER="
                    + Build.MANUFACTURER + ", BRAND=" + Build.BRAND + ", MODEL=" + Build.MODEL);
        }

        String deviceKey = deviceApi.getDeviceKey();
        String deviceName = deviceKey;

        // some device keys differ from their config file names
        if ("NX2V".equalsIgnoreCase(deviceName)) {
            deviceName = "nautiz_x2v";
        } else if ("NX81-MG".equalsIgnoreCase(deviceName)) {
            deviceName = "nautiz_x81_mg";
        } else if ("eagle-pro".equalsIgnoreCase(deviceName)) {
            deviceName = "nautiz_x6pro";
        }

        // Matching above ignores case, but any other key keeps its exact case, so e.g. key "ABC"
        // needs asset "devices/ABC.json".
        String configFile = "devices/" + deviceName + ".json";
        try {
            JSONObject json = getJsonFromAsset(configFile);
            this.deviceConfig = new DeviceConfig(json);
        } catch (JSONException | IOException e) {
            throw new UnsupportedHardwareException("No config found for " + configFile + ". " + deviceKey + "/" + deviceName);
        }
    }

    /**
     * Returns a component string "package/class": a value containing "/" is taken as one already
     * and returned unchanged, otherwise the package's launch activity is looked up. A package with
     * no launch activity gives "", which editConfig stores as "{}".
     */
    public String getAppValue(String value) {
        if (value.contains("/")) {
            return value;
        }

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(value);
        if (intent != null && intent.getComponent() != null) {
            return intent.getComponent().flattenToString();
        }
        return "";
    }

    /**
     * Fresh config for the first key with a matching id, or null for an unknown id. value starts
     * as the default and type as keycode whatever the default's form; updateSideKeyConfig
     * reclassifies it.
     */
    public SideKeyConfig getDefaultSideKeyConfig(String id) {
        for (int i = 0; i < deviceConfig.keys.length; i++) {
            DeviceConfig.Key key = deviceConfig.keys[i];
            if (TextUtils.equals(key.id, id)) {
                SideKeyConfig config = new SideKeyConfig(key.name, key.id, key.defaultValue);
                config.value = key.defaultValue;
                config.type = 1; // keycode
                return config;
            }
        }
        return null;
    }

    /**
     * New objects on every call, in file order, so callers may edit them without affecting later
     * calls.
     */
    public @NonNull ArrayList<SideKeyConfig> getDefaultSideKeyConfig() {
        final ArrayList<SideKeyConfig> defaultSideKeys = new ArrayList<>();

        for (int i = 0, l = deviceConfig.keys.length; i < l; ++i) {
            DeviceConfig.Key key = deviceConfig.keys[i];
            SideKeyConfig sideKeyConfig = new SideKeyConfig(key.name, key.id, key.defaultValue);

            sideKeyConfig.value = key.defaultValue;
            sideKeyConfig.type = 1; // keycode
            defaultSideKeys.add(sideKeyConfig);
        }

        return defaultSideKeys;
    }

    /**
     * Defaults overlaid with the stored properties, one property read per key.
     */
    public @NonNull ArrayList<SideKeyConfig> getCurrentSideKeyConfig() {
        ArrayList<SideKeyConfig> result = getDefaultSideKeyConfig();

        for (SideKeyConfig sideKeyConfig : result) {
            updateSideKeyConfig(sideKeyConfig);
        }

        return result;
    }

    /**
     * Applies the given keycode (or app / broadcast value) to the Sidekey Config
     */
    public SideKeyConfig editConfig(@NonNull SideKeyConfig config, int keycode, String value) {
        // keycode doubles as a selector: 0 disables, SideKeyConfig.TYPE_LAUNCH_APP and -2 use
        // value as an app or broadcast target, -3 is the scan key, and any other number is stored
        // as that keycode, e.g. 24 gives value "24", type 1. TYPE_LAUNCH_APP must stay a constant
        // distinct from the other labels for the switch to compile.
        switch (keycode) {
            case 0:
                config.value = deviceConfig.disabledValue;
                config.type = 0;
                break;
            case SideKeyConfig.TYPE_LAUNCH_APP:
                config.value = "{" + getAppValue(value) + "}";
                config.type = 2;
                break;
            case -2:
                config.value = "[" + value + "]";
                config.type = 3;
                break;
            case -3:
                // Example: with scan key 188 the value becomes "188"; without the "scanner"
                // capability control falls through to default and stores "-3".
                if (hasCapability("scanner")) {
                    config.value = String.valueOf(deviceConfig.scanKey);
                    config.type = 1;
                    break;
                }
                // no scanner: store the keycode as is
            default:
                config.value = String.valueOf(keycode);
                config.type = 1;
        }
        return config;
    }

    /**
     * Read the specified sidekey config in the SystemProperties and convert it into a string value
     */
    public void updateSideKeyConfig(SideKeyConfig sideKeyConfig) {
        // An unset or empty property falls back to the key's default, which then goes through the
        // same decoding.
        String value = SystemProperties.get("persist.sys.key." + sideKeyConfig.id);
        if (TextUtils.isEmpty(value)) {
            value = null;
        }

        if (value == null) {
            value = sideKeyConfig.defaultValue;
        }

        sideKeyConfig.value = value;
        // Two literal disabled spellings are accepted besides the device's own disabledValue;
        // disabled keys report value "0".
        boolean isDisabled = "Disabled".equals(value) || "Disable".equals(value) || deviceConfig.disabledValue.equals(value);

        if (isDisabled) {
            sideKeyConfig.value = String.valueOf(0);
            sideKeyConfig.type = 0; // DISABLED;
        } else if (value.startsWith("{") && value.endsWith("}")) {
            sideKeyConfig.type = 2; // APPLICATION;
        } else if (value.startsWith("[") && value.endsWith("]")) {
            sideKeyConfig.type = 3; // BROADCAST;
        } else {
            boolean isInteger;
            try {
                Integer.parseInt(value);
                isInteger = true;
            } catch (NumberFormatException e) {
                isInteger = false;
            }
            if (isInteger) {
                // A stored scan keycode is reported as -3, the value editConfig turns back into
                // the scan key; e.g. scan key 188 and property "188" give "-3".
                if (value.equals(String.valueOf(deviceConfig.scanKey))) {
                    sideKeyConfig.value = String.valueOf(-3);
                }
                sideKeyConfig.type = 1; // KEYCODE;
            } else {
                // Any other text falls back to the default value, still typed as keycode.
                sideKeyConfig.value = sideKeyConfig.defaultValue;
                sideKeyConfig.type = 1; // KEYCODE;
            }
        }
    }

    /**
     * Writes value verbatim; type is not stored and is rederived from the value's form by
     * updateSideKeyConfig.
     */
    public void saveSideKeyConfig(SideKeyConfig sideKeyConfig) {
        SystemProperties.set("persist.sys.key." + sideKeyConfig.id, sideKeyConfig.value);
    }

    /**
     * Checked exception thrown by the constructor both for an unknown device and for a missing or
     * invalid config.
     */
    public static final class UnsupportedHardwareException extends Exception {
        public UnsupportedHardwareException(String message) {
            super(message);
        }
    }

    /**
     * Converts Json asset file into a JSONObject
     */
    public JSONObject getJsonFromAsset(String filename) throws IOException, JSONException {
        // Closing the reader in the try closes the asset stream too. Line breaks are dropped while
        // joining, which leaves valid JSON unchanged because its tokens never need whitespace
        // between them.
        InputStream is = context.getAssets().open(filename);
        StringBuilder result = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        }

        return new JSONObject(result.toString());
    }

    /**
     * Returns true if the device has the given capability
     */
    public boolean hasCapability(String capability) {
        // Exact, case-sensitive match against the capability list DeviceConfig fills from the
        // JSON.
        return deviceConfig.capabilities.contains(capability);
    }

}
