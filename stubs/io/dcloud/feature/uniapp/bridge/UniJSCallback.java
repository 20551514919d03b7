package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host's callback: hands a module's answer back to the page.
 */
public interface UniJSCallback {

    /** Answers once; the host then drops the callback. */
    void invoke(Object data);

    /** Answers and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
