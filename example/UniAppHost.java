/*
 * Plays the uni-app host against the plug-in under Robolectric. run() reads the android section of
 * package.json, builds the hook class and calls onCreate, and registers a receiver that prints the
 * scanner-settings broadcasts. It then reads the calls file line by line. A line "scan make
 * barcode" becomes a scanner broadcast through scan(). A line "module method [argument]" goes
 * through call() by reflection to a module that createModule builds once per name. The main looper
 * is drained after every line.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.infraredscan.tools.Constants;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Does the uni-app host's part: reads the plug-in's package.json, starts its hook class, then plays
 * the page's calls and the scanner's broadcasts from the calls file (system property calls).
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    /**
     * Modules by their package.json name. One instance per name lives for the whole run, so state
     * a module keeps between calls carries over to later lines.
     */
    private final Map<String, UniModule> modules = new HashMap<>();
    /**
     * The _dp_nativeplugin.android object of package.json, set in run() before any line is played;
     * createModule reads its plugins array.
     */
    private JSONObject android;
    private Application app;

    @Test
    public void run() throws Exception {
        // The model property lets one run pose as a given terminal; without it Build.MODEL reads
        // unknown.
        ShadowBuild.setModel(System.getProperty("model", "unknown"));
        app = RuntimeEnvironment.getApplication();
        // fastjson gives null for a missing key, so a package.json without _dp_nativeplugin or
        // android ends here with a NullPointerException.
        android = JSON.parseObject(Files.readString(Path.of("package.json")))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        ((UniAppHookProxy) Class.forName(android.getString("hooksClass")).getDeclaredConstructor().newInstance())
                .onCreate(app);

        // The Dongda scanner service's side of switchType
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("dongda scanner service -> barcode_send_mode " + intent.getStringExtra("barcode_send_mode"));
            }
        }, new IntentFilter("com.android.scanner.service_settings"));

        // Path from the calls system property, default example/calls.txt, resolved against the
        // working directory.
        for (String line : Files.readAllLines(Path.of(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Split into at most three words, so the third keeps its inner spaces: "scan dongda
            // 690 123" gives scan, dongda and "690 123". A scan line with fewer than three words
            // throws ArrayIndexOutOfBoundsException.
            String[] words = line.split("\\s+", 3);
            if (words[0].equals("scan")) {
                scan(words[1], words[2]);
            } else {
                call(words[0], words[1], words.length > 2 ? words[2] : null);
            }
            // Delivers the broadcasts the line queued and any main-thread work it posted, so a
            // line's answers print before the next line runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A dongda scan goes out as ACTION_SCAN_DONGDA with the text as scannerdata; any other make
     * goes out as ACTION_DECODE_DATA with bytes and a length.
     */
    private void scan(String make, String barcode) {
        if (make.equals("dongda")) {
            app.sendBroadcast(new Intent(Constants.ACTION_SCAN_DONGDA).putExtra("scannerdata", barcode));
        } else {
            // UTF-8 bytes, so length counts bytes and not characters.
            byte[] data = barcode.getBytes(StandardCharsets.UTF_8);
            app.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", data)
                    .putExtra("length", data.length));
        }
    }

    /**
     * Calls the first public method with this name that carries UniJSMethod. getMethods has no
     * fixed order, so with overloads any one of them may be picked.
     */
    private void call(String moduleName, String methodName, String argument) throws Exception {
        UniModule module = modules.computeIfAbsent(moduleName, this::createModule);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(UniJSMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // Arguments are filled by parameter type, and any other type stays null. For a method
            // taking (JSONObject, UniJSCallback) and the argument {"type":1}, the first gets the
            // parsed object and the second a printing callback.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class) {
                    args[i] = argument;
                } else if (types[i] == JSONObject.class) {
                    args[i] = JSON.parseObject(argument);
                } else if (types[i] == UniJSCallback.class) {
                    args[i] = printing(moduleName + "." + methodName);
                }
            }
            // An exception thrown by the module comes wrapped in InvocationTargetException and
            // ends the run.
            method.invoke(module, args);
            return;
        }
        throw new IllegalArgumentException("no method " + methodName + " in " + moduleName);
    }

    /**
     * Runs only through computeIfAbsent, so once per module name. It builds the class named by the
     * matching plugins entry and sets mUniSDKInstance on the application before the module's first
     * call.
     */
    private UniModule createModule(String name) {
        for (Object plugin : android.getJSONArray("plugins")) {
            JSONObject entry = (JSONObject) plugin;
            if (entry.getString("name").equals(name)) {
                try {
                    UniModule module = (UniModule) Class.forName(entry.getString("class")).getDeclaredConstructor().newInstance();
                    module.mUniSDKInstance = new UniSDKInstance(app);
                    return module;
                } catch (ReflectiveOperationException e) {
                    // Rethrown unchecked because the function given to computeIfAbsent cannot
                    // throw checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no module " + name);
    }

    /**
     * Both answer kinds print the same "module.method -> data" line, so one-off and kept-alive
     * answers look alike in the output.
     */
    private static UniJSCallback printing(String call) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(call + " -> " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println(call + " -> " + data);
            }
        };
    }
}
