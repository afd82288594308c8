/*
 * DeviceApi implementation whose getDeviceKey always returns the fixed key "nautiz_x81" and
 * ignores config.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

public final class DeviceApiNautizX81 extends DeviceApi {
    public DeviceApiNautizX81(Context context, Config config) {
        super(context, config);
    }


	@Override
	public String getDeviceKey() {
		return "nautiz_x81";
	}
}
