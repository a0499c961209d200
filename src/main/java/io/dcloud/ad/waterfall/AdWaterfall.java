/*
 * Runs one ad-slot request as a waterfall. run() first parses the slot's config into adConfig, and
 * startLoading() depends on that having succeeded. startLoading() then builds a
 * provider-to-adapter map and either starts every source at once (order "0") or starts one source
 * at a time. Each created loader is registered with this object as its Observer, so every status
 * change comes back through update(). update() decides, per mode, whether to deliver a winner,
 * load the next source, or report failure. The synchronized reportError/onAdReady pair shares a
 * delivered flag, so only the first outcome reaches onLoadFailed or onLoadSuccess and later ones
 * are dropped.
 */
package io.dcloud.ad.waterfall;

import android.app.Activity;
import android.text.TextUtils;

import io.dcloud.ad.core.base.adapter.BuiltinAdapterRegistry;
import io.dcloud.ad.core.base.adapter.holder.AdAdapterHolder;
import io.dcloud.ad.core.base.strategy.AdStrategyBase;
import io.dcloud.ad.core.config.AdConfig;
import io.dcloud.ad.core.config.AdSource;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAdSlot;
import io.dcloud.sdk.core.manager.AdapterManager;
import io.dcloud.sdk.core.module.BaseAdLoader;
import io.dcloud.sdk.core.util.AdErrorUtil;
import io.dcloud.sdk.core.util.AdType;
import io.dcloud.sdk.poly.base.utils.AdStrategyUtil;
import io.dcloud.sdk.poly.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdWaterfall extends AdStrategyBase implements Observer, Runnable {
    /**
     * loadConfig compares the parsed config's ad type with this value, so a subclass that leaves
     * it as AD_NONE gets -5011 unless the config also says AD_NONE.
     */
    protected AdType adType = AdType.AD_NONE;
    private DCloudAdSlot adSlot;
    private Activity activity;
    // 广告平台 -> 适配器
    private Map<String, IAdAdapter> adapters;
    /**
     * Only the keys of this map are consulted: a provider listed here but absent from adapters is
     * served by the "dcloud" adapter.
     */
    private Map<String, AdAdapterHolder> builtinAdapters;
    // 等待加载的 AdSource
    private List<AdSource> pendingSources;
    /**
     * Holds the data passed with each update in plain parallel mode, so a ready loader's payload
     * can be delivered even when a different loader triggered the call.
     */
    private Map<BaseAdLoader, Object> loaderResults = new HashMap<>();
    // order：0为竞价（并行），其余为顺序
    private String order = "1";

    // 当前广告位配置
    private AdConfig adConfig;
    /**
     * Every loader created, in creation order; in plain parallel mode this order is the priority
     * used to pick the ready one.
     */
    private List<BaseAdLoader> loaders = new ArrayList<>();
    /**
     * When true, order is forced to "0" and update waits for all loaders, then picks a winner by
     * provider order or ECPM.
     */
    private boolean bidDisabled = false;
    /**
     * When true, order is forced to "0" and the first loader that reports ready wins.
     */
    private boolean orderDisabled = false;
    // 结果只回传一次：reportError / onAdReady 先到者生效
    private boolean delivered = false;

    /**
     * Only stores its arguments; nothing is parsed or loaded until run() is called.
     */
    public AdWaterfall(DCloudAdSlot adSlot, Activity activity) {
        this.adSlot = adSlot;
        this.activity = activity;
    }

    /**
     * Bubble sort in place, highest ECPM first; swapping only on strictly greater keeps equal
     * ECPMs in their original order, e.g. [5, 9a, 9b] becomes [9a, 9b, 5].
     */
    private void sortByEcpm(List<BaseAdLoader> readyLoaders) {
        if (readyLoaders.size() > 1) {
            int len = readyLoaders.size();
            for (int i = 0; i < len - 1; i++) {
                for (int j = 0; j < len - i - 1; j++) {
                    if (readyLoaders.get(j + 1).getBiddingECPM() > readyLoaders.get(j).getBiddingECPM()) {
                        BaseAdLoader temp = readyLoaders.get(j);
                        readyLoaders.set(j, readyLoaders.get(j + 1));
                        readyLoaders.set(j + 1, temp);
                    }
                }
            }
        }
    }

    /**
     * Reads adConfig, which is assigned only after loadConfig passes its provider checks.
     */
    @Override
    protected boolean isOrdered() {
        return "1".equals(adConfig.getLoadMode());
    }

    /***
     , loadConfig()：解析 adSlot 中的配置, 保存为 adConfig
     ,结果：
         ・无配置：返回错误码 -5002
         ・平台列表为空：返回错误码 -5003
         ・AdType 不匹配：返回错误码 -5011
     */
    protected boolean loadConfig() {
        if (adSlot.getConfig() == null || adSlot.getConfig().length() == 0) {
            // The raw config is discarded on this failure path as well as after a successful
            // parse.
            adSlot.setConfig(null);
            reportError(-5002, AdErrorUtil.getErrorMsg(-5002) + adSlot.getAdpid());
            return false;
        }
        AdConfig adConfig = new AdConfig.AdConfigBuilder().adSlot(adSlot).build(adSlot.getConfig());
        // After parsing, the slot's adpid is replaced by the parsed one, so log lines and the
        // interval counters keyed by adpid use that value.
        adSlot.setConfig(null);
        adSlot.setAdpid(adConfig.getAdpid());
        String providers = adConfig.getProviders();
        //参数合法性检测
        if (TextUtils.isEmpty(providers)) {
            reportError(-5003, AdErrorUtil.getErrorMsg(-5003));
            return false;
        }
        List<String> providerOrder = new ArrayList<>();
        try {
            // A comma-separated list such as "a,b" becomes [a, b]; an exception is swallowed and
            // leaves the list empty, which the isEmpty check below turns into -5003.
            providerOrder.addAll(Arrays.asList(TextUtils.split(providers, ",")));
        } catch (Exception e) {
        }
        bidDisabled = adConfig.isBidDisabled();
        orderDisabled = adConfig.isOrderDisabled();
        LogUtil.logDebug("uniAd", adSlot.getAdpid() + "------" + providerOrder.toString());
        // Strategy reordering applies only with two or more providers and only when neither bid
        // nor order mode is disabled.
        if (providerOrder.size() > 1 && !bidDisabled && !orderDisabled) {
            JSONObject strategySort = adConfig.getStrategySort();
            JSONObject adnInterval = adConfig.getAdnInterval();
            providerOrder = AdStrategyUtil.sortByStrategy(activity, providerOrder, adSlot.getAdpid(), strategySort, adnInterval);
        }
        if (providerOrder.isEmpty()) {
            reportError(-5003, AdErrorUtil.getErrorMsg(-5003));
            return false;
        }
        adConfig.setProviderOrder(providerOrder);
        // adConfig is stored before the type check, so it stays set even when -5011 is reported.
        this.adConfig = adConfig;
        //AdType 类型
        if (adConfig.getAdType() != adType) {
            reportError(-5011, AdErrorUtil.getErrorMsg(-5011));
            return false;
        }
        return true;
    }

    /***
     , checkAdapters()：竞价（并行）加载时调用
     ,结果：
     ・遍历 pendingSources 查找适配器（内置平台用 "dcloud"），各取一个 loader 加入 loaders
     ・loaders 为空则报 -5012，否则全部加入后才逐个 load()
     */
    protected void checkAdapters() {
        // Unlike loadNext, this loop does not remove sources from pendingSources; sources whose
        // provider has neither a direct adapter nor a builtin entry are skipped silently.
        for (AdSource source : pendingSources) {
            IAdAdapter iAdAdapter = adapters.get(source.getProvider());
            if (iAdAdapter == null) {
                if (builtinAdapters.containsKey(source.getProvider())) {
                    iAdAdapter = adapters.get("dcloud");
                }
            }
            if (iAdAdapter != null) {
                addLoader(iAdAdapter.getAd(activity, adSlot));
            }
        }

        if (loaders.isEmpty()) {
            reportError(-5012, AdErrorUtil.getErrorMsg(-5012));
        } else {
            // All loaders are registered before any load() starts, so if a loader notifies during
            // load(), update already scans the full list and cannot mistake a partial list for
            // "all loaded".
            for (BaseAdLoader loader : loaders) {
                loader.load();
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BaseAdLoader> getLoaders() {
        return loaders;
    }

    boolean isBidDisabled() {
        return bidDisabled;
    }

    boolean isOrderDisabled() {
        return orderDisabled;
    }

    /***
     , startLoading()：开始加载
     ,结果：
     ・bidDisabled 或 orderDisabled 时 order 置为 "0"
     ・合并 adapters 与 getExtraAdapters()
     ・adapters 为空：错误码 -5004
     ・AdSource 为空：错误码 -5003
     ・order 为 "0"：checkAdapters()，否则 loadNext()
     */
    protected void startLoading() {
        // The configured order applies only when both disable flags are false.
        order = adConfig.getOrder();
        if (isBidDisabled() || isOrderDisabled()) {
            order = "0";
        }
        LogUtil.logInfo("uniAd", "ord:" + order);
        adapters = new HashMap<>(AdapterManager.getInstance().getAdapters());
        Map<String, IAdAdapter> extra = getExtraAdapters();
        if (extra != null) {
            // putAll lets extra adapters replace entries with the same provider key, in this
            // waterfall's copy only.
            adapters.putAll(extra);
        }
        builtinAdapters = BuiltinAdapterRegistry.getInstance().getBuiltinAdapters();
        // An empty merged map means no adapter is available for any provider, reported as -5004.
        if (adapters.size() > 0) {
            pendingSources = adConfig.getAdSources();
            if (pendingSources.size() > 0) {
                // loadNext skips sources without an adapter, so an empty loaders list afterwards
                // means no source could be started at all.
                if (!order.equals("0")) {
                    loadNext();
                    if (loaders.isEmpty()) {
                        reportError(-5012, AdErrorUtil.getErrorMsg(-5012));
                    }
                } else {
                    checkAdapters();
                }
            } else {
                // 没有可加载的 AdSource
                reportError(-5003, AdErrorUtil.getErrorMsg(-5003));
            }
        } else {
            // UniAdapter 为空: 不存在 uniad 相关包
            reportError(-5004, AdErrorUtil.getErrorMsg(-5004));
        }
    }

    /***
     , loadNext()：
     ,结果：
         ・pendingSources 为空:直接返回
         ・取出第一个 AdSource，查找其 adapter，没有则使用内置的 "dcloud" adapter
         ・adapter 存在：getAd(activity, adSlot)
         ・否则继续 loadNext()
     */
    protected void loadNext() {
        // An empty queue returns without reporting; callers check the outcome themselves.
        if (pendingSources.isEmpty()) {
            return;
        }
        // The source is consumed here, so each source is tried at most once.
        AdSource adSource = pendingSources.remove(0);
        IAdAdapter iAdAdapter = adapters.get(adSource.getProvider());
        // The "dcloud" fallback is used only when the provider has no adapter of its own and is a
        // builtin key.
        if (iAdAdapter == null) {
            if (builtinAdapters.containsKey(adSource.getProvider())) {
                iAdAdapter = adapters.get("dcloud");
            }
            if (iAdAdapter != null) {
                // addLoader runs before load() so this object is already observing when the loader
                // reports.
                addLoader(iAdAdapter.getAd(activity, adSlot)).load();
            } else {
                // Recursion moves on to the next source; its depth is bounded by the number of
                // pending sources.
                loadNext();
            }
        } else {
            addLoader(iAdAdapter.getAd(activity, adSlot)).load();
        }
    }

    // loader 由本 waterfall 监听，并加入 loaders
    private BaseAdLoader addLoader(BaseAdLoader loader) {
        // Registration as observer is what routes every status change of this loader into
        // update().
        loader.addObserver(this);
        loaders.add(loader);
        return loader;
    }

    /***
     , run()：执行 loadConfig()，成功后执行 startLoading()
     */
    @Override
    public void run() {
        // 加载配置
        if (loadConfig()) {
            // 开启加载
            startLoading();
        }
    }

    /***
     , update()：实现Observer监听,处理每一个AdLoader的返回数据
     ,参数：
     ・ observable：广告平台的AdLoader
     ,结果：
     ・order 为 "0"：
     ・bidDisabled：全部返回后按 ECPM / 排序选出结果
     ・orderDisabled：有 ready 即返回
     ・否则：按 loaders 顺序取第一个 ready
     ・顺序加载：ready 则返回，否则加载下一个
     */
    @Override
    public void update(Observable observable, Object data) {
        // In every order "0" branch, loader status is read as -1 still loading, 1 ready, 0 failed.
        if (order.equals("0")) {
            if (isBidDisabled()) {
                JSONArray results = new JSONArray();
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(AdErrorUtil.getErrorMsg(-5005));
                boolean allLoaded = true;
                List<BaseAdLoader> failedList = new ArrayList<>();
                List<BaseAdLoader> readyLoaders = new ArrayList<>();
                List<BaseAdLoader> biddingList = new ArrayList<>();
                List<BaseAdLoader> normalList = new ArrayList<>();
                // Each call rebuilds these lists from scratch; a break on the first still-loading
                // loader leaves allLoaded false, and the decision waits for a later update.
                for (final BaseAdLoader item : loaders) {
                    int cStatus = item.getAdStatus();
                    if (-1 == cStatus) {
                        allLoaded = false;
                        break;
                    }
                    if (1 == cStatus || 0 == cStatus) {
                        if (item.isNeedReport()) {
                            results.put(item.getResult());
                        }
                        if (1 == cStatus) {
                            readyLoaders.add(item);
                            if (item.isPlatformSupportBidding()) {
                                biddingList.add(item);
                            } else {
                                normalList.add(item);
                            }
                        } else {
                            if (item.isNeedReport()) {
                                errMsg.append(item.getErrorMsg()).append(",");
                            }
                            failedList.add(item);
                        }
                    }
                }
                if (allLoaded) {
                    // Stays true when no bidding loader has a positive ECPM, including when there
                    // are no bidding loaders at all.
                    boolean all_equal_0 = true;
                    for (BaseAdLoader bidding : biddingList) {
                        if (bidding.getBiddingECPM() > 0) {
                            all_equal_0 = false;
                            break;
                        }
                    }
                    boolean byProviderOrder = all_equal_0;
                    if (all_equal_0) {
                        // A non-bidding ready loader with positive ECPM counts as false until its
                        // shown count reaches a positive interval. Example: interval 3 with count
                        // 2 gives false, with count 3 gives true. byProviderOrder true means provider
                        // order picks the winner; false means ECPM ranking does.
                        Map<BaseAdLoader, Boolean> normalMap = new HashMap<>();
                        for (BaseAdLoader normal : normalList) {
                            if (normal.getBiddingECPM() > 0) {
                                int adSum = AdStrategyUtil.getIntervalCount(activity, adSlot.getAdpid(), normal.getType());
                                JSONObject adnInterval = adConfig.getAdnInterval();
                                int toFill = adnInterval != null ? adnInterval.optInt(normal.getType()) : 0;
                                if (toFill > 0 && adSum >= toFill) {
                                    normalMap.put(normal, true);
                                } else {
                                    normalMap.put(normal, false);
                                }
                            } else {
                                normalMap.put(normal, true);
                            }
                        }
                        // Provider order wins only if no normal loader was marked false; an empty
                        // normalList also gives true.
                        byProviderOrder = !normalMap.containsValue(false);
                    }
                    if (byProviderOrder) {
                        // Strategy sorting is recomputed at decision time so the current interval
                        // counts are used.
                        List<String> providerOrder = adConfig.getProviderOrder();
                        if (providerOrder.size() > 1) {
                            JSONObject strategySort = adConfig.getStrategySort();
                            JSONObject adnInterval = adConfig.getAdnInterval();
                            providerOrder = AdStrategyUtil.sortByStrategy(activity, providerOrder, adSlot.getAdpid(), strategySort, adnInterval);
                        }
                        boolean hasReadyOne = false;
                        BaseAdLoader winner = null;
                        // For each provider in turn, the first ready loader whose type matches
                        // case-insensitively wins; e.g. order [b, a] with ready loaders [a, b]
                        // picks b.
                        for (String provider : providerOrder) {
                            if (hasReadyOne) {
                                break;
                            } else {
                                for (final BaseAdLoader item : readyLoaders) {
                                    if (item.getType().equalsIgnoreCase(provider)) {
                                        if (item.getAdStatus() == 1) {
                                            hasReadyOne = true;
                                            winner = item;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // No ready loader matched any provider in the order, so the accumulated
                        // failure messages are reported.
                        if (hasReadyOne) {
                            onAdReady(winner);
                        } else {
                            reportError(-5005, errMsg.toString());
                        }
                    } else {
                        BaseAdLoader winner = null;
                        if (readyLoaders.size() > 0) {
                            // After sorting, the loop below moves non-bidding loaders from the
                            // front to the end, stopping at the first bidding loader. Each moved
                            // loader either has ECPM at most 0, or has positive ECPM and has
                            // reached its interval. Example: [n1 ECPM 0, b1 80, n2] becomes [b1,
                            // n2, n1].
                            sortByEcpm(readyLoaders);
                            // 达到间隔次数的非竞价平台移到末尾
                            List<BaseAdLoader> topExceeding = new ArrayList<>();
                            for (BaseAdLoader readyLoader : readyLoaders) {
                                if (readyLoader.isPlatformSupportBidding()) {
                                    break;
                                } else if (readyLoader.getBiddingECPM() > 0) {
                                    int adSum = AdStrategyUtil.getIntervalCount(activity, adSlot.getAdpid(), readyLoader.getType());
                                    JSONObject adnInterval = adConfig.getAdnInterval();
                                    int toFill = adnInterval != null ? adnInterval.optInt(readyLoader.getType()) : 0;
                                    if (toFill > 0 && adSum >= toFill) {
                                        topExceeding.add(readyLoader);
                                    }
                                } else {
                                    topExceeding.add(readyLoader);
                                }
                            }
                            readyLoaders.removeAll(topExceeding);
                            readyLoaders.addAll(topExceeding);
                            // The winner is the head of the list; the price passed as draw is the
                            // next entry's ECPM floored at 0. Example: 90 then 70 gives
                            // biddingSuccess(90, 70) and biddingFail(90, 70, 2) for every other
                            // ready or failed loader. With a single ready loader the draw is 0.
                            winner = readyLoaders.remove(0);
                            int biddingEcpm = winner.getBiddingECPM();
                            int biddingDrawEcpm = readyLoaders.size() > 0 ? readyLoaders.get(0).getBiddingECPM() : 0;
                            biddingDrawEcpm = biddingDrawEcpm < 0 ? 0 : biddingDrawEcpm;
                            winner.biddingSuccess(biddingEcpm, biddingDrawEcpm);
                            for (BaseAdLoader readyLoader : readyLoaders) {
                                readyLoader.biddingFail(biddingEcpm, biddingDrawEcpm, 2);
                            }
                            for (BaseAdLoader failedLoader : failedList) {
                                failedLoader.biddingFail(biddingEcpm, biddingDrawEcpm, 2);
                            }
                        }
                        // winner is null only when no loader was ready.
                        if (winner == null) {
                            reportError(-5005, errMsg.toString());
                        } else {
                            onAdReady(winner);
                        }
                    }
                }
            } else if (isOrderDisabled()) {
                // The first ready notification is delivered at once; later ready loaders are
                // ignored because delivered is already set.
                BaseAdLoader loader = (BaseAdLoader) observable;
                if (loader.getAdStatus() == 1) {
                    // onAdReady casts its argument to BaseAdLoader, so data, when present, must be
                    // a loader too.
                    onAdReady(data == null ? observable : data);
                }
                int successCount = 0;
                JSONArray results = new JSONArray();
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(AdErrorUtil.getErrorMsg(-5005));
                boolean allLoaded = true;
                for (final BaseAdLoader item : loaders) {
                    int cStatus = item.getAdStatus();
                    if (-1 == cStatus) {
                        allLoaded = false;
                        break;
                    }
                    if (1 == cStatus || 0 == cStatus) {
                        if (1 == cStatus) {
                            successCount++;
                        }
                        if (item.isNeedReport()) {
                            results.put(item.getResult());
                            if (cStatus == 0) {
                                errMsg.append(item.getErrorMsg()).append(",");
                            }
                        }
                    }
                }
                // Failure is reported only after every loader has finished and none became ready.
                if (allLoaded && successCount == 0) {
                    reportError(-5005, errMsg.toString());
                }
            } else {
                // The data from this callback is stored so it can be delivered later if this
                // loader ends up the chosen ready one.
                loaderResults.put((BaseAdLoader) observable, data);
                boolean allLoaded = true;
                BaseAdLoader ready = null;
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(AdErrorUtil.getErrorMsg(-5005));
                // Scans in creation order and returns as soon as a still-loading loader comes
                // before any ready one, so a higher-priority loader blocks the others. Example: [a
                // loading, b ready] waits; [a failed, b ready] delivers b.
                for (final BaseAdLoader item : loaders) {
                    int cStatus = item.getAdStatus();
                    if (-1 == cStatus) {
                        return;
                    }
                    if (1 == cStatus) {
                        ready = item;
                        break;
                    } else {
                        if (cStatus == 0) {
                            if (item.isNeedReport()) {
                                errMsg.append(item.getErrorMsg()).append(",");
                            }
                        }
                    }
                }
                JSONArray results = new JSONArray();

                // The first loop stopped at the ready loader, so this second pass is what tells
                // whether every loader has finished.
                for (final BaseAdLoader item : loaders) {
                    int cStatus = item.getAdStatus();
                    if (-1 == cStatus) {
                        allLoaded = false;
                        break;
                    }
                    if (1 == cStatus || 0 == cStatus) {
                        if (item.isNeedReport()) {
                            results.put(item.getResult());
                        }
                    }
                }
                if (ready != null) {
                    Object readyData = loaderResults.get(ready);
                    onAdReady(readyData != null ? readyData : ready);
                }

                // Only when all loaders have finished and none is ready is the failure reported.
                if (allLoaded && ready == null) {
                    reportError(-5005, errMsg.toString());
                }
            }
        } else {
            // Sequential mode keeps exactly one active loader, so the notifying loader is the
            // current one.
            BaseAdLoader loader = (BaseAdLoader) observable;
            if (loader.getAdStatus() == 1) {
                JSONArray results = new JSONArray();
                for (final BaseAdLoader item : loaders) {
                    if (item.isNeedReport()) {
                        results.put(item.getResult());
                    }
                }
                onAdReady(data == null ? observable : data);
            } else {
                // If nothing is pending and all loaders finished, fail now. Otherwise start the
                // next source and check again: the second check covers loadNext draining the
                // remaining sources without creating a loader, which would leave no further update
                // to arrive.
                if (reportAllFailed()) return;
                loadNext();
                reportAllFailed();
            }
        }
    }

    /***
     , reportAllFailed()：pendingSources 为空且所有 loader 均已返回时报 -5005
     ,结果：
     ・已报错返回 true
     */
    private boolean reportAllFailed() {
        // Returns false while sources remain or while any loader is still loading (status -1), so
        // failure is reported only once everything has settled.
        if (pendingSources.isEmpty()) {
            JSONArray results = new JSONArray();
            StringBuilder errMsg = new StringBuilder();
            errMsg.append(AdErrorUtil.getErrorMsg(-5005));
            for (final BaseAdLoader item : loaders) {
                int cStatus = item.getAdStatus();
                if (-1 == cStatus) {
                    return false;
                }
                if (item.isNeedReport()) {
                    errMsg.append(item.getErrorMsg()).append(",");
                    results.put(item.getResult());
                }
            }
            reportError(-5005, errMsg.toString());
            return true;
        }
        return false;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    /***
     , reportError()：错误回传
     ,参数：
     ・ errCode：错误码
     ・ errMsg：错误信息
     */
    public synchronized void reportError(int errCode, String errMsg) {
        // Synchronized on the same monitor as onAdReady, so concurrent callbacks cannot both
        // deliver; the first outcome wins.
        if (delivered) return;
        delivered = true;
        onLoadFailed(errCode, errMsg);
    }

    /***
     , onAdReady()：广告加载成功回调，该平台在本广告位的回传次数加一
     */
    public synchronized void onAdReady(Object o) {
        if (delivered) return;
        delivered = true;
        // Counts one more delivery for this provider under the slot's adpid; the bid-disabled
        // branch of update compares this count with the adnInterval value.
        AdStrategyUtil.addIntervalCount(activity, adSlot.getAdpid(), ((BaseAdLoader) o).getType());
        onLoadSuccess(o);
    }

    /***
     * 此方法需要返回额外的IAdAdapter
     * @return Map<String, IAdAdapter> 返回额外的IAdAdapter，非 null 时合并进 adapters
     */
    public Map<String, IAdAdapter> getExtraAdapters() {
        // The default adds nothing; override to return adapters keyed by provider name, which are
        // merged into this waterfall's map in startLoading.
        return null;
    }


}
