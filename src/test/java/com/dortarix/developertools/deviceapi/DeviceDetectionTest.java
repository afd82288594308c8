package com.dortarix.developertools.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.os.SystemProperties;

import com.dortarix.sidekeymanager.sidekey.SideKeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetectionTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void eachModelGetsItsClassAndKey() throws Exception {
        Object[][] models = {
                {"Nautiz X2", DeviceApiNautizX2.class, "nautiz_x2"}, {"NAUTIZ_X2", DeviceApiNautizX2.class, "nautiz_x2"},
                {"Nautiz_X9", DeviceApiNautizX9.class, "nautiz_x9"}, {"ALGIZ_RT10", DeviceApiAlgizRT10.class, "algiz_rt10"},
                {"ALGIZ_RT8", DeviceApiAlgizRT8.class, "algiz_rt8"}, {"NAUTIZ_X6", DeviceApiNautizX6.class, "nautiz_x6"},
                {"Nautiz X21", DeviceApiNautizX21.class, "nautiz_x21"}, {"Nautiz X41", DeviceApiNautizX41.class, "nautiz_x41"},
                {"Nautiz X81", DeviceApiNautizX81.class, "nautiz_x81"}, {"Nautiz X9P", DeviceApiNautizX9P.class, "nautiz_x9p"},
                {"NAUTIZ_X6P", DeviceApiNautizX6P.class, "nautiz_x6p"}, {"Algiz RT7", DeviceApiAlgizRT7.class, "algiz_rt7"}};
        for (Object[] model : models) {
            ShadowBuild.setModel((String) model[0]);
            DeviceApi deviceApi = DeviceApi.get(context);
            assertEquals(model[1], deviceApi.getClass());
            assertEquals(model[2], deviceApi.getDeviceKey());
            // Each key has its config, so the manager starts on every model.
            new SideKeyManager(context);
        }
    }

    @Test
    public void unknownHandheldGetsTheFallbackKeyedByProductName() {
        ShadowBuild.setModel("HH-1");
        ShadowBuild.setManufacturer("HandHeld");
        SystemProperties.set("ro.product.name", "My Device");
        DeviceApi deviceApi = DeviceApi.get(context);
        assertEquals(DeviceApiFallback.class, deviceApi.getClass());
        assertEquals("my_device", deviceApi.getDeviceKey());

        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("HANDHELD");
        assertEquals(DeviceApiFallback.class, DeviceApi.get(context).getClass());

        ShadowBuild.setBrand("acme");
        assertNull(DeviceApi.get(context));
    }

    @Test
    public void managerMapsFallbackNamesToTheirConfigFiles() throws Exception {
        ShadowBuild.setModel("HH-1");
        ShadowBuild.setManufacturer("handheld");
        for (String name : List.of("NX2V", "NX81-MG", "eagle-pro")) {
            SystemProperties.set("ro.product.name", name);
            new SideKeyManager(context);
        }
        SystemProperties.set("ro.product.name", "Other Device");
        assertEquals("No config found for devices/other_device.json. other_device/other_device",
                assertThrows(SideKeyManager.UnsupportedHardwareException.class, () -> new SideKeyManager(context)).getMessage());
    }
}
