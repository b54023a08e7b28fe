package upload;

import events.ErrorReason;

/** A count of events of one log source dropped for one reason. */
public final class EventFailure {
    public final long count;
    public final String logSource;
    public final ErrorReason reason;

    public EventFailure(long count, String logSource, ErrorReason reason) {
        this.count = count;
        this.logSource = logSource;
        this.reason = reason;
    }
}
