/*
 * Lazily created singleton that owns one receiver for the scanner action on the application
 * context. registerBroadCast drops any earlier receiver and then registers one bound to the new
 * callback; unRegisterBroadCast releases it. checkOutputMode tells the scanner service by
 * broadcast whether to deliver results as broadcasts or as focused input.
 */
package com.bellaza.infraredscan.tools.dongda;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bellaza.infraredscan.tools.Constants;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class DDScanManager {

    private static DDScanManager instance;
    private static Context mContext;
    private DDScanBroadcastReceiver scanReceiver;

    /**
     * 构造函数私有化
     */
    private DDScanManager() {

    }

    /**
     * The Context is read only on the first call; later calls ignore it and reuse the stored
     * application context.
     */
    public static DDScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DDScanManager.class) {
                if (instance == null) {
                    mContext = context.getApplicationContext();
                    instance = new DDScanManager();
                }
            }
        }
        return instance;
    }

    public void registerBroadCast(UniJSCallback callback) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_SCAN_DONGDA);
        // Highest priority puts this receiver first when the broadcast is delivered in order.
        filter.setPriority(Integer.MAX_VALUE);
        // A new registration replaces the last one, so its callback gets the scans once.
        unRegisterBroadCast();
        // Always null here after unRegisterBroadCast, so each call builds a receiver bound to the
        // new callback.
        if (scanReceiver == null) {
            scanReceiver = new DDScanBroadcastReceiver(callback);
        }
        mContext.registerReceiver(scanReceiver, filter);
    }

    public void unRegisterBroadCast() {
        if (scanReceiver != null) {
            // Clearing the field keeps a second call from unregistering twice, which Android
            // rejects with an exception.
            mContext.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    /**
     * 切换扫描模式
     *
     * @param mode
     */
    public void checkOutputMode(int mode) {
        String outputMode = "BROADCAST";
        // Mode 1 selects FOCUS; any other value, such as 0 or 4, selects BROADCAST.
        if (mode == 1) {
            outputMode = "FOCUS";
        }
        Intent intent = new Intent("com.android.scanner.service_settings").putExtra("barcode_send_mode", outputMode);
        mContext.sendBroadcast(intent);
    }

}
