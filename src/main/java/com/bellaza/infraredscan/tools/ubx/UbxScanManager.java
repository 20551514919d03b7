/*
 * Singleton wrapper around the device ScanManager, which is created only on the models matched
 * against Build.MODEL. On other devices mScanManager stays null, so registerBroadCast,
 * checkOutputMode and stopScanManager do nothing. registerBroadCast asks the scanner which action
 * it broadcasts and registers one receiver for that action. The receiver calls stopScanManager
 * after each scan.
 */
package com.bellaza.infraredscan.tools.ubx;

import android.content.Context;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.os.Build;
import android.util.Log;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class UbxScanManager {
    private static final String TAG = "UbxScanManager";

    private static UbxScanManager instance;
    private static Context mContext;

    /**
     * Static and shared by the singleton; it stays null on unmatched models or if construction
     * fails.
     */
    private static ScanManager mScanManager;

    private UbxScanBroadcastReceiver scanReceiver;

    /**
     * 构造函数私有化
     */
    private UbxScanManager() {
    }

    /**
     * As with DDScanManager, the context matters only on the first call. initScan runs once,
     * inside the lock, after the application context is stored.
     */
    public static UbxScanManager getInstance(Context context) {
        Log.e(TAG, "-----UbxScanManager----");
        if (instance == null) {
            synchronized (UbxScanManager.class) {
                if (instance == null) {
                    mContext = context.getApplicationContext();
                    instance = new UbxScanManager();
                    initScan();
                }
            }
        }
        return instance;
    }

    private static void initScan(){
        Log.e(TAG, "-----initScan----");
        String model = Build.MODEL;
        // toUpperCase makes the match case-insensitive, so a model reported in lower case still
        // matches.
        if ("I6200S".equals(model.toUpperCase())
                || "I9000S".equals(model.toUpperCase())
                || "DT50".equals(model.toUpperCase())) {

            // A construction failure is printed and swallowed, leaving mScanManager null so the
            // other methods become no-ops.
            try {
                if (mScanManager == null) {
                    mScanManager = new ScanManager();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 切换扫描模式
     *
     * @param mode
     */
    public void checkOutputMode(int mode) {
        Log.e(TAG, "-----checkOutputMode----");
        if( mScanManager == null){
            return;
        }
        // The scanner is opened before the switch. When it already reports the requested mode,
        // neither call is made.
        if (mScanManager.getOutputMode() != mode) {
            mScanManager.openScanner();
            mScanManager.switchOutputMode(mode);
        }
    }

    /**
     * Called by the receiver on every broadcast. Exceptions from stopDecode are printed and
     * swallowed, so the barcode still reaches the callback.
     */
    public void stopScanManager(){
        Log.e(TAG, "-----stopScanManager----");
        try {
            if (mScanManager != null){
                mScanManager.stopDecode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerBroadCast(UniJSCallback callback) {
        Log.e(TAG, "-----registerBroadCast----");
        if( mScanManager == null){
            return;
        }
        // Any exception from the parameter query or from registration is printed and swallowed, so
        // the JavaScript side sees no error.
        try {
            // A new registration replaces the last one, so its callback gets the scans once.
            unRegisterBroadCast();
            IntentFilter filter = new IntentFilter();
            // Ask the scanner for its configured broadcast action, falling back to the default one
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // The first returned string is used as the action; a null array, a null entry or an
            // empty string falls back to the default action.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction("android.intent.ACTION_DECODE_DATA");
            }
            // Always null here after unRegisterBroadCast, so a receiver bound to the new callback
            // is always made.
            if (scanReceiver == null) {
                scanReceiver = new UbxScanBroadcastReceiver(callback);
            }
            mContext.registerReceiver(scanReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterBroadCast() {
        Log.e(TAG, "-----unRegisterBroadCast----");
        if(scanReceiver != null) {
            // Clearing the field keeps a repeat call from unregistering twice, which Android
            // rejects with an exception.
            mContext.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }
}
