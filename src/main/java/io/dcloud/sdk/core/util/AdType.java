/*
 * Ad formats a config's adType may name; AD_NONE is the builder's fallback.
 */
package io.dcloud.sdk.core.util;

/**
 * 广告类型：AD_NONE 与配置中可写的广告格式
 */
public enum AdType {
    AD_NONE, AD_SPLASH, AD_INTERSTITIAL, AD_REWARD
}
