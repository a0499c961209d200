package io.dcloud.ad.core.base.adapter.holder;

/**
 * 内置广告平台的登记项：登记在 BuiltinAdapterRegistry 中的平台经 "dcloud" 适配器加载
 */
public class AdAdapterHolder {
}
