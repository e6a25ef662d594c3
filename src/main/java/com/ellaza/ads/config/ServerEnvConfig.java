/*
 * Server environment holding the environment type and the query and log server addresses; nothing
 * changes them after construction, so every instance reports type 0 and the preset addresses.
 */
package com.ellaza.ads.config;

/**
 * 服务端环境：查询（初始化、广告）与日志上报地址
 */
public final class ServerEnvConfig {
    private int envType = 0;
    private String queryServer = "https://adx.example";
    private String logServer = "https://adlog.example";

    public ServerEnvConfig() {
    }

    public int getEnvType() {
        return envType;
    }

    public String getQueryServer() {
        return queryServer;
    }

    public String getLogServer() {
        return logServer;
    }

    @Override
    public String toString() {
        // Lists all three fields for logs.
        return "ServerEnvConfig{envType=" + envType + ", queryServer='" + queryServer + "', logServer='" + logServer + "'}";
    }
}
