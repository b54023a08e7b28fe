package upload;

import storage.EventDatabase;

/** The stores a TaskCallback works on: the events themselves and the drop counters. */
public final class EventStores {
    public final EventDatabase eventStore;
    public final EventDatabase metricsStore;

    public EventStores(EventDatabase eventStore, EventDatabase metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
