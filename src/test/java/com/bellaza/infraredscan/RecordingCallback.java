/*
 * Records every answer handed to the page, one-off or kept alive, in one list in call order, so
 * tests read them by index.
 */
package com.bellaza.infraredscan;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what a module hands back to the page, in order.
 */
public class RecordingCallback implements UniJSCallback {

    public final List<Object> answers = new ArrayList<>();

    @Override
    public void invoke(Object data) {
        answers.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        answers.add(data);
    }
}
