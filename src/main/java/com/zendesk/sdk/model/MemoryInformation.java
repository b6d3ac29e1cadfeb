package com.zendesk.sdk.model;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Helper class to retrieve memory information
 */
public class MemoryInformation {

    private static final String LOG_TAG = MemoryInformation.class.getSimpleName(); //NON-NLS

    //Number of expected tokens when parsing /proc/meminfo
    public static final int EXPECTED_TOKEN_COUNT = 3;
    /**
     * 1024 is the step both from kilobytes to bytes and from bytes to MB.
     */
    public static final double BYTES_MULTIPLIER = 1024D;

    private final ActivityManager mActivityManager;
    private final Context mContext;
    private int mTotalMemory;

    /**
     * The total is cached here, while used memory and the low-memory flag are queried fresh on
     * each call.
     */
    public MemoryInformation(Context context) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        mContext = context;

        //Total memory should not change frequently, calculate and cache it
        mTotalMemory = getTotalMemory();
    }

    /**
     * Formats the used and available memory to a formatted String
     * @return formatted String with memory information
     */
    public String formatMemoryUsage() {
        // This pairs a live used value with the cached total.
        return String.format(Locale.US, mContext.getString(R.string.rate_my_app_dialog_feedback_device_memory), String.valueOf(this.getUsedMemory()), String.valueOf(mTotalMemory));
    }

    /**
     * Returns the current memory usage of the device
     * @return allocated memory in MB
     */
    public int getUsedMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memoryInfo);

        // For example, a cached total of 2048 MB with 512 MB available gives 1536. If the total
        // read returned 0, the result is negative.
        return mTotalMemory - bytesToMegabytes(memoryInfo.availMem);
    }

    /**
     * Retrieves the total memory available to the device. It will use the /proc/meminfo
     * file below Android SDK 16 and the {@link android.app.ActivityManager} on higher versions.
     * @return total memory in MB
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getTotalMemory() {
        int totalMemory;

        //MemoryInfo.totalMem is only available from JELLY_BEAN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Logger.d(LOG_TAG, "Using getTotalMemoryApi() to determine memory"); //NON-NLS
            totalMemory = this.getTotalMemoryApi();
        } else {
            Logger.d(LOG_TAG, "Using getTotalMemoryCompat() to determine memory"); //NON-NLS
            totalMemory = this.getTotalMemoryCompat();
        }

        return totalMemory;
    }

    /**
     * Calculates the total memory of this device from the  /proc/meminfo file
     * @return the total memory of this device in MB
     */
    public int getTotalMemoryCompat() {
        // This stays 0 if the file can't be read or the first line doesn't split into three
        // tokens, so the method then returns 0 MB.
        long totalMemorySize = 0;

        String firstLine = ""; //NON-NLS

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/meminfo")); //NON-NLS

            // Only the first line is read. It is expected to look like "MemTotal: <number> kB".
            firstLine = bufferedReader.readLine();

        } catch (IOException e) {
            Logger.e(LOG_TAG, "Failed to determine total memory from /proc/meminfo: " + e.getMessage(), e); //NON-NLS
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.w(LOG_TAG, "Failed to close /proc/meminfo file stream: " + e.getMessage(), e); //NON-NLS
                }
            }
        }

        StringTokenizer stringTokenizer = new StringTokenizer(firstLine);
        // Exactly three tokens are required. The middle one must be a plain integer, otherwise
        // Long.valueOf throws.
        if(stringTokenizer.countTokens() == EXPECTED_TOKEN_COUNT) {
            //Skip first token "MemTotal:" (we assume it's there)
            stringTokenizer.nextToken();

            //Read the total memory value
            totalMemorySize = Long.valueOf(stringTokenizer.nextToken());

            //Total memory is provided in kilobytes, multiply it by 1024 to get bytes
            totalMemorySize *= BYTES_MULTIPLIER;
        }

        // For example, "MemTotal: 2048000 kB" gives 2048000 * 1024 bytes, which is 2000 MB.
        return bytesToMegabytes(totalMemorySize);
    }

    /**
     * Calculates the total memory of this device from the  {@link android.app.ActivityManager.MemoryInfo#totalMem}
     * only available on SDK {@link android.os.Build.VERSION_CODES#JELLY_BEAN} or above.
     * @return total memory of this device in MB
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getTotalMemoryApi() {
        // The version is checked again so that direct callers below JELLY_BEAN get 0 instead of
        // touching the missing totalMem field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(memoryInfo);

            return bytesToMegabytes(memoryInfo.totalMem);
        } else {
            Logger.w(LOG_TAG, "Sorry, this call is not available on your API level, please use getTotalMemory() instead"); //NON-NLS
            return 0;
        }
    }

    /**
     * Whether the device is low on memory
     * @return true if device low on memory
     */
    public boolean isLowMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.lowMemory;
    }

    /**
     * Convert bytes to megabytes
     * @param bytes input bytes
     * @return megabytes
     */
    private int bytesToMegabytes(long bytes) {
        // This rounds to the nearest MB, so 1.5 MB becomes 2 and anything under 0.5 MB becomes 0.
        return (int) Math.round((bytes / BYTES_MULTIPLIER) / BYTES_MULTIPLIER);
    }
}
