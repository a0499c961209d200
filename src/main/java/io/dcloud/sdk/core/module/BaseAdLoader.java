/*
 * Base for one request to one ad network: a subclass implements load() and later calls onAdLoaded
 * or onAdFailed, which record the outcome and notify every registered Observer. Each of them calls
 * setChanged before notifyObservers, because java.util.Observable sends nothing otherwise.
 * getResult copies type, status, ECPM and error message into JSON.
 */
package io.dcloud.sdk.core.module;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向一个广告平台的一次请求。adStatus：-1 加载中，1 ready，0 失败；
 * 结果通过 notifyObservers() 通知（不带 data，回传的是 loader 本身）
 */
public abstract class BaseAdLoader extends Observable {
    private final String type;
    private int adStatus = -1;
    /**
     * The value stays 0 until onAdLoaded sets it, so a failed loader reports ECPM 0.
     */
    private int biddingECPM;
    private String errorMsg;

    public BaseAdLoader(String type) {
        this.type = type;
    }

    /**
     * 发出请求
     */
    public abstract void load();

    public abstract boolean isPlatformSupportBidding();

    /**
     * 竞价成功通知
     */
    public abstract void biddingSuccess(int ecpm, int drawEcpm);

    /**
     * 竞价失败通知
     */
    public abstract void biddingFail(int ecpm, int drawEcpm, int reason);

    protected void onAdLoaded(int ecpm) {
        biddingECPM = ecpm;
        adStatus = 1;
        setChanged();
        notifyObservers();
    }

    protected void onAdFailed(String msg) {
        errorMsg = msg;
        adStatus = 0;
        setChanged();
        notifyObservers();
    }

    public String getType() {
        return type;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getBiddingECPM() {
        return biddingECPM;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isNeedReport() {
        return true;
    }

    public JSONObject getResult() {
        JSONObject result = new JSONObject();
        try {
            // org.json removes a key whose value is null, so the result of a loader that filled
            // has no errorMsg key.
            result.put("type", type).put("status", adStatus).put("ecpm", biddingECPM).put("errorMsg", errorMsg);
        } catch (JSONException e) {
            // 键非空、值非 NaN，不会发生
        }
        return result;
    }
}
