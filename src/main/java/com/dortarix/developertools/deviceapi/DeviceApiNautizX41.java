/*
 * Returns "nautiz_x41", or "nautiz_x41_eu" when useSkuDeviceKey is set and Build.PRODUCT is
 * exactly "albatross_EEA"; default config yields the plain key.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;
import android.os.Build;

public final class DeviceApiNautizX41 extends DeviceApi {
	public DeviceApiNautizX41(Context context, Config config) {
		super(context, config);
	}


	@Override
	public String getDeviceKey() {
		if (config.useSkuDeviceKey && "albatross_EEA".equals(Build.PRODUCT)) {
			return "nautiz_x41_eu";
		}

		return "nautiz_x41";
	}
}
