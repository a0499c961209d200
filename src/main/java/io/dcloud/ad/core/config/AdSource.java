/*
 * Immutable record naming one provider that a slot will try to load from.
 */
package io.dcloud.ad.core.config;

/**
 * 一个待加载的广告平台
 */
public class AdSource {
    private final String provider;

    public AdSource(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
