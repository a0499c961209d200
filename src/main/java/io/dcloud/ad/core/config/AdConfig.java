/*
 * Holds one slot's settings, which the nested builder parses from JSON and fills with defaults for
 * absent keys; the provider order is set separately afterwards. The builder needs adSlot(...)
 * before build(...), because build reads the slot's adpid as its fallback. providerOrder starts
 * null and has to be set through setProviderOrder before getAdSources runs; that method then
 * builds a new AdSource list, one entry per provider, in that order.
 */
package io.dcloud.ad.core.config;

import io.dcloud.sdk.core.entry.DCloudAdSlot;
import io.dcloud.sdk.core.util.AdType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告位配置，由 AdConfigBuilder 从 JSON 解析
 */
public class AdConfig {
    private String adpid;
    private AdType adType;
    /**
     * This is the raw string, empty when the key is absent; the tests write comma-separated names
     * such as "a,b,c".
     */
    private String providers;
    /**
     * The default is "1"; the tests pass "0" to get the mode that loads in parallel but delivers
     * in provider order.
     */
    private String order;
    private String loadMode;
    private boolean bidDisabled;
    private boolean orderDisabled;
    private JSONObject strategySort;
    private JSONObject adnInterval;
    private List<String> providerOrder;

    public String getAdpid() {
        return adpid;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getProviders() {
        return providers;
    }

    public String getOrder() {
        return order;
    }

    public String getLoadMode() {
        return loadMode;
    }

    public boolean isBidDisabled() {
        return bidDisabled;
    }

    public boolean isOrderDisabled() {
        return orderDisabled;
    }

    public JSONObject getStrategySort() {
        return strategySort;
    }

    public JSONObject getAdnInterval() {
        return adnInterval;
    }

    public List<String> getProviderOrder() {
        return providerOrder;
    }

    public void setProviderOrder(List<String> providerOrder) {
        this.providerOrder = providerOrder;
    }

    /**
     * 按 providerOrder 每个平台一个 AdSource，返回可修改的新列表
     */
    public List<AdSource> getAdSources() {
        List<AdSource> sources = new ArrayList<>();
        // A provider listed twice yields two sources, and an empty order yields an empty list.
        for (String provider : providerOrder) {
            sources.add(new AdSource(provider));
        }
        return sources;
    }

    public static class AdConfigBuilder {
        private DCloudAdSlot adSlot;

        public AdConfigBuilder adSlot(DCloudAdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public AdConfig build(JSONObject json) {
            AdConfig config = new AdConfig();
            // 配置中没有 adpid 时用广告位的 adpid
            config.adpid = json.optString("adpid", adSlot.getAdpid());
            // valueOf is case-sensitive and throws IllegalArgumentException for a name outside
            // AdType; an absent key gives AD_NONE.
            config.adType = AdType.valueOf(json.optString("adType", AdType.AD_NONE.name()));
            config.providers = json.optString("providers", "");
            config.order = json.optString("order", "1");
            // optString with a null fallback returns null for an absent key, not an empty string.
            config.loadMode = json.optString("loadMode", null);
            // Absent or non-boolean values read as false, so both modes are off unless the JSON
            // enables them.
            config.bidDisabled = json.optBoolean("bidDisabled");
            config.orderDisabled = json.optBoolean("orderDisabled");
            // optJSONObject gives null when the key is absent or not an object, and sortByStrategy
            // then skips that step.
            config.strategySort = json.optJSONObject("strategySort");
            config.adnInterval = json.optJSONObject("adnInterval");
            return config;
        }
    }
}
