/*
 * Adds an event type, app id, app name, code bit and request id to the common fields.
 */
package com.sysaria.sdk.external.model;

/** Visit report (StatisticsApiImpl.reportVisit): AnalyticsPlugin sends each tracked event with it. */
public class UserProfile extends CommonParams {
    private String type;
    private String appId;
    /**
     * appName and codeBit have getters but no setters, so nothing outside this class can assign
     * them.
     */
    private String appName;
    private String codeBit;
    private String requestId;

    public String getType() { return type; }
    public String getAppId() { return appId; }
    public String getAppName() { return appName; }
    public String getCodeBit() { return codeBit; }
    public String getRequestId() { return requestId; }
    public void setType(String type) { this.type = type; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
