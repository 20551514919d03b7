/*
 * Starts the plug-in from its package.json the way the host does. The hooksClass is built and its
 * onCreate called, after which Tools.getApp must return that same application. Every plugins entry
 * must name a class that extends UniModule.
 */
package com.bellaza.infraredscan;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.infraredscan.tools.Tools;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.common.UniModule;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfraredScanHookProxyTest {

    @Test
    public void hostStartsThePluginFromItsDescriptor() throws Exception {
        JSONObject android = JSON.parseObject(Files.readString(Path.of("package.json")))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        Application app = RuntimeEnvironment.getApplication();
        UniAppHookProxy hook = (UniAppHookProxy) Class.forName(android.getString("hooksClass"))
                .getDeclaredConstructor().newInstance();
        hook.onCreate(app);
        assertSame(app, Tools.getApp());

        // A class that does not exist fails the test with ClassNotFoundException; otherwise the
        // class name is the assertion message.
        for (Object plugin : android.getJSONArray("plugins")) {
            String name = ((JSONObject) plugin).getString("class");
            assertTrue(name, UniModule.class.isAssignableFrom(Class.forName(name)));
        }
    }
}
