/*
 * Reflection helpers that build objects from class names and call public methods by name. Any
 * exception is logged through SGameLog, and null is returned instead of throwing.
 */
package com.sysaria.sdk.info;

import com.sysaria.sdk.base.SGameLog;

import java.lang.reflect.Method;

public class ReflectUtil {
    /**
     * parameterTypes and args must both be given or both be null. With only one of them null,
     * neither branch runs and null comes back without a log entry. getMethod searches only public
     * methods, inherited ones included.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Object result = null;
            if (parameterTypes != null && args != null) {
                Method method = obj.getClass().getMethod(methodName, parameterTypes);
                result = method.invoke(obj, args);
            } else if (parameterTypes == null && args == null) {
                Method method = obj.getClass().getMethod(methodName);
                result = method.invoke(obj);
            }
            return result;
        } catch (Exception ex) {
            SGameLog.e(ex.getMessage());
            return null;
        }
    }

    /**
     * Needs a public no-argument constructor; a missing class or constructor is logged and yields
     * null.
     */
    public static Object createInstance(String fullClassPath) {
        try {
            Class<?> c = Class.forName(fullClassPath);
            if (c != null) {
                return c.newInstance();
            }
        } catch (Exception ex) {
            SGameLog.e(ex.getMessage() + " class not found.");
        }
        return null;
    }

    public static Object invokeOnInstance(String fullClassPath, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Object result = null;
            Class<?> c = Class.forName(fullClassPath);
            if (c != null) {
                //通过静态getInstance获取单例后再调用目标方法
                Object instance = null;
                // The class must expose a public static getInstance(); getMethod throws when it is
                // absent, which ends in the catch with null. Passing c as the receiver does no
                // harm, because invoke ignores the receiver for static methods.
                Method getInstance = c.getMethod("getInstance");
                if (getInstance != null) {
                    instance = getInstance.invoke(c);
                } else {
                    instance = c.newInstance();
                }

                if (parameterTypes != null && args != null) {
                    Method method = c.getMethod(methodName, parameterTypes);
                    result = method.invoke(instance, args);

                } else if (parameterTypes == null && args == null) {
                    Method method = c.getMethod(methodName);
                    result = method.invoke(instance);
                }
            }
            return result;
        } catch (Exception ex) {
            SGameLog.e(ex.getMessage());
            return null;
        }
    }
}
