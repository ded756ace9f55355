/*
 * Forwards SDK calls to one plugin class by reflection, so callers need no compile-time link to
 * that class. Each method packs its arguments with their exact declared types and passes them to
 * ReflectUtil.invokeOnInstance. That helper fetches the class's getInstance() object on every call
 * and then invokes the named public method. Failures are logged there and come back as null, so
 * the void methods return normally even when the class or method is missing.
 */
package com.sysaria.sdk.info;

import android.app.Activity;
import android.content.Context;

import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.List;
import java.util.Map;

public class PluginInvoker {
    /**
     * Fully qualified class name; it is looked up again on every invoke and nothing is cached.
     */
    String pluginClassName;

    public PluginInvoker(String pluginClassName){
        this.pluginClassName=pluginClassName;
    }

    /**
     * Shared shape for init, exit and logout, whose target methods take (Activity,
     * IPluginCallback).
     */
    private Object invokeWithActivity(String methodName,Activity activity,IPluginCallback iPluginCallback){
        return invoke(methodName,new Class[]{Activity.class, IPluginCallback.class},
                new Object[]{activity, iPluginCallback});
    }

    /**
     * The parameter types must match the target's declared ones exactly, because getMethod does no
     * widening or boxing; a Boolean here will not find a boolean parameter.
     */
    public Object invoke(String methodName,Class<?>[] parameterTypes, Object[] args){
        return ReflectUtil.invokeOnInstance(pluginClassName,methodName,parameterTypes,args);
    }

    public void init(Activity activity, IPluginCallback iPluginCallback){
        invokeWithActivity("init",activity,iPluginCallback);
    }

    public void pay(Activity activity, SZOrderInfo orderInfo, IPluginCallback iPluginCallback){
        invoke("pay",new Class[]{Activity.class, SZOrderInfo.class, IPluginCallback.class},
                new Object[]{activity, orderInfo, iPluginCallback});
    }

    public void login(Activity activity, SZRoleInfo roleInfo, IPluginCallback iPluginCallback){
        invoke("login",new Class[]{Activity.class, SZRoleInfo.class, IPluginCallback.class},
                new Object[]{activity, roleInfo, iPluginCallback});
    }

    public void getCertificationInfo(IPluginCallback iPluginCallback){
        invoke("getCertificationInfo",new Class[]{IPluginCallback.class},new Object[]{iPluginCallback});
    }

    public void updateRoleInfo(Boolean isCreateRole,SZRoleInfo roleInfo,IPluginCallback iPluginCallback){
        Class<?>[] parameterTypes=new Class[]{Boolean.class, SZRoleInfo.class, IPluginCallback.class};
        Object[] args=new Object[]{isCreateRole, roleInfo, iPluginCallback};
        // The same role update then goes to each registered plugin in registry order. A plugin
        // without a public updateRoleInfo(Boolean, SZRoleInfo, IPluginCallback) only logs an
        // error, and the loop continues.
        invoke("updateRoleInfo",parameterTypes,args);
        //推送到各个插件
        List<IPlugin> plugins = SDKManager.getInstance().getRegistry().getPlugins();
        if (plugins!=null){
            for (int i=0;i<plugins.size();i++){
                ReflectUtil.invokeMethod(plugins.get(i), "updateRoleInfo",parameterTypes,args);
            }
        }
    }

    public void trackEvent(String eventName, Map<String, Object> params){
        invoke("trackEvent",new Class[]{String.class, Map.class},new Object[]{eventName, params});
    }

    public boolean hasLogin(Context context){
        Object result=invoke("hasLogin",new Class[]{Context.class},new Object[]{context});
        // A null result, from a failed lookup or call, reads as not logged in.
        if (result==null){
            return false;
        }
        return (boolean)result;
    }

    public void exit(Activity activity, IPluginCallback iPluginCallback){
        invokeWithActivity("exit",activity,iPluginCallback);
    }

    public void requestCertification(IPluginCallback iPluginCallback){
        invoke("requestCertification",new Class[]{IPluginCallback.class},new Object[]{iPluginCallback});
    }

    public void logout(Activity activity, IPluginCallback iPluginCallback){
        invokeWithActivity("logout",activity,iPluginCallback);
    }
}
