/*
 * Returns the fixed key "nautiz_x2" by default. When useSkuDeviceKey is set, it uses the
 * ro.product.name property instead, lowercased with spaces replaced by underscores.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

import com.dortarix.developertools.deviceapi.helpers.SystemProperties;

public final class DeviceApiNautizX2 extends DeviceApi {
    public DeviceApiNautizX2(Context context, Config config) {
        super(context, config);
    }


	@Override
	public String getDeviceKey() {
		if (config.useSkuDeviceKey) {
			return SystemProperties.get(context).toLowerCase().replace(" ", "_");
		}

		return "nautiz_x2";
	}
}
