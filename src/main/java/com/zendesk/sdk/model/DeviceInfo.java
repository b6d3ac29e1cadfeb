/*
 * Reads device facts from android.os.Build once, when the object is constructed, and reports them
 * in two forms. toString builds readable text from localized string resources, and
 * getDeviceInfoAsMap builds a key/value map. Each of these calls creates a new MemoryInformation
 * from the stored Context. Memory figures are therefore fresh on every call, while the Build
 * values stay as they were at construction.
 */
package com.zendesk.sdk.model;

import android.content.Context;
import android.os.Build;

import com.zendesk.sdk.R;
import com.zendesk.sdk.power.PowerConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Simple model class containing device information.
 */
public class DeviceInfo {

    /**
     * Map keys used only by getDeviceInfoAsMap; every value stored under them is a String,
     * including numbers and booleans.
     */
    private static final String DEVICE_INFO_OS_VERSION = "device_os";
    private static final String DEVICE_INFO_API_VERSION = "device_api";
    private static final String DEVICE_INFO_MODEL_TYPE = "device_model";
    private static final String DEVICE_INFO_DEVICE_NAME = "device_name";
    private static final String DEVICE_INFO_USED_MEMORY = "device_used_memory";
    private static final String DEVICE_INFO_TOTAL_MEMORY = "device_total_memory";
    private static final String DEVICE_INFO_LOW_MEMORY = "device_low_memory";
    private static final String DEVICE_INFO_MANUFACTURER = "device_manufacturer";
    private static final String DEVICE_INFO_BATTERY_OK = "device_battery_ok";

    /**
     * Kept for resource lookups in toString and for creating MemoryInformation and PowerConfig on
     * each later call.
     */
    private Context mContext;
    private String mModelName;
    private String mVersionName;
    private int mVersionCode;
    private String mModelManufacturer;
    private String mModelDeviceName;

    /**
     * The context is only stored here, so it must still be usable when toString or
     * getDeviceInfoAsMap runs later.
     */
    public DeviceInfo(Context context) {
        mContext = context;
        mModelName = Build.MODEL;
        mVersionName = Build.VERSION.RELEASE;
        mVersionCode = Build.VERSION.SDK_INT;
        mModelManufacturer = Build.MANUFACTURER;
        mModelDeviceName = Build.DEVICE;
    }

    /**
     * Returns the device model on which the app is running.
     */
    public String getModelName() {
        return mModelName;
    }

    /**
     * Returns the device Android release version.
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * Returns the device Android SDK version.
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * Returns the manufacturer of the device.
     */
    public String getModelManufacturer() {
        return mModelManufacturer;
    }

    /**
     * Returns the device name.
     */
    public String getModelDeviceName() {
        return mModelDeviceName;
    }

    /**
     * Returns the device information in a formatted String.
     */
    @Override
    public String toString() {
        // The capacity of 100 is only a starting size; the builder grows if the text is longer.
        StringBuilder builder = new StringBuilder(100);
        // Each line fills a resource template using Locale.US and ends with a newline. The memory
        // line from formatMemoryUsage is added last with no trailing newline.
        builder.append(String.format(Locale.US, mContext.getString(R.string.rate_my_app_dialog_feedback_device_os_version), this.getVersionName())).append("\n");
        builder.append(String.format(Locale.US, mContext.getString(R.string.rate_my_app_dialog_feedback_device_api_version), this.getVersionCode())).append("\n");
        builder.append(String.format(Locale.US, mContext.getString(R.string.rate_my_app_dialog_feedback_device_model), this.getModelName())).append("\n");
        builder.append(String.format(Locale.US, mContext.getString(R.string.rate_my_app_dialog_feedback_device_name), this.getModelDeviceName())).append("\n");
        builder.append(new MemoryInformation(mContext).formatMemoryUsage());

        return builder.toString();
    }

    /**
     * Returns the device information in a Map format.
     */
    public Map<String, String> getDeviceInfoAsMap() {
        Map<String, String> deviceInfo = new HashMap<>();

        deviceInfo.put(DEVICE_INFO_OS_VERSION, this.getVersionName());
        deviceInfo.put(DEVICE_INFO_API_VERSION, String.valueOf(this.getVersionCode()));
        deviceInfo.put(DEVICE_INFO_MODEL_TYPE, this.getModelName());
        deviceInfo.put(DEVICE_INFO_DEVICE_NAME, this.getModelDeviceName());
        deviceInfo.put(DEVICE_INFO_MANUFACTURER, this.getModelManufacturer());

        // Get memory information
        MemoryInformation memoryInformation = new MemoryInformation(mContext);

        // MemoryInformation works out total memory in its constructor; used memory is that total
        // minus the memory available now, both in MB.
        deviceInfo.put(DEVICE_INFO_TOTAL_MEMORY, String.valueOf(memoryInformation.getTotalMemory()));
        deviceInfo.put(DEVICE_INFO_USED_MEMORY, String.valueOf(memoryInformation.getUsedMemory()));
        deviceInfo.put(DEVICE_INFO_LOW_MEMORY, String.valueOf(memoryInformation.isLowMemory()));

        // Battery state comes from the PowerConfig instance for this context and is stored as
        // "true" or "false".
        deviceInfo.put(DEVICE_INFO_BATTERY_OK, String.valueOf(PowerConfig.getInstance(mContext).isBatteryOk()));

        return deviceInfo;
    }
}
