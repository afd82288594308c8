/*
 * Callback receiving a changed side key config with its chosen keycode and value.
 */
package com.dortarix.sidekeymanager.interfaces;

import com.dortarix.devtools.sidekey.SideKeyConfig;

public interface OnSidekeyChangeListener {
    void onSidekeyChange(SideKeyConfig sideKeyConfig, int keycode, String value);
}
