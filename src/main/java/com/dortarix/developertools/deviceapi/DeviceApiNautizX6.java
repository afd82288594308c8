/*
 * Returns "nautiz_x6", or "nautiz_x6_eu" when useSkuDeviceKey is set and Build.PRODUCT is exactly
 * "NAUTIZ_X6_EEA"; default config yields the plain key.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;
import android.os.Build;

public final class DeviceApiNautizX6 extends DeviceApi {
	public DeviceApiNautizX6(Context context, Config config) {
		super(context, config);
	}


	@Override
	public String getDeviceKey() {
		if (config.useSkuDeviceKey && "NAUTIZ_X6_EEA".equals(Build.PRODUCT)) {
			return "nautiz_x6_eu";
		}

		return "nautiz_x6";
	}
}
