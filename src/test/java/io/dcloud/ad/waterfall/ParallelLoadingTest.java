/*
 * Checks the parallel modes the config selects: bidDisabled:true is expected to auction all
 * sources by ECPM, orderDisabled:true to deliver whichever fills first, and order:'0' to load
 * everything at once but deliver in provider order. Each test registers stub networks with a fill
 * flag, ECPM, bidding flag and delay, loads slot "slot", and compares the callbacks that were
 * recorded.
 */
package io.dcloud.ad.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.dcloud.sdk.core.util.AdErrorUtil;
import io.dcloud.sdk.poly.base.utils.AdStrategyUtil;
import io.dcloud.stub.StubAdNetwork;

import java.util.List;

import org.junit.Test;

public class ParallelLoadingTest extends WaterfallTestBase {
    @Test
    public void auctionDeliversTheHighestEcpmAndTellsThePrices() throws Exception {
        StubAdNetwork a = network("a", true, 5, true, 10);
        StubAdNetwork b = network("b", true, 9, true, 30);
        StubAdNetwork c = network("c", false, 0, true, 20);

        RewardWaterfall waterfall = load("providers:'a,b,c',bidDisabled:true");

        // b wins with ECPM 9 against a's 5; c fails, so its ECPM stays 0.
        assertEquals(List.of(b.loaders.get(0)), waterfall.results);
        // The winner is told its own ECPM of 9 and the runner-up's 5. Each loser gets the same
        // pair with reason 2, including c, which supports bidding but failed.
        assertEquals(List.of("win 9 5"), b.loaders.get(0).notices);
        assertEquals(List.of("lose 9 5 2"), a.loaders.get(0).notices);
        assertEquals(List.of("lose 9 5 2"), c.loaders.get(0).notices);
    }

    @Test
    public void orderDisabledDeliversTheFirstReady() throws Exception {
        network("a", true, 1, false, 50);
        StubAdNetwork b = network("b", true, 1, false, 10);

        // a fills after 50 ms and b after 10 ms, so with orderDisabled the faster b wins even
        // though a is listed first.
        RewardWaterfall waterfall = load("providers:'a,b',orderDisabled:true");

        assertEquals(List.of(b.loaders.get(0)), waterfall.results);
    }

    @Test
    public void plainParallelWaitsForEarlierLoaders() throws Exception {
        StubAdNetwork a = network("a", true, 1, false, 50);
        network("b", true, 1, false, 10);
        RewardWaterfall waterfall = new RewardWaterfall(slot("providers:'a,b',order:'0'"), activity);

        waterfall.run();
        idle(20);
        // At 20 ms b has filled but a has not, and nothing is delivered yet because a comes first
        // in the order.
        assertTrue(waterfall.results.isEmpty());
        idle(1000);

        assertEquals(List.of(a.loaders.get(0)), waterfall.results);
    }

    @Test
    public void auctionFallsBackToProviderOrderWhenNoEcpmCounts() throws Exception {
        network("a", true, 0, true, 10);
        StubAdNetwork b = network("b", true, 0, false, 20);

        // Both fill at ECPM 0, so no price decides the auction; strategySort {b:1} puts b ahead,
        // and b wins over bidding-capable a.
        RewardWaterfall waterfall = load("providers:'a,b',bidDisabled:true,strategySort:{b:1}");

        assertEquals(List.of(b.loaders.get(0)), waterfall.results);
    }

    @Test
    public void nonBiddingWinnerThatReachedItsIntervalLosesItsPlace() throws Exception {
        StubAdNetwork a = network("a", true, 9, false, 10);
        StubAdNetwork b = network("b", true, 5, true, 10);
        String config = "providers:'a,b',bidDisabled:true,adnInterval:{a:1}";

        RewardWaterfall first = load(config);
        RewardWaterfall second = load(config);

        // a wins the first load at ECPM 9, which raises its count to 1 and reaches its interval of
        // 1; the second load moves a last, so b wins.
        assertEquals(List.of(a.loaders.get(0)), first.results);
        assertEquals(List.of(b.loaders.get(1)), second.results);
        // b hears its own 5 and a's 9 as the second price.
        assertEquals(List.of("win 5 9"), b.loaders.get(1).notices);
    }

    @Test
    public void everyWayGivesTheFailuresWhenAllFail() throws Exception {
        network("a", false, 0, true, 10);
        network("b", false, 0, false, 20);
        // All three modes are expected to report -5005 followed by a's and then b's failure
        // message, each ending with a comma.
        for (String way : List.of("bidDisabled:true", "orderDisabled:true", "order:'0'")) {
            assertEquals(way, List.of("-5005 " + AdErrorUtil.getErrorMsg(-5005) + "a no fill,b no fill,"),
                    load("providers:'a,b'," + way).results);
        }
    }

    @Test
    public void aResultIsDeliveredOnce() throws Exception {
        StubAdNetwork a = network("a", true, 1, false, 10);
        network("b", true, 1, false, 20);

        RewardWaterfall waterfall = load("providers:'a,b',order:'0'");

        assertEquals(List.of(a.loaders.get(0)), waterfall.results);
        // b also fills within the idled second, yet only a's delivery is recorded, and the count
        // rises exactly once.
        assertEquals(1, AdStrategyUtil.getIntervalCount(activity, "slot", "a"));
    }
}
