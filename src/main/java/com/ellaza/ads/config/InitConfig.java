/*
 * Configuration sent by the server at init, read from a JSON object by the inherited loadFromJson.
 */
package com.ellaza.ads.config;

import org.json.JSONObject;

/**
 * 服务端初始化下发的配置
 */
public final class InitConfig extends RemoteConfig {
    /**
     * Built by passing null to loadFromJson.
     */
    public static final InitConfig DEFAULT = new InitConfig(null);

    public InitConfig(JSONObject json) {
        loadFromJson(json);
    }
}
