package com.sysaria.sdk.base;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reaches com.sysaria.sdk.SysaRiaSDK only through reflection, so this package compiles without that
 * class. Every failure is logged and becomes a null result.
 */
public class SDKInvoker {

    private static Object invokeStaticMethod(String fullName, String methodName, Class<?>[] paramClazzs,
                                             Object[] paramObjs) {

        Object ret = null;
        try {
            Class<?> cls = Class.forName(fullName);
            // Parameter types and arguments must both be given or both be null. A mix matches
            // neither branch and returns null.
            if (paramClazzs != null && paramObjs != null) {
                Method method = cls.getMethod(methodName, paramClazzs);
                ret = method.invoke(null, paramObjs);
            } else if (paramClazzs == null && paramObjs == null) {
                Method method = cls.getMethod(methodName);
                ret = method.invoke(null);
            }
        } catch (Exception e) {
            SGameLog.e(e.getMessage());
        }
        return ret;
    }


    /**
     * A null target throws inside the try, so it is logged and null is returned.
     */
    private static Object invokeMethod(Object o, String methodName, Class<?>[] paramClazzs, Object[] paramObjs){
        try {
            if (paramClazzs != null && paramObjs != null) {
                Method method = o.getClass().getMethod(methodName, paramClazzs);
                return method.invoke(o, paramObjs);
            } else if (paramClazzs == null && paramObjs == null) {
                Method method = o.getClass().getMethod(methodName);
                return method.invoke(o);
            }
        } catch (Exception e) {
            SGameLog.e(e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when SysaRiaSDK, getInstance or getConfigMap cannot be found, or when the result
     * is not a Map.
     */
    public static Map<String, Object> getSdkConfigMap(){
        Object sdk = invokeStaticMethod("com.sysaria.sdk.SysaRiaSDK", "getInstance", null, null);
        Object map = invokeMethod(sdk, "getConfigMap", null, null);
        if(map instanceof Map){
            return (Map) map;
        }
        return null;
    }

    /**
     * Only a log entry results if SysaRiaSDK or its public logout(Activity) cannot be found.
     */
    public static void doSdkLogout(Activity activity) {
        Object sdk = invokeStaticMethod("com.sysaria.sdk.SysaRiaSDK", "getInstance", null, null);
        invokeMethod(sdk,"logout", new Class[]{Activity.class},  new Object[]{activity});
    }
}
