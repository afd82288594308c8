/*
 * Picks a DeviceApi subclass by matching Build.MODEL and exposes a per-model key through
 * getDeviceKey. Unknown models get DeviceApiFallback when the manufacturer or brand is "handheld",
 * or when allowNonHandheld is set. Otherwise get returns null. Every instance that get builds
 * shares the single mutable Config.DEFAULT object, whose flags the subclasses read when they
 * compute their keys.
 */
package com.dortarix.developertools.deviceapi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

public abstract class DeviceApi {
    public Config config;
    public Context context;


    public DeviceApi(Context context, Config config) {
        this.context = context;
        this.config = config;
    }


    /**
     * Subclasses either return a fixed lowercase string or derive the key from Build.PRODUCT or
     * the ro.product.name system property, depending on config.
     */
    public abstract String getDeviceKey();


    public static DeviceApi get(Context context) {
        DeviceApi deviceApi = null;

        // The same static DEFAULT object goes to every implementation, so changing its public
        // fields affects instances created both before and after the change.
        Config config = Config.DEFAULT;

        // Matching is exact and case-sensitive, so one model may need two spellings; "Nautiz X2"
        // and "NAUTIZ_X2" both give DeviceApiNautizX2.
        switch (Build.MODEL) {
            case "Nautiz X2":
            case "NAUTIZ_X2":
                deviceApi = new DeviceApiNautizX2(context, config);
                break;
            case "Nautiz_X9":
                deviceApi = new DeviceApiNautizX9(context, config);
                break;
            case "ALGIZ_RT10":
                deviceApi = new DeviceApiAlgizRT10(context, config);
                break;
            case "ALGIZ_RT8":
                deviceApi = new DeviceApiAlgizRT8(context, config);
                break;
            case "NAUTIZ_X6":
                deviceApi = new DeviceApiNautizX6(context, config);
                break;
            case "Nautiz X21":
                deviceApi = new DeviceApiNautizX21(context, config);
                break;
            case "Nautiz X41":
                deviceApi = new DeviceApiNautizX41(context, config);
                break;
            case "Nautiz X81":
                deviceApi = new DeviceApiNautizX81(context, config);
                break;
            case "Nautiz X9P":
                deviceApi = new DeviceApiNautizX9P(context, config);
                break;
            case "NAUTIZ_X6P":
                deviceApi = new DeviceApiNautizX6P(context, config);
                break;
            case "Algiz RT7":
                deviceApi = new DeviceApiAlgizRT7(context, config);
                break;
            default:
                Log.e("DeviceApi", Build.MODEL + "/" + Build.DEVICE + " is not supported!");

                final String manufacturer = Build.MANUFACTURER;
                final String brand = Build.BRAND;
                // Both values are lowercased first, so "Handheld" or "HANDHELD" also selects the
                // fallback.
                if ("handheld".equals(manufacturer.toLowerCase())
                        || "handheld".equals(brand.toLowerCase()))
                {
                    Log.w("DeviceApi", "Using FallbackDevice for generic handheld device (MANUFACTURER = " + Build.MANUFACTURER + ", BRAND = " + Build.BRAND + ")");
                    deviceApi = new DeviceApiFallback(context, config);
                } else if (config.allowNonHandheld) {
                    Log.w("DeviceApi", "Unsupported hardware with MANUFACTURER = " + manufacturer + " and BRAND = " + brand);
                    deviceApi = new DeviceApiFallback(context, config);
                } else {
                    Log.e("DeviceApi", "Unsupported hardware with MANUFACTURER = " + manufacturer + " and BRAND = " + brand);
                    deviceApi = null;
                }
                break;
        }

        // Can be null, so callers must check it before calling getDeviceKey.
        return deviceApi;
    }


    public static final class Config {
        public static Config DEFAULT = new Config();


        static {
            // This block runs after DEFAULT has been constructed, so it overrides the field
            // initializers; apart from adding "*" it repeats the declared values.
            DEFAULT.useUnitSerial.add("*");
            DEFAULT.useSkuDeviceKey = false;
            DEFAULT.allowNonHandheld = false;
            DEFAULT.createRandomSerial = false;
            DEFAULT.useAndroidIdAsSerial = false;
            DEFAULT.useImeiAsSerial = false;
        }


        public ArrayList useUnitSerial = new ArrayList();
        public boolean useSkuDeviceKey = false;
        public boolean allowNonHandheld = false;
        public boolean createRandomSerial = false;
        public boolean useAndroidIdAsSerial = false;
        public boolean useImeiAsSerial = false;


        @Override
        public String toString() {
            return "Config{" +
                    "useUnitSerial=" + useUnitSerial +
                    ", useSkuDeviceKey=" + useSkuDeviceKey +
                    ", allowNonHandheld=" + allowNonHandheld +
                    ", createRandomSerial=" + createRandomSerial +
                    ", useAndroidIdAsSerial=" + useAndroidIdAsSerial +
                    ", useImeiAsSerial=" + useImeiAsSerial +
                    '}';
        }
    }
}
