package android.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Urovo terminal's scanner service. The device has one scanner, so every
 * ScanManager shares its state: whether it is open, its output mode (0 broadcast, 1 keyboard focus)
 * and its settings by id. A fresh scanner has no settings set.
 */
public class ScanManager {

    private static final Map<Integer, String> parameters = new HashMap<>();
    private static int outputMode = 0;
    private static boolean opened = false;

    public ScanManager() {
    }

    public int getOutputMode() {
        return outputMode;
    }

    public boolean openScanner() {
        opened = true;
        return true;
    }

    public boolean switchOutputMode(int mode) {
        if (!opened) {
            return false;
        }
        outputMode = mode;
        return true;
    }

    public boolean stopDecode() {
        return opened;
    }

    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = parameters.get(ids[i]);
        }
        return values;
    }
}
