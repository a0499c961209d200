package io.dcloud.sdk.core.adapter;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAdSlot;
import io.dcloud.sdk.core.module.BaseAdLoader;

/**
 * 一个广告平台的适配器
 */
public interface IAdAdapter {
    /**
     * @return 尚未开始加载的 BaseAdLoader
     */
    BaseAdLoader getAd(Activity activity, DCloudAdSlot adSlot);
}
