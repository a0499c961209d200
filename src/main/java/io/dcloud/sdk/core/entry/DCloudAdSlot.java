/*
 * Mutable holder of a slot's adpid and JSON config; both start null, and the caller sets them
 * before running a waterfall.
 */
package io.dcloud.sdk.core.entry;

import org.json.JSONObject;

/**
 * 广告位：adpid 与其配置（AdWaterfall 读取后清空 config）
 */
public class DCloudAdSlot {
    private String adpid;
    private JSONObject config;

    public String getAdpid() {
        return adpid;
    }

    public void setAdpid(String adpid) {
        this.adpid = adpid;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
