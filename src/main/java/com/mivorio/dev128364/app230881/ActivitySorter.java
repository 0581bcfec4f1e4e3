/*
 * The ranking contract the model calls after loading its activities and after each new choice
 * record.
 */
package com.mivorio.dev128364.app230881;

import java.util.List;

/** Orders the activities of an ActivityDataModel by the choices recorded so far. */
public interface ActivitySorter {
    void updateScores(List<ResolvedActivity> items, List<ChoiceRecord> ranks);
}
