/*
 * A process-wide singleton holds a HashMap from provider name to installed IAdAdapter and returns
 * the map itself, so puts and clears through it change the registry everyone shares.
 */
package io.dcloud.sdk.core.manager;

import io.dcloud.sdk.core.adapter.IAdAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 已安装的广告平台适配器：provider -> IAdAdapter，由 app 放入
 */
public class AdapterManager {
    private static final AdapterManager INSTANCE = new AdapterManager();
    private final Map<String, IAdAdapter> adapters = new HashMap<>();

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    public Map<String, IAdAdapter> getAdapters() {
        return adapters;
    }
}
