package com.library.ad.data.net;

/**
 * Groups the server base addresses, two key names and the relative paths for the config, strategy
 * and log endpoints.
 */
public class NetConstants {
    public static final String SERVER_URL_RELEASE = "http://192.168.36.59:9212/BOSS_AD_SDKPlatform/";

    public static final String SERVER_URL = "https://ads.example/BOSS_AD_SDKPlatform/";

    public static final String ADSDK_comProp = "ADSDK_comProp";
    public static final String ADSDK_adStrategyInfo = "ADSDK_adStrategyInfo";

    /**
     * Each path ends in a slash and is relative to a base URL.
     */
    public static final String PATH_REMOTE_CONFIG = "comProp/";
    public static final String PATH_USER = "adStrategyInfo/";
    public static final String PATH_LOG = "adLog/";
}
