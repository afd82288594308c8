/*
 * DeviceApi implementation whose getDeviceKey always returns the fixed key "algiz_rt10" and
 * ignores config.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

public final class DeviceApiAlgizRT10 extends DeviceApi {
    public DeviceApiAlgizRT10(Context context, Config config) {
        super(context, config);
    }


	@Override
	public String getDeviceKey() {
		return "algiz_rt10";
	}
}
