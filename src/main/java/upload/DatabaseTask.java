package upload;

import storage.EventDatabase;

/** The stores a TaskCallback works on: the events themselves and the drop counters. */
public final class DatabaseTask {
    public final EventDatabase eventStore;
    public final EventDatabase metricsStore;

    public DatabaseTask(EventDatabase eventStore, EventDatabase metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
