/*
 * A process-wide singleton maps a provider name to an AdAdapterHolder, and callers add or clear
 * entries directly through the returned HashMap, which has no synchronization.
 */
package io.dcloud.ad.core.base.adapter;

import io.dcloud.ad.core.base.adapter.holder.AdAdapterHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 内置广告平台：provider -> AdAdapterHolder
 */
public class BuiltinAdapterRegistry {
    private static final BuiltinAdapterRegistry INSTANCE = new BuiltinAdapterRegistry();
    private final Map<String, AdAdapterHolder> builtinAdapters = new HashMap<>();

    public static BuiltinAdapterRegistry getInstance() {
        return INSTANCE;
    }

    public Map<String, AdAdapterHolder> getBuiltinAdapters() {
        return builtinAdapters;
    }
}
