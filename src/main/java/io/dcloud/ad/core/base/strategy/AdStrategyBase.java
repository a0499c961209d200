/*
 * Abstract contract for a slot's loading strategy: it says whether loading is ordered, supplies
 * the Activity and receives success or failure.
 */
package io.dcloud.ad.core.base.strategy;

import android.app.Activity;

/**
 * 一个广告位的加载策略；具体广告格式的子类接收结果
 */
public abstract class AdStrategyBase {
    protected abstract boolean isOrdered();

    protected abstract Activity getActivity();

    /**
     * 加载成功：ad 为 ready 的 BaseAdLoader
     */
    protected abstract void onLoadSuccess(Object ad);

    /**
     * 加载失败：错误码与错误信息
     */
    protected abstract void onLoadFailed(int code, String msg);
}
