/*
 * Holds the broadcast action that DDScanManager filters on and DDScanBroadcastReceiver checks.
 */
package com.bellaza.infraredscan.tools;

public class Constants {

    public final static String ACTION_SCAN_DONGDA       = "com.android.server.scannerservice.broadcast";

}
