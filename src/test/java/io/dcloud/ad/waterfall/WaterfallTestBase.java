/*
 * Shared Robolectric fixture for the waterfall tests. Before each test it empties both singleton
 * registries and builds a fresh Activity, so adapters never carry over from one test to the next.
 * The helpers register stub networks, build a config for adpid "slot", run a waterfall, and then
 * advance the main looper one second so delayed stub answers arrive. RewardWaterfall records every
 * callback in order, which lets a test assert that exactly one result came.
 */
package io.dcloud.ad.waterfall;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import io.dcloud.ad.core.base.adapter.BuiltinAdapterRegistry;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAdSlot;
import io.dcloud.sdk.core.manager.AdapterManager;
import io.dcloud.sdk.core.util.AdType;
import io.dcloud.stub.StubAdNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public abstract class WaterfallTestBase {
    protected Activity activity;

    // 激励视频的 waterfall：记录回传的 loader，或 "错误码 错误信息"
    static class RewardWaterfall extends AdWaterfall {
        final List<Object> results = new ArrayList<>();
        /**
         * This stays null unless a test assigns it, and getExtraAdapters returns it as it is.
         */
        Map<String, IAdAdapter> extra;

        RewardWaterfall(DCloudAdSlot adSlot, Activity activity) {
            super(adSlot, activity);
            adType = AdType.AD_REWARD;
        }

        @Override
        protected void onLoadSuccess(Object ad) {
            results.add(ad);
        }

        @Override
        protected void onLoadFailed(int code, String msg) {
            // A failure is recorded as "code message", for example "-5003 the slot has no
            // providers".
            results.add(code + " " + msg);
        }

        @Override
        public Map<String, IAdAdapter> getExtraAdapters() {
            return extra;
        }
    }

    @Before
    public void clearRegistries() {
        // Both registries are static singletons that outlive a single test in the same JVM, so
        // they are cleared here.
        AdapterManager.getInstance().getAdapters().clear();
        BuiltinAdapterRegistry.getInstance().getBuiltinAdapters().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // 注册一个 stand-in 广告平台
    protected static StubAdNetwork network(String provider, boolean fills, int ecpm, boolean bidding, long delayMs) {
        StubAdNetwork network = new StubAdNetwork(provider, fills, ecpm, bidding, delayMs);
        AdapterManager.getInstance().getAdapters().put(provider, network);
        return network;
    }

    // adpid "slot"，AD_REWARD 的配置；config 中的键可覆盖 adType
    protected static DCloudAdSlot slot(String config) throws Exception {
        DCloudAdSlot slot = new DCloudAdSlot();
        slot.setAdpid("slot");
        // slot("providers:'a'") yields the config {adType:'AD_REWARD',providers:'a'}.
        slot.setConfig(new JSONObject("{adType:'AD_REWARD'," + config + "}"));
        return slot;
    }

    protected RewardWaterfall load(String config) throws Exception {
        return load(new RewardWaterfall(slot(config), activity));
    }

    protected static RewardWaterfall load(RewardWaterfall waterfall) {
        waterfall.run();
        // One second is well beyond every delay the tests give their stubs.
        idle(1000);
        return waterfall;
    }

    protected static void idle(long ms) {
        // idleFor advances the paused main looper's clock and runs each task that falls due, so
        // postDelayed callbacks fire inside this call.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
