/*
 * Pairs a ResolveInfo with a mutable weight so that a list can be sorted by it.
 */
package com.mivorio.dev128364.app230881;

import android.content.pm.ResolveInfo;

/** An activity that answers the share intent, with its weight from past choices. */
final class ResolvedActivity implements Comparable<ResolvedActivity> {
    final ResolveInfo resolveInfo;
    float weight;

    ResolvedActivity(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    /** Heavier first. */
    @Override
    public int compareTo(ResolvedActivity other) {
        // The arguments are swapped to sort in descending order: weights 0.5 and 2 sort as 2, then
        // 0.5.
        return Float.compare(other.weight, weight);
    }
}
