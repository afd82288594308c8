/*
 * Builds the key from the ro.product.name property, lowercased with spaces turned into
 * underscores, so "Ab Cd" gives "ab_cd"; the key is empty if the lookup fails.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;

import com.dortarix.developertools.deviceapi.helpers.SystemProperties;

public final class DeviceApiFallback extends DeviceApi {
	public DeviceApiFallback(Context context, Config config) {
		super(context, config);
	}

	@Override
	public String getDeviceKey() {
		return SystemProperties.get(context).toLowerCase().replace(" ", "_");
	}
}
