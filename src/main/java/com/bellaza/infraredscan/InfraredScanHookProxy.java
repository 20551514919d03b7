/*
 * Hooks into the uni-app application lifecycle so the main process stores its Application for
 * later lookup through Tools; sub-processes store nothing.
 */
package com.bellaza.infraredscan;

import android.app.Application;

import com.bellaza.infraredscan.tools.Tools;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 *  Module hook
 */
public class InfraredScanHookProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        // Must run before any Tools.getApp call, which throws otherwise.
        Tools.init(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {
        // 在子进程application onCreate中执行的钩子，主进程不会执行

    }
}
