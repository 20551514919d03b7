/*
 * Drives one ScanModule as the page and both scanner makes would. After registerScan, dongda and
 * ACTION_DECODE_DATA broadcasts reach the callback as trimmed barcodes. switchType then sends the
 * scanner settings and sets keyboard output. A second registerScan moves the answers to the new
 * callback, and unRegister stops them.
 */
package com.bellaza.infraredscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.device.ScanManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.infraredscan.module.ScanModule;
import com.bellaza.infraredscan.tools.Constants;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ScanModuleTest {

    /** Both scan managers are singletons that keep the first context, so the scan jobs share one test. */
    @Test
    public void scansReachThePageUntilUnregistered() {
        // Build.MODEL is set first so the module sees DT50 from its first call.
        ShadowBuild.setModel("DT50");
        Application app = RuntimeEnvironment.getApplication();
        ScanModule module = new ScanModule();
        module.mUniSDKInstance = new UniSDKInstance(app);
        RecordingCallback page = new RecordingCallback();
        module.registerScan(new JSONObject(), page);

        // The answer drops the spaces and newline around the dongda text.
        app.sendBroadcast(new Intent(Constants.ACTION_SCAN_DONGDA).putExtra("scannerdata", " 6901234567892 \n"));
        // Only the first length bytes count: 16 bytes with length 13 give the 13-digit code
        // without XYZ.
        app.sendBroadcast(ubxScan("4006381333931XYZ", 13));
        // A length past the end of the array still gives the whole text, 12345, rather than
        // failing.
        app.sendBroadcast(ubxScan("12345", 99));
        // Broadcasts are delivered only when the main looper is idled, so the checks must come
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("{\"message\":\"接受到广播\",\"barCode\":\"6901234567892\"}",
                        "{\"message\":\"接受到广播\",\"barCode\":\"4006381333931\"}",
                        "{\"message\":\"接受到广播\",\"barCode\":\"12345\"}"),
                page.answers.stream().map(JSON::toJSONString).toList());

        // With a null callback, type 1 must both broadcast FOCUS to the dongda service and set
        // output mode 1. A fresh ScanManager reads that mode back because the scanner state is
        // static.
        module.switchType(JSON.parseObject("{\"type\":1}"), null);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The settings intent is taken as the last broadcast sent.
        Intent settings = sent.get(sent.size() - 1);
        assertEquals("com.android.scanner.service_settings", settings.getAction());
        assertEquals("FOCUS", settings.getStringExtra("barcode_send_mode"));
        assertEquals(1, new ScanManager().getOutputMode());

        RecordingCallback next = new RecordingCallback();
        module.registerScan(new JSONObject(), next);
        // Clearing the old list first lets the check show that it gets nothing after the second
        // registerScan.
        page.answers.clear();
        app.sendBroadcast(new Intent(Constants.ACTION_SCAN_DONGDA).putExtra("scannerdata", "6901234567892"));
        app.sendBroadcast(ubxScan("4006381333931", 13));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, next.answers.size());
        assertTrue(page.answers.isEmpty());

        // After unRegister neither callback gets an answer, so both receivers must be gone.
        module.unRegister();
        next.answers.clear();
        app.sendBroadcast(new Intent(Constants.ACTION_SCAN_DONGDA).putExtra("scannerdata", "6901234567892"));
        app.sendBroadcast(ubxScan("4006381333931", 13));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.answers.isEmpty() && next.answers.isEmpty());
    }

    /**
     * The length is passed apart from the bytes and need not match the array, as the tests above
     * rely on.
     */
    private static Intent ubxScan(String barcode, int length) {
        return new Intent("android.intent.ACTION_DECODE_DATA")
                .putExtra("barcode", barcode.getBytes(StandardCharsets.US_ASCII))
                .putExtra("length", length);
    }
}
