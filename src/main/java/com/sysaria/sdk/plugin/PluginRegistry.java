/*
 * Holds the SDK's plugin bookkeeping: names and classPaths are parallel lists indexed together,
 * and plugins holds the created objects. simpleNames lists the class names that came from the pay
 * support list. The pay and analytic lists are built lazily from plugins and cached. They are
 * rebuilt only while empty, so they must be read after setPlugins.
 */
package com.sysaria.sdk.plugin;

import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.model.SZPayChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {

    private List<String> names;
    private List<String> simpleNames;
    private List<String> classPaths;
    private List<IPlugin> plugins;
    private List<IPayPlugin> payPlugins;
    private List<IAnalyticPlugin> analyticPlugins;

    /**
     * Returns the index of the first class path that contains pluginName as a substring, or -1
     * when names is null or nothing matches.
     */
    public int indexOfPlugin(String pluginName) {
        if (names != null) {
            for (int i = 0; i < classPaths.size(); i++) {
                if (classPaths.get(i).contains(pluginName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public List<String> getSimpleNames() {
        return simpleNames;
    }

    public void setSimpleNames(List<String> simpleNames) {
        this.simpleNames = simpleNames;
    }

    public List<String> getClassPaths() {
        return classPaths;
    }

    public void setClassPaths(List<String> classPaths) {
        this.classPaths = classPaths;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<IPlugin> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<IPlugin> plugins) {
        this.plugins = plugins;
    }

    public List<IPayPlugin> getPayPlugins() {
        // An empty cache is treated like no cache, so a filter that matched nothing is rerun on
        // every call.
        if (null == payPlugins || payPlugins.size() == 0) {
            if (null == plugins || plugins.size() == 0) {
                return null;
            }
            payPlugins = new ArrayList<>();
            for (int i = 0; i < plugins.size(); i++) {
                IPlugin iPlugin = plugins.get(i);
                if (iPlugin instanceof IPayPlugin) {
                    IPayPlugin payPlugin = (IPayPlugin) iPlugin;
                    SZPayChannelInfo payChannelInfo = payPlugin.getPayChannelInfo();
                    String simpleName = payPlugin.getClass().getSimpleName();
                    // A pay plugin is kept only when it reports channel info and its simple class
                    // name was registered from the pay support list.
                    if (null != payChannelInfo && simpleNames.contains(simpleName)) {
                        payPlugins.add(payPlugin);
                    }
                }
            }
            return payPlugins;
        } else {
            return payPlugins;
        }
    }

    public List<IAnalyticPlugin> getAnalyticPlugins() {
        if (null == analyticPlugins || analyticPlugins.size() == 0) {
            if (null == plugins || plugins.size() == 0) {
                return null;
            }
            analyticPlugins = new ArrayList<>();
            // Unlike the pay list, there is no name filter: every plugin implementing
            // IAnalyticPlugin is included, whatever list named it.
            for (int i = 0; i < plugins.size(); i++) {
                IPlugin iPlugin = plugins.get(i);
                if (iPlugin instanceof IAnalyticPlugin) {
                    IAnalyticPlugin analyticPlugin = (IAnalyticPlugin) iPlugin;
                    analyticPlugins.add(analyticPlugin);
                }
            }
            return analyticPlugins;
        } else {
            return analyticPlugins;
        }
    }
}
