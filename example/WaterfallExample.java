/*
 * An app's use of the library: one reward slot, loaded from example/slot.json, over stand-in ad
 * networks from stubs/. Robolectric is the Android host. Run it with
 *     mvn -B test -Dtest=WaterfallExample
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import io.dcloud.ad.core.base.adapter.BuiltinAdapterRegistry;
import io.dcloud.ad.core.base.adapter.holder.AdAdapterHolder;
import io.dcloud.ad.waterfall.AdWaterfall;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAdSlot;
import io.dcloud.sdk.core.manager.AdapterManager;
import io.dcloud.sdk.core.module.BaseAdLoader;
import io.dcloud.sdk.core.util.AdType;
import io.dcloud.stub.StubAdNetwork;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RobolectricTestRunner supplies working Android classes such as Activity, Looper and Handler on
 * the plain JVM, so the waterfall and the stub networks can run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallExample {
    // 激励视频广告位
    static class RewardWaterfall extends AdWaterfall {
        /**
         * The adType assignment runs only after super(...) returns, so the AdWaterfall constructor
         * still sees the field's earlier value.
         */
        RewardWaterfall(DCloudAdSlot adSlot, Activity activity) {
            super(adSlot, activity);
            adType = AdType.AD_REWARD;
        }

        @Override
        protected void onLoadSuccess(Object ad) {
            // AdStrategyBase documents the success argument as a ready BaseAdLoader, so this cast
            // holds for that contract and would throw ClassCastException for any other object.
            BaseAdLoader loader = (BaseAdLoader) ad;
            System.out.println("delivered: " + loader.getType() + ", ECPM " + loader.getBiddingECPM());
        }

        @Override
        protected void onLoadFailed(int code, String msg) {
            System.out.println("error " + code + ": " + msg);
        }
    }

    @Test
    public void loadSlot() throws Exception {
        // setup() drives the activity through creation to the resumed state, so it can act as the
        // Activity the waterfall and the adapters receive.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is the one map held by the AdapterManager singleton, so each put below installs an
        // adapter for the whole process.
        Map<String, IAdAdapter> adapters = AdapterManager.getInstance().getAdapters();
        // The arguments are provider, fills, ECPM, bidding support and delay: "nofill" fails after
        // 100 ms, and "bidder" fills at ECPM 12 after 300 ms and supports bidding.
        adapters.put("nofill", new StubAdNetwork("nofill", false, 0, false, 100));
        adapters.put("bidder", new StubAdNetwork("bidder", true, 12, true, 300));
        adapters.put("fixed", new StubAdNetwork("fixed", true, 8, false, 200));
        // "builtin" has no adapter of its own and loads through "dcloud"
        adapters.put("dcloud", new StubAdNetwork("dcloud", true, 5, false, 50));
        // AdAdapterHolder carries no data, so the entry consists of the "builtin" key and nothing
        // more.
        BuiltinAdapterRegistry.getInstance().getBuiltinAdapters().put("builtin", new AdAdapterHolder());

        DCloudAdSlot slot = new DCloudAdSlot();
        // The path is resolved against the working directory, so the test has to run from the
        // project root, where Maven starts it.
        slot.setConfig(new JSONObject(Files.readString(Paths.get("example/slot.json"))));
        // Results arrive through callbacks posted to the main Looper, so nothing is printed until
        // the looper is advanced on the next line.
        new RewardWaterfall(slot, activity).run();
        // the stand-ins answer within 300 ms
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
