/*
 * Lists the activities that answer an intent and keeps a choice history that ranks them. setIntent
 * queries the package manager through loadData and then notifies observers. chooseActivity and
 * setDefaultActivity append a ChoiceRecord through addRecord, which trims, saves, re-ranks and
 * notifies. The history is read once in the constructor and rewritten whole after every record,
 * and RankedScoreSorter does the ranking.
 */
package com.mivorio.dev128364.app230881;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities that answer an intent, ranked by the choices recorded in a history file (one
 * choice a line: component, time, weight). Choosing an activity records the choice and returns
 * the intent that starts it.
 */
public class ActivityDataModel extends DataSetObservable {
    /**
     * The history keeps at most this many records, dropping the oldest first.
     */
    private static final int MAX_RECORDS = 50;

    private final Context context;
    private final File historyFile;
    private final List<ResolvedActivity> activities = new ArrayList<ResolvedActivity>();
    private final List<ChoiceRecord> history = new ArrayList<ChoiceRecord>();
    private final ActivitySorter sorter = new RankedScoreSorter(this);
    private Intent intent;

    /** The model that keeps its history in the named file of the app's files. */
    ActivityDataModel(Context context, String historyFileName) {
        this.context = context;
        this.historyFile = new File(context.getFilesDir(), historyFileName);
        readHistory();
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
        // The data is loaded before observers are told, so they read the new list.
        loadData();
        notifyDataChanged();
    }

    /** Reads the activities that answer the intent and ranks them. */
    void loadData() {
        activities.clear();
        if (intent != null) {
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                activities.add(new ResolvedActivity(info));
            }
        }
        sorter.updateScores(activities, history);
    }

    void notifyDataChanged() {
        notifyChanged();
    }

    public int getActivityCount() {
        return activities.size();
    }

    public ResolveInfo getActivity(int index) {
        return activities.get(index).resolveInfo;
    }

    public int getActivityIndex(ResolveInfo activity) {
        for (int i = 0; i < activities.size(); i++) {
            // Matched by identity, so only ResolveInfo objects from the current list are found;
            // after loadData, older ones give -1.
            if (activities.get(i).resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    /** The top ranked activity, or null when there is none. */
    public ResolveInfo getDefaultActivity() {
        return activities.isEmpty() ? null : activities.get(0).resolveInfo;
    }

    /** Records the choice of the activity at index and returns the intent that starts it. */
    public Intent chooseActivity(int index) {
        // Null when there is no intent or the index is out of range, and then nothing is recorded.
        if (intent == null || index < 0 || index >= activities.size()) {
            return null;
        }
        ComponentName chosen = componentOf(activities.get(index));
        addRecord(new ChoiceRecord(chosen, System.currentTimeMillis(), 1f));
        // The copy leaves the model's own intent without a component.
        return new Intent(intent).setComponent(chosen);
    }

    /** Makes the activity at index the default by giving it more weight than the current one. */
    public void setDefaultActivity(int index) {
        // The new record outweighs the top one by the difference plus 5: with the top at weight 3
        // and the chosen one at 1, the record weighs 7. The list must hold both index 0 and index,
        // or get throws.
        float weight = activities.get(0).weight - activities.get(index).weight + 5f;
        addRecord(new ChoiceRecord(componentOf(activities.get(index)), System.currentTimeMillis(), weight));
    }

    private static ComponentName componentOf(ResolvedActivity activity) {
        return new ComponentName(activity.resolveInfo.activityInfo.packageName, activity.resolveInfo.activityInfo.name);
    }

    private void addRecord(ChoiceRecord record) {
        history.add(record);
        while (history.size() > MAX_RECORDS) {
            history.remove(0);
        }
        // The file is written first, and the ranking is refreshed before observers are told.
        writeHistory();
        sorter.updateScores(activities, history);
        notifyDataChanged();
    }

    private void readHistory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(historyFile));
            try {
                for (String line; (line = reader.readLine()) != null;) {
                    String[] fields = line.split(" ");
                    // Each line holds the component's flattened name, the time and the weight,
                    // split on single spaces just as writeHistory joins them.
                    history.add(new ChoiceRecord(ComponentName.unflattenFromString(fields[0]),
                            Long.parseLong(fields[1]), Float.parseFloat(fields[2])));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // No history yet.
        } catch (RuntimeException e) {
            // A malformed line, such as one with a missing field or a bad number, drops every
            // record read so far, so the history is all or nothing.
            history.clear();
        }
    }

    private void writeHistory() {
        try {
            // FileWriter without append replaces the file, so the file always holds the whole
            // current history.
            Writer writer = new FileWriter(historyFile);
            try {
                for (ChoiceRecord record : history) {
                    writer.write(record.activity.flattenToString() + " " + record.time + " " + record.weight + "\n");
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // The choice counts for this run only.
        }
    }
}
