/*
 * Exposes scanner control to JavaScript. Each call is forwarded to both the DDScanManager and
 * UbxScanManager singletons, so one callback gets barcodes from whichever scanner the device has.
 * switchType passes the same numeric mode to both managers.
 */
package com.bellaza.infraredscan.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.infraredscan.tools.dongda.DDScanManager;
import com.bellaza.infraredscan.tools.ubx.UbxScanManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Map;

public class ScanModule extends UniModule {

    private String TAG = "ScanModule";

    @UniJSMethod(uiThread = true)
    public void registerScan(JSONObject options, UniJSCallback callback) {

        // The callback is kept alive and invoked once per scan, not used up by the first result.
        DDScanManager.getInstance(mUniSDKInstance.getContext()).registerBroadCast(callback);
        UbxScanManager.getInstance(mUniSDKInstance.getContext()).registerBroadCast(callback);
    }

    @UniJSMethod(uiThread = true)
    public void unRegister() {
        DDScanManager.getInstance(mUniSDKInstance.getContext()).unRegisterBroadCast();
        UbxScanManager.getInstance(mUniSDKInstance.getContext()).unRegisterBroadCast();
    }

    @UniJSMethod(uiThread = true)
    public void switchType(JSONObject options, UniJSCallback callback) {
        Map map = JSON.toJavaObject(options, Map.class);
        // Unboxing throws if "type" is missing or is not an integer, because no default applies.
        int  type =  (Integer) map.get("type");
        UbxScanManager.getInstance(mUniSDKInstance.getContext()).checkOutputMode(type);
        DDScanManager.getInstance(mUniSDKInstance.getContext()).checkOutputMode(type);
    }
}
