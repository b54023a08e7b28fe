package tasks;

/** A unit of work run against the event store; returns its result (or null). */
public interface TaskCallback {
    Object execute();
}
