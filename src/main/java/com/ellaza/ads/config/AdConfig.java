/*
 * Keeps one process-wide set of SDK settings: logging and debug-drawing flags, a request timeout,
 * a fixed SDK version, nested third-party and server-environment configs, and the InitConfig
 * received from the server. Most flags are volatile, so a value written through a setter on one
 * thread is seen by readers on other threads. setPrintLog and setWriteLog2File also copy their
 * value into Logger's static fields, which Logger reads directly. getRemoteConfig hands the stored
 * InitConfig to callers as a RemoteConfig, and toString dumps the whole state, mixing live fields
 * with fixed literals.
 */
package com.ellaza.ads.config;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.sdk.AdNames;

public final class AdConfig {

    /**
     * Created eagerly when the class is initialized, so getInstance needs no locking and always
     * returns the same object.
     */
    private static AdConfig instance = new AdConfig();

    private volatile boolean printLog = false;

    private volatile boolean useNativeLog = false;

    private volatile boolean drawCells = false;

    private volatile boolean drawCellValue = false;

    private volatile boolean drawTestPoints = false;

    private volatile boolean applyDebugInfos = false;

    private volatile boolean debugClickStrategy = false;

    private volatile boolean writeLog2File = false;

    private int sdkVersion = 5001;

    private volatile boolean sdkEnabled = true;

    /**
     * Defaults to 5 * 1000 = 5000, and setRequestTimeout stores any int it is given without
     * checking it.
     */
    private volatile int requestTimeout = 5 * 1000;

    private Ad3rdSdkConfig ad3rdSdkConfig = new Ad3rdSdkConfig();

    private ServerEnvConfig serverEnvConfig = new ServerEnvConfig();

    /**
     * Starts as InitConfig.DEFAULT, and setServerInitConfig swaps a null argument for DEFAULT.
     */
    private volatile InitConfig serverInitConfig = InitConfig.DEFAULT;

    private String sdkVersionList = "GDT:v490960,CSJ:v2011,BAIDU:v582";

    private volatile boolean debugPluginPath = false;

    private String sdkCoreClassName = "com.ellaza.ads.x.NativeInterface";

    private boolean tracingHeapStack = false;

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Places a newline before every comma-separated entry, so "A:1,B:2" becomes "\nA:1\nB:2". An
     * empty sdkVersionList splits into one empty element and yields "\n".
     */
    private String joinSdkVersions() {
        String[] versions = sdkVersionList.split(",");
        String result = "";
        for (String s : versions) {
            result = result + "\n" + s;
        }

        return result;
    }

    public final boolean isDebugClickStrategy() {
        return debugClickStrategy;
    }

    public final int getRequestTimeout() {
        return requestTimeout;
    }

    public final boolean isTracingHeapStack() {
        return tracingHeapStack;
    }

    public final boolean isPrintLog() {
        return printLog;
    }

    /**
     * Reads the same printLog field as isPrintLog.
     */
    public final boolean isPrintLogFlag() {
        return printLog;
    }

    public final String getSdkCoreClassName() {
        return sdkCoreClassName;
    }

    public final boolean isApplyDebugInfos() {
        return applyDebugInfos;
    }

    public final boolean isDrawCellValue() {
        return drawCellValue;
    }

    public final boolean isWriteLog2File() {
        return writeLog2File;
    }

    public final boolean isUseNativeLog() {
        return useNativeLog;
    }

    public final boolean isDrawTestPoints() {
        return drawTestPoints;
    }

    public final Ad3rdSdkConfig getAd3rdSdkConfig() {
        return ad3rdSdkConfig;
    }

    public final int getSdkVersion() {
        return sdkVersion;
    }

    public final ServerEnvConfig getServerEnvConfig() {
        return serverEnvConfig;
    }

    public final boolean isDrawCells() {
        return drawCells;
    }

    public final InitConfig getServerInitConfig() {
        return serverInitConfig;
    }

    private boolean debugFlag = false;

    private boolean spareFlag = false;

    public final RemoteConfig getRemoteConfig() {
        // The null branch returns the shared RemoteConfig.instance. The field holds a null only if
        // it is written with one, because setServerInitConfig replaces null with DEFAULT.
        return serverInitConfig == null ? RemoteConfig.instance : serverInitConfig;
    }

    public final boolean isDebugPluginPath() {
        return debugPluginPath;
    }

    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();
        // isReleaseEnv is true only when the environment type is 0. The isSupportCatchCrash,
        // isHookSystem, isSupportDelayTask, support_3rdSdk_config, gradle_file_name,
        // sdkcore_class_name, isHookCsj and isForceDisableSpam entries print literals, not fields.
        // For example, sdkcore_class_name shows the literal text even if the sdkCoreClassName
        // field differs.
        builder.append("AdConfig{")
            .append("\n sdkVersion=").append(getSdkVersion())
            .append("\n, isPrintLog=").append(isPrintLog())
            .append("\n, isUseNativeLog=").append(isUseNativeLog())
            .append("\n, isApplyDebugInfos=").append(isApplyDebugInfos())
            .append("\n, isWriteLog2File=").append(isWriteLog2File())
            .append("\n, isTracingHeapStack=").append(isTracingHeapStack())
            .append("\n, isSupportCatchCrash=").append(false)
            .append("\n, isReleaseEnv=").append(getServerEnvConfig().getEnvType() == 0)
            .append("\n, logServer=").append(serverEnvConfig.getLogServer())
            .append("\n, queryServer=").append(serverEnvConfig.getQueryServer())
            .append("\n, isDebugClickStrategy=").append(isDebugClickStrategy())
            .append("\n, isHookSystem=").append(false)
            .append("\n, isDrawCells=").append(isDrawCells())
            .append("\n, isSupportDelayTask=").append(false)
            .append("\n, isDrawTestPoints=").append(isDrawTestPoints())
            .append("\n, isDrawCellValue=").append(isDrawCellValue())
            .append("\n, isDebugPluginPath=").append(debugPluginPath)
            .append("\n, support_3rdSdk_config=").append(true)
            .append("\n, gradle_file_name=").append("codeid-default-config.gradle")
            .append("\n, sdkcore_class_name=").append("com.ellaza.ads.x.NativeInterface")
            .append("\n, sdkdynamic_class_name=")
            .append("\n, ad3rdSdkConfig=").append(ad3rdSdkConfig.toString())
            .append("\n, serverEnvConfig=").append(serverEnvConfig.toString())
            .append("\n, serverInitConfig=").append(serverInitConfig)
            .append("\n\n, isHookCsj=").append(false)
            .append("\n, isForceDisableSpam=").append(false)
            .append("\n, getRD3sdkVersion=").append(joinSdkVersions())
            .append("\n, names=").append(AdNames.getNames())
            .append("\n, debug_names=").append(AdNames.getDebugNames())
            .append("\n}");

        return builder.toString();
    }

    public final void setDebugClickStrategy(boolean debugClickStrategy) {
        this.debugClickStrategy = debugClickStrategy;
    }

    public final void setTracingHeapStack(boolean tracingHeapStack) {
        this.tracingHeapStack = tracingHeapStack;
    }

    public final void setApplyDebugInfos(boolean applyDebugInfos) {
        this.applyDebugInfos = applyDebugInfos;
    }

    public final void setPrintLog(boolean printLog) {
        this.printLog = printLog;
        // Also writes Logger's static flag, so Logger follows this setter without reading
        // AdConfig.
        Logger.printLog = printLog;
    }

    public final void setDrawCellValue(boolean drawCellValue) {
        this.drawCellValue = drawCellValue;
    }

    public final void setWriteLog2File(boolean writeLog2File) {
        this.writeLog2File = writeLog2File;
        // Mirrors the value into Logger the same way setPrintLog does.
        Logger.writeLog2File = writeLog2File;
    }

    public final void setUseNativeLog(boolean useNativeLog) {
        this.useNativeLog = useNativeLog;
    }

    public final void setDrawTestPoints(boolean drawTestPoints) {
        this.drawTestPoints = drawTestPoints;
    }

    public final void setDrawCells(boolean drawCells) {
        this.drawCells = drawCells;
    }

    public final void setDebugPluginPath(boolean debugPluginPath) {
        this.debugPluginPath = debugPluginPath;
    }

    public final void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public final void setServerInitConfig(InitConfig initConfig) {
        this.serverInitConfig = initConfig == null ? InitConfig.DEFAULT : initConfig;
    }

    /**
     * The body is empty. Calling it still forces the class to initialize, which creates the
     * singleton.
     */
    public static void init() {
    }

}
