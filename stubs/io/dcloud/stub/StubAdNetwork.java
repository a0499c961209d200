/*
 * Stand-in, not a real ad network: ad networks are ad services and are not rebuilt here.
 * An IAdAdapter whose loaders fill with a fixed ECPM or fail, delayMs after load(), posted to the
 * main Looper as a network's callback would be. Each loader keeps the bidding notices it is given.
 */
package io.dcloud.stub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAdSlot;
import io.dcloud.sdk.core.module.BaseAdLoader;

import java.util.ArrayList;
import java.util.List;

public class StubAdNetwork implements IAdAdapter {
    private final String provider;
    private final boolean fills;
    private final int ecpm;
    private final boolean bidding;
    private final long delayMs;
    // 每次 getAd 给出的 loader
    public final List<Loader> loaders = new ArrayList<>();

    public StubAdNetwork(String provider, boolean fills, int ecpm, boolean bidding, long delayMs) {
        this.provider = provider;
        this.fills = fills;
        this.ecpm = ecpm;
        this.bidding = bidding;
        this.delayMs = delayMs;
    }

    @Override
    public BaseAdLoader getAd(Activity activity, DCloudAdSlot adSlot) {
        Loader loader = new Loader();
        loaders.add(loader);
        return loader;
    }

    public class Loader extends BaseAdLoader {
        // "win ecpm drawEcpm" / "lose ecpm drawEcpm reason"
        public final List<String> notices = new ArrayList<>();

        Loader() {
            super(provider);
        }

        @Override
        public void load() {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (fills) {
                    onAdLoaded(ecpm);
                } else {
                    onAdFailed(provider + " no fill");
                }
            }, delayMs);
        }

        @Override
        public boolean isPlatformSupportBidding() {
            return bidding;
        }

        @Override
        public void biddingSuccess(int ecpm, int drawEcpm) {
            notices.add("win " + ecpm + " " + drawEcpm);
        }

        @Override
        public void biddingFail(int ecpm, int drawEcpm, int reason) {
            notices.add("lose " + ecpm + " " + drawEcpm + " " + reason);
        }
    }
}
