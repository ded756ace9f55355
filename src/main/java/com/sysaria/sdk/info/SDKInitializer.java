/*
 * Starts the SDK once: init reads the JSON config and fills SDKManager. It then turns the
 * registry's class paths into plugin objects and calls onCreate on those that implement
 * IApplication. loadConfig must run before callOnCreate, because the plugin list only exists after
 * initPlugins. initPluginByName is a separate step, run later with an Activity, to call init on
 * the chosen plugins.
 */
package com.sysaria.sdk.info;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sysaria.sdk.plugin.PluginRegistry;
import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SDKInitializer {
    private static long initStartTime;
    private static volatile boolean initialized;

    public static void initPluginByName(Activity activity, IPluginCallback iPluginCallback, String pluginName){
        List<IPlugin> plugins = SDKManager.getInstance().getRegistry().getPlugins();
        if (plugins == null) {
            SGameLog.e("pluginList is null,check initConfig.");
        } else {
            for (int i = 0; i < plugins.size(); i++) {
                IPlugin iPlugin = plugins.get(i);
                // Substring match on the simple class name, so one pluginName can start several
                // plugins, each in registry order.
                if(iPlugin.getClass().getSimpleName().contains(pluginName)){
                    SGameLog.i("current plugin init,"+iPlugin.getClass().getName());
                    iPlugin.init(activity,iPluginCallback);
                }
            }
        }
    }

    public static void init(Application app){
        if (!initialized){
            // The flag is set before loading, so a second call does nothing even if the config
            // file could not be read.
            initialized = true;
            loadConfig(app);
            callOnCreate(app);
        }
    }

    private static void initPlugins() {
        PluginRegistry registry=SDKManager.getInstance().getRegistry();
        List<String> names = registry.getNames();
        List<String> classpaths = registry.getClassPaths();
        List<String> newNameList=new ArrayList<>();
        List<String> newClassPathList=new ArrayList<>();
        // Nothing to instantiate when no names were registered, and the registry is left
        // untouched.
        if (names == null || names.size() == 0) {
            return;
        }
        List<IPlugin> plugins=registry.getPlugins();
        if (plugins==null){
            plugins=new ArrayList<>();
        }
        // classpaths is indexed together with names, so both lists must have the same length.
        for (int i = 0; i < names.size(); i++) {
            //创建插件实例
            Object instance = ReflectUtil.createInstance(classpaths.get(i));
            // Only names whose class could be created are kept, so names and classPaths stay
            // aligned by index after the setters below.
            if (instance != null) {
                //添加插件
                plugins.add((IPlugin) instance);
                newNameList.add(names.get(i));
                newClassPathList.add(classpaths.get(i));
            }
        }
        //重新加载已初始化的插件列表
        registry.setPlugins(plugins);
        registry.setNames(newNameList);
        registry.setClassPaths(newClassPathList);
        //重新加载支付，统计插件列表
        registry.getAnalyticPlugins();
        registry.getPayPlugins();
    }

    private static void loadConfig(Context context) {
        initStartTime=System.currentTimeMillis();
        //读取配置文件
        String fileName="SysaRiaSDKConfig.txt";
        // Without this file no config is built and no plugin is created, so callOnCreate finds
        // nothing.
        JSONObject jsonObject=FileUtil.readJson(context, fileName);
        if (jsonObject!=null){
            //初始化sdk配置信息
            SDKManager.getInstance().init(context,jsonObject);
            initPlugins();
        }else {
            SGameLog.e("read file failed:"+fileName);
        }
    }

    private static void callOnCreate(Application context) {
        List<IPlugin> pluginList = SDKManager.getInstance().getRegistry().getPlugins();
        if (pluginList!=null){
            for (int i=0;i<pluginList.size();i++){
                IPlugin iPlugin = pluginList.get(i);
                if (iPlugin instanceof IApplication){
                    IApplication application = (IApplication) iPlugin;
                    application.onCreate(context);
                }
            }
        }
    }
}
