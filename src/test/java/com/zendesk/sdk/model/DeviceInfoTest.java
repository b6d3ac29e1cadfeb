/*
 * Checks the text and map forms of DeviceInfo and how its battery flag follows PowerConfig. The
 * text check fixes the order of the lines and the format of the memory line. The battery check
 * sends sticky battery broadcasts and compares the map's flag with PowerConfig.
 */
package com.zendesk.sdk.model;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.zendesk.sdk.power.PowerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoText() {
        String text = new DeviceInfo(context).toString();
        assertTrue(text, text.startsWith("Android version: " + Build.VERSION.RELEASE + "\nAPI level: "
                + Build.VERSION.SDK_INT + "\nModel: " + Build.MODEL + "\nDevice: " + Build.DEVICE + "\n"));
        // The pattern allows a negative used-memory figure but not a negative total, and requires
        // the memory line to end the text.
        assertTrue(text, text.matches("(?s).*\nMemory used: -?\\d+ MB of \\d+ MB"));
    }

    private boolean batteryOk(int level, int plugged) throws Exception {
        // PowerConfig keeps a static instance. Clearing it by reflection makes the next
        // getInstance build a new one, rather than reuse the one built for an earlier case.
        Field instance = PowerConfig.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The level is out of a scale of 100, so 20 means 20 percent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        Map<String, String> map = new DeviceInfo(context).getDeviceInfoAsMap();
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), map.get("device_api"));
        assertEquals(Build.MANUFACTURER, map.get("device_manufacturer"));
        assertTrue(map.keySet().containsAll(java.util.Arrays.asList("device_os", "device_model", "device_name",
                "device_total_memory", "device_used_memory", "device_low_memory")));
        assertEquals(PowerConfig.getInstance(context).isBatteryOk(), Boolean.parseBoolean(map.get("device_battery_ok")));
        return PowerConfig.getInstance(context).isBatteryOk();
    }

    @Test
    public void batteryState() throws Exception {
        // At 20 percent, charging from AC counts as ok and charging from USB does not; 10 percent
        // fails even on AC, and 50 percent passes unplugged.
        assertTrue(batteryOk(20, BatteryManager.BATTERY_PLUGGED_AC));
        assertFalse(batteryOk(20, BatteryManager.BATTERY_PLUGGED_USB));
        assertFalse(batteryOk(10, BatteryManager.BATTERY_PLUGGED_AC));
        assertTrue(batteryOk(50, 0));
        assertTrue(PowerConfig.getInstance(context).isGlobalSyncEnabled());
    }
}
