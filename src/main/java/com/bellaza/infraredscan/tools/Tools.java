/*
 * Static holder for the Application, set at startup by the hook proxy and read through getApp,
 * which fails fast if init never ran.
 */
package com.bellaza.infraredscan.tools;

import android.app.Application;

import java.util.Objects;

public class Tools {
    private static Application sApplication;

    private Tools(){
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application app) {
        sApplication = app;
    }


    public static Application getApp(){
        Objects.requireNonNull(sApplication,"u should init first");
        return sApplication;
    }
}
