/*
 * Reads the ro.product.name system property by loading android.os.SystemProperties through the
 * context's class loader and calling its static get(String) by reflection.
 * IllegalArgumentException is rethrown, and any other failure yields an empty string.
 */
package com.dortarix.developertools.deviceapi.helpers;

import android.content.Context;

import java.lang.reflect.Method;

public final class SystemProperties {
	public static String get(Context context) throws IllegalArgumentException {
		String ret = "";
		try {
			Class<?> systemPropClass = context.getClassLoader().loadClass("android.os.SystemProperties");
			Method method = systemPropClass.getMethod("get", String.class);
			ret = (String) method.invoke(systemPropClass, "ro.product.name");
		} catch (IllegalArgumentException iAE) {
			throw iAE;
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}
}
