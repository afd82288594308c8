/*
 * DeviceApi implementation whose getDeviceKey always returns the fixed key "nautiz_x6p" and
 * ignores config.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

public final class DeviceApiNautizX6P extends DeviceApi {
    public DeviceApiNautizX6P(Context context, Config config) {
        super(context, config);
    }


	@Override
	public String getDeviceKey() {
		return "nautiz_x6p";
	}
}
