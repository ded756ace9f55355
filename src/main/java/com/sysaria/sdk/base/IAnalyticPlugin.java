/*
 * Adds event tracking to a plugin: an event name plus a map of parameters.
 */
package com.sysaria.sdk.base;

import java.util.Map;

public interface IAnalyticPlugin extends IPlugin {
    void trackEvent(String eventName, Map<String, Object> params);
}
