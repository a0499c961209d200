/*
 * Checks the default sequential mode, the input errors, extra adapters supplied by one waterfall,
 * and AdStrategyUtil.sortByStrategy. The tests expect sources to be tried one at a time in
 * provider order. A provider with no adapter is skipped, a builtin provider loads through the
 * "dcloud" adapter, and no later source is asked once one fills.
 */
package io.dcloud.ad.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import io.dcloud.ad.core.base.adapter.BuiltinAdapterRegistry;
import io.dcloud.ad.core.base.adapter.holder.AdAdapterHolder;
import io.dcloud.sdk.core.entry.DCloudAdSlot;
import io.dcloud.sdk.core.manager.AdapterManager;
import io.dcloud.sdk.core.util.AdErrorUtil;
import io.dcloud.sdk.poly.base.utils.AdStrategyUtil;
import io.dcloud.stub.StubAdNetwork;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class SequentialLoadingTest extends WaterfallTestBase {
    @Test
    public void deliversTheFirstSourceThatFills() throws Exception {
        network("fails", false, 0, false, 10);
        StubAdNetwork dcloud = network("dcloud", true, 3, false, 10);
        StubAdNetwork late = network("late", true, 9, false, 10);
        BuiltinAdapterRegistry.getInstance().getBuiltinAdapters().put("builtin", new AdAdapterHolder());

        // "none" has no adapter, "fails" answers with no fill, and "builtin" fills through dcloud
        // at ECPM 3, so "late" never gets a loader despite its ECPM of 9.
        RewardWaterfall waterfall = load("providers:'none,fails,builtin,late'");

        assertEquals(List.of(dcloud.loaders.get(0)), waterfall.results);
        assertTrue(late.loaders.isEmpty());
    }

    @Test
    public void everySourceFailingGivesTheirMessages() throws Exception {
        network("a", false, 0, false, 10);
        network("b", false, 0, false, 10);

        RewardWaterfall waterfall = load("providers:'a,b'");

        assertEquals(List.of("-5005 " + AdErrorUtil.getErrorMsg(-5005) + "a no fill,b no fill,"), waterfall.results);
    }

    @Test
    public void badInputGivesItsErrorCode() throws Exception {
        DCloudAdSlot noConfig = new DCloudAdSlot();
        noConfig.setAdpid("slot");
        // A slot with no config gives -5002 followed by its adpid, "slot".
        assertEquals(List.of("-5002 " + AdErrorUtil.getErrorMsg(-5002) + "slot"),
                load(new RewardWaterfall(noConfig, activity)).results);
        // An empty providers string gives -5003.
        assertEquals(List.of("-5003 " + AdErrorUtil.getErrorMsg(-5003)), load("providers:''").results);
        // -5011 comes back even though no adapter is installed yet, so the type mismatch is
        // reported ahead of -5004.
        assertEquals(List.of("-5011 " + AdErrorUtil.getErrorMsg(-5011)), load("providers:'a',adType:'AD_SPLASH'").results);
        assertEquals(List.of("-5004 " + AdErrorUtil.getErrorMsg(-5004)), load("providers:'a'").results);
        // With b installed, a slot that lists only "a" now gets -5012 instead of -5004.
        network("b", true, 1, false, 10);
        assertEquals(List.of("-5012 " + AdErrorUtil.getErrorMsg(-5012)), load("providers:'a'").results);
    }

    @Test
    public void extraAdapterReplacesTheRegisteredOne() throws Exception {
        StubAdNetwork registered = network("a", false, 0, false, 10);
        StubAdNetwork extra = new StubAdNetwork("a", true, 1, false, 10);
        RewardWaterfall waterfall = new RewardWaterfall(slot("providers:'a'"), activity);
        // getExtraAdapters returns this map, and its "a" takes over from the registered "a" for
        // this waterfall alone.
        waterfall.extra = Map.of("a", extra);

        load(waterfall);

        assertEquals(List.of(extra.loaders.get(0)), waterfall.results);
        assertTrue(registered.loaders.isEmpty());
        // The shared registry still holds the registered stub afterwards, so the extra map did not
        // replace it there.
        assertNotSame(extra, AdapterManager.getInstance().getAdapters().get("a"));
    }

    @Test
    public void sortByStrategyWeighsThenMovesReachedIntervalsLast() throws Exception {
        List<String> providers = List.of("a", "b", "c", "d");
        JSONObject weights = new JSONObject("{c:5,b:5,d:1}");
        assertEquals(providers, AdStrategyUtil.sortByStrategy(activity, providers, "slot", null, null));
        // c and b tie at weight 5 and keep their input order, d at 1 comes next, and a, with no
        // weight, defaults to 0 and goes last.
        assertEquals(List.of("b", "c", "d", "a"), AdStrategyUtil.sortByStrategy(activity, providers, "slot", weights, null));

        AdStrategyUtil.addIntervalCount(activity, "slot", "a");
        AdStrategyUtil.addIntervalCount(activity, "slot", "b");
        AdStrategyUtil.addIntervalCount(activity, "slot", "b");
        AdStrategyUtil.addIntervalCount(activity, "slot", "c");
        JSONObject interval = new JSONObject("{a:1,b:2,c:2,d:0}");
        // The counts become a=1, b=2, c=1 and d=0. Against intervals a:1, b:2, c:2 and d:0, only a
        // and b are reached, so b,c,d,a becomes c,d and then b,a.
        assertEquals(List.of("c", "d", "b", "a"), AdStrategyUtil.sortByStrategy(activity, providers, "slot", weights, interval));
    }
}
