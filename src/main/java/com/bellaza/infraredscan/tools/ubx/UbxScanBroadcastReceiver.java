/*
 * Receives decoded barcode broadcasts from the ScanManager-based scanner and stops decoding. It
 * forwards the barcode bytes as a string in a JSON object to the JavaScript callback, which stays
 * alive for later scans.
 */
package com.bellaza.infraredscan.tools.ubx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class UbxScanBroadcastReceiver extends BroadcastReceiver {
    private String TAG = "UbxScanBroadcastReceiver";
    private UniJSCallback mCallback;
    public UbxScanBroadcastReceiver(UniJSCallback callback){
        mCallback = callback;
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e(TAG, "-----onReceive----");
        // Decoding is stopped before the payload is checked, so even an intent without barcode
        // bytes ends the current scan.
        UbxScanManager.getInstance(context).stopScanManager();
        final byte[] barcode = intent.getByteArrayExtra("barcode");
        if (barcode == null) {
            return;
        }
        int barCodeLen = intent.getIntExtra("length", 0);
        // A missing length reads as 0 and gives an empty string. A negative or too-large length
        // falls back to the whole array, e.g. length 20 with 12 bytes yields all 12.
        if (barCodeLen < 0 || barCodeLen > barcode.length) {
            barCodeLen = barcode.length;
        }
        // Bytes are decoded with the platform default charset.
        String str =  new String(barcode, 0, barCodeLen);
        JSONObject ret = new JSONObject();
        ret.put("message", "接受到广播");
        ret.put("barCode",str);
        mCallback.invokeAndKeepAlive(ret);
    }
}
