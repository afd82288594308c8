/*
 * Returns "algiz_rt8", or "algiz_rt8_eu" when useSkuDeviceKey is set and Build.PRODUCT is exactly
 * "ALGIZ_RT8_EEA"; default config yields the plain key.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;
import android.os.Build;

public final class DeviceApiAlgizRT8 extends DeviceApi {
	public DeviceApiAlgizRT8(Context context, Config config) {
		super(context, config);
	}


	@Override
	public String getDeviceKey() {
		if (config.useSkuDeviceKey && "ALGIZ_RT8_EEA".equals(Build.PRODUCT)) {
			return "algiz_rt8_eu";
		}

		return "algiz_rt8";
	}
}
