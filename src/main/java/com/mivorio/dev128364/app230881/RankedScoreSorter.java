/*
 * Scores resolved activities from past choice records and sorts them by their natural order.
 * Weights are reset to zero, then each record adds its weight to the activity with the same
 * package name.
 */
package com.mivorio.dev128364.app230881;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RankedScoreSorter implements ActivitySorter {
    final ActivityDataModel owner;
    private final Map<String, ResolvedActivity> scoresByPackage;

    RankedScoreSorter(ActivityDataModel owner) {
        this.owner = owner;
        this.scoresByPackage = new HashMap<>();
    }

    @Override
    public final void updateScores(List<ResolvedActivity> items, List<ChoiceRecord> ranks) {
        scoresByPackage.clear();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ResolvedActivity item = items.get(i);
            item.weight = 0.0f;
            // Items sharing a package name collapse to the last one put in the map; earlier ones
            // keep weight 0.
            scoresByPackage.put(item.resolveInfo.activityInfo.packageName, item);
        }
        // Newer records count more: each older record's weight is scaled down by 0.95.
        float score = 1.0f;
        for (int i = ranks.size() - 1; i >= 0; i--) {
            ChoiceRecord record = ranks.get(i);
            ResolvedActivity item = scoresByPackage.get(record.activity.getPackageName());
            if (item != null) {
                item.weight += record.weight * score;
                // Decay advances only on matched records. Example: newest-first records A, B, A of
                // weight 1 give A 1.9025 and B 0.95.
                score *= 0.95f;
            }
        }
        Collections.sort(items);
    }
}
