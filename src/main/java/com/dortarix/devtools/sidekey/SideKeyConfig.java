package com.dortarix.devtools.sidekey;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * One side key's setting. The meaning of "value" depends on "type".
 */
public final class SideKeyConfig implements Serializable {
    /**
     * Key code that SideKeyManager.editConfig takes for "launch this app".
     */
    public static final int TYPE_LAUNCH_APP = -1;

    public String name;
    public String id;
    public String value;
    public String defaultValue;
    // 0 = disabled, 1 = keycode, 2 = activity, 3 = broadcast
    public int type;

    public SideKeyConfig(String name, String id, String defaultValue) {
        this.name = name;
        this.id = id;
        this.defaultValue = defaultValue;
    }

    /**
     * For activity and broadcast keys this returns the action, component or intent extra name by
     * removing leading { or [ and trailing } or ]
     */
    public String getCleanValue(){
        // For types 2 and 3, value must be non-null. At most one bracket is removed from each end,
        // and the two do not need to match, e.g. "{com.example/.Main]" gives "com.example/.Main".
        switch (type) {
            case 0: // disabled
                return null;
            case 2: // activity, fall-through
            case 3: // broadcast
                String cleanValue = value;
                if (cleanValue.startsWith("{") || cleanValue.startsWith("[")){
                    cleanValue = cleanValue.substring(1);
                }
                if (cleanValue.endsWith("}") || cleanValue.endsWith("]")){
                    return cleanValue.substring(0, cleanValue.length() - 1);
                }
                return cleanValue;
            default:
                return value;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Any type outside 0 to 3 prints as UNKNOWN.
        return "SideKeyConfig{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", value='" + value + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", type=" + (type == 0 ? "DISABLED" :
                type == 3 ? "BROADCAST" :
                        type == 2 ? "ACTIVITY" :
                                type == 1 ? "KEYCODE" : "UNKNOWN") +
                '}';
    }
}
