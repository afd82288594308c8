package com.dortarix.sidekeymanager.sidekey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class around organizing the JSON config for the sidekeys
 * This is based on the Json file schema of version 1
 * Different versions are not supported
 */
public final class DeviceConfig {
    public String disabledValue; // identifier to disable key
    public int scanKey;          // keycode to use for default scan behaviour
    public Key[] keys;
    public ArrayList<String> capabilities;

    public DeviceConfig(JSONObject json) throws JSONException {
        int version = json.optInt("$version", -1);

        if (version != 1) {
            throw new JSONException("Unsupported $version " + version);
        }

        // required fields, only checked for presence
        json.getString("name");
        json.getString("model");
        json.getString("last_update");

        scanKey = json.optInt("scan_key", 188);
        disabledValue = json.optString("disabled_value", "Disabled");

        capabilities = new ArrayList<>();
        JSONArray capabilities_json = json.getJSONArray("capabilities");
        for (int i = 0; i < capabilities_json.length(); ++i) {
            String capability = capabilities_json.getString(i);
            capabilities.add(capability);
        }

        JSONArray keys_json = json.getJSONArray("keys");
        keys = new Key[keys_json.length()];
        for (int i = 0; i < keys_json.length(); ++i) {
            JSONObject key = keys_json.getJSONObject(i);
            String id = key.getString("id");
            String name = key.getString("name");
            String defaultValue = key.getString("default");
            key.getString("description");
            keys[i] = new Key(id, name, defaultValue);
        }
    }

    public static final class Key {
        public String id, name, defaultValue;

        public Key(String id, String name, String defaultValue) {
            this.id = id;
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }
}
