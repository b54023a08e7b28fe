package app.transport;

/**
 * Delivery priority of a transport event, mapped to integers by app.priority.PriorityMapping.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
