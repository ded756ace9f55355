/*
 * Process-wide singleton that turns the parsed JSON config into an SDKConfig. It also registers
 * plugin names and class paths in a PluginRegistry. init fills both once; after that getConfig and
 * getRegistry hand the same objects to the rest of the SDK. Plugins are only named here;
 * SDKInitializer creates their instances from the class paths this class records.
 */
package com.sysaria.sdk.info;

import android.content.Context;
import android.text.TextUtils;

import com.sysaria.sdk.plugin.PluginRegistry;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc:sdk管理
 */
public class SDKManager {

    private static SDKManager instance;
    private SDKConfig config;
    /**
     * Replaced by a fresh registry inside init, so references taken before init point at the
     * discarded one.
     */
    private PluginRegistry registry = new PluginRegistry();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance=new SDKManager();
        }
        return instance;
    }

    /**
     * 增加插件信息
     */
    private void appendPlugins(PluginRegistry registry,String packageName,
                               String pluginNames,boolean isPay){
        // For "a,b", names gets a and b. classPaths gets packageName + "." + toClassName(x) +
        // "Plugin" for each, at the same index. split does not trim, so spaces around commas stay
        // part of the name.
        if (!TextUtils.isEmpty(pluginNames)){
            List<String> simpleNames = registry.getSimpleNames();
            if (isPay&&simpleNames==null){
                simpleNames=new ArrayList<>();
            }
            List<String> names = registry.getNames();
            if (names==null){
                names=new ArrayList<>();
            }
            List<String> classPaths = registry.getClassPaths();
            if (classPaths==null){
                classPaths=new ArrayList<>();
            }
            String[] split = pluginNames.split(",");
            for (int i=0;i<split.length;i++){
                String originName=split[i];
                String simpleClazz=ThreadUtils.toClassName(originName)+"Plugin";
                // A name already registered, for example by the login list, is not added twice,
                // which keeps names and classPaths aligned.
                if (!names.contains(originName)){
                    String clazz=packageName+"."+simpleClazz;
                    names.add(originName);
                    classPaths.add(clazz);
                }
                // Pay simple names are recorded even when the name was already registered. So a
                // plugin listed for both login and pay still passes the pay filter in
                // PluginRegistry.getPayPlugins.
                if (isPay){
                    simpleNames.add(simpleClazz);
                }
            }
            if (isPay){
                registry.setSimpleNames(simpleNames);
            }
            registry.setNames(names);
            registry.setClassPaths(classPaths);
        }
    }

    public void init(Context context, JSONObject config) {
        // Runs only on the first call; later calls with other JSON change nothing.
        if (this.config == null) {
            this.config = new SDKConfig();
            registry=new PluginRegistry();
            //游戏ID
            int gameId = DeviceUtils.getInt(context, "SZ_GAME_ID");
            // A 0 game id is only logged; setup goes on and stores "0".
            if (gameId == 0) {
                SGameLog.e("sdk SZ_GAME_ID is empty");
            }
            this.config.setGameId(gameId + "");
            //基础属性-测试（沙盒）包
            boolean isSandbox = DeviceUtils.getBoolean(context, "IS_SANDBOX");
            boolean sdkSandBox=JSONUtils.getBoolean(config, "sdkSandBox");
            this.config.setSandbox(isSandbox|sdkSandBox);
            //版本号
            this.config.setSdkVersion("1.2.4");
            //基础属性-默认sdk
            this.config.setDefaultSdk(JSONUtils.getString(config, "sdkDefault"));
            //基础属性-开发模式-log注销标识
            boolean sdkLogout = JSONUtils.getBoolean(config, "sdkLogout");
            this.config.setLogout(sdkLogout);
            //基础属性-插件初始化通知
            boolean pluginInitNotify=JSONUtils.getBoolean(config, "sdkPluginInitNotify");
            this.config.setPluginInitNotify(pluginInitNotify);

            //log输出控制
            SGameLog.setDebugMode(isSandbox|sdkLogout|sdkSandBox);
            //基础属性-默认包名
            this.config.setDefaultPackageName(JSONUtils.getString(config, "sdkDefaultPackageName"));
            //基础属性-渠道
            this.config.setChannel(JSONUtils.getString(config, "packageChannel"));
            if (TextUtils.isEmpty(this.config.getChannel())){
                this.config.setChannel("sz");
            }
            SGameLog.i("PackageChannel:"+this.config.getChannel());
            //基础属性-插件包命名
            this.config.setPluginName(JSONUtils.getString(config, "packagePluginName"));
            //基础属性-渠道ID
            int packageId = JSONUtils.getInt(config, "packageId");
            this.config.setPackageId(packageId);
            try {
                // Example: game id 123 with no packageId gives "123000000", so 123000000. A longer
                // id that overflows int throws NumberFormatException, which is printed and leaves
                // packageId at 0.
                if (this.config.getPackageId()==0){
                    //如果为空默认将游戏id作为二级渠道id
                    String subChannelId=gameId+"000000";
                    this.config.setPackageId(Integer.valueOf(subChannelId));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            SGameLog.i("PackageId:"+this.config.getPackageId());
            //插件基础信息-支持插件包
            this.config.setSupportPackageName(JSONUtils.getString(config, "sdkSupportPackageName"));
            //插件基础信息-支持登录方式
            this.config.setLoginSupport(JSONUtils.getString(config, "sdkLoginSupport"));
            //插件基础信息-支持支付方式
            this.config.setPaySupport(JSONUtils.getString(config, "sdkPaySupport"));
            //插件基础信息-支持统计方式
            this.config.setAnalyticSupport(JSONUtils.getString(config, "sdkAnalyticSupport"));
            //插件基础信息-默认插件类名
            String simpleName = ThreadUtils.toClassName(this.config.getDefaultSdk()) + "SDK";
            // From here on, getDefaultSdk returns the full class name, not the raw sdkDefault
            // value.
            this.config.setDefaultSdk(this.config.getDefaultPackageName()+"."+simpleName);
            //插件其他信息
            Map<String, Object> extras=new HashMap<>();
            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()){
                String key=iterator.next();
                extras.put(key, JSONUtils.getObject(config, key));
            }
            this.config.setExtras(extras);
            //增加插件注册信息
            String supportLoginName=this.config.getLoginSupport();
            String supportPayName=this.config.getPaySupport();
            String supportAnalyticName=this.config.getAnalyticSupport();
            // Order matters: login, then pay, then analytic. Registry order, and with it plugin
            // creation and onCreate order, follows that sequence.
            appendPlugins(this.registry,this.config.getSupportPackageName(),supportLoginName,false);
            appendPlugins(this.registry,this.config.getSupportPackageName(),supportPayName,true);
            appendPlugins(this.registry,this.config.getSupportPackageName(),supportAnalyticName,false);
        }
    }

    public SDKConfig getConfig() {
        return config;
    }

    public PluginRegistry getRegistry(){
        return this.registry;
    }

}
