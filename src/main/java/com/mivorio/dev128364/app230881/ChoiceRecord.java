/*
 * An immutable value: which component was chosen, when, and with what weight; the fields are final
 * and set only in the constructor.
 */
package com.mivorio.dev128364.app230881;

import android.content.ComponentName;

/** One recorded choice of a share target. */
final class ChoiceRecord {
    final ComponentName activity;
    final long time;
    final float weight;

    ChoiceRecord(ComponentName activity, long time, float weight) {
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }
}
