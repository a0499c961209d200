/*
 * Orders a slot's providers and keeps a count of delivered ads for each slot and provider. The
 * counts live in a private SharedPreferences file named "uniAdInterval", under keys of the form
 * "adpid:provider", and start at 0. sortByStrategy works on a copy: it sorts by weight, then moves
 * providers whose count has reached their interval to the end.
 */
package io.dcloud.sdk.poly.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告平台排序策略，与每个广告位各平台已回传广告的次数（保存在 SharedPreferences）
 */
public class AdStrategyUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("uniAdInterval", Context.MODE_PRIVATE);
    }

    public static int getIntervalCount(Context context, String adpid, String type) {
        return prefs(context).getInt(adpid + ":" + type, 0);
    }

    public static void addIntervalCount(Context context, String adpid, String type) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getIntervalCount right afterwards already sees the increment.
        prefs(context).edit().putInt(adpid + ":" + type, getIntervalCount(context, adpid, type) + 1).apply();
    }

    /**
     * 返回新列表：strategySort 权重高者在前（缺省为 0，相同权重保持原顺序），
     * 然后 adnInterval 为正且次数已达到的平台按原顺序移到末尾
     */
    public static List<String> sortByStrategy(Context context, List<String> providers, String adpid,
                                              JSONObject strategySort, JSONObject adnInterval) {
        List<String> sorted = new ArrayList<>(providers);
        if (strategySort != null) {
            // The comparator compares b against a to sort in descending order, and List.sort is
            // stable, so ties keep their input order: weights {c:5,b:5,d:1} turn a,b,c,d into
            // b,c,d,a.
            sorted.sort((a, b) -> Integer.compare(strategySort.optInt(b), strategySort.optInt(a)));
        }
        if (adnInterval != null) {
            List<String> reached = new ArrayList<>();
            for (String provider : sorted) {
                int toFill = adnInterval.optInt(provider);
                // A missing or zero interval never moves a provider. With counts a=1 and b=2 and
                // intervals a:1 and b:2, both a and b count as reached.
                if (toFill > 0 && getIntervalCount(context, adpid, provider) >= toFill) {
                    reached.add(provider);
                }
            }
            sorted.removeAll(reached);
            sorted.addAll(reached);
        }
        return sorted;
    }
}
