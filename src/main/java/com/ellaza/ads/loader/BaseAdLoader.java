/*
 * Base for ad engines: each instance fetches a ConfigManager keyed by the concrete loader's class
 * name when it is constructed, and the shared log helper tags debug output with a class's simple
 * name.
 */
package com.ellaza.ads.loader;

import android.content.Context;

import com.ellaza.ads.base.config.ConfigManager;
import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.client.AdClientContext;

public abstract  class BaseAdLoader implements AdEngine {
    private ConfigManager config = null ;
    private Class<? extends AdEngine> loaderClass =  null;

    public BaseAdLoader(Class<? extends AdEngine> loaderClass) {
        this.loaderClass = loaderClass;
        // The config is bound only here, so getConfig always returns this same object.
        this.config = ConfigManager.get(AdClientContext.getClientContext() , loaderClass.getName());
    }

    @Override
    public void init(Context context) {
        log(loaderClass , "init enter");
    }

    public final ConfigManager getConfig(){
        return  this.config;
    }

    public static void  log(Class<?> clazz , String msg){
        Logger.d(clazz.getSimpleName() , msg);
    }
}
