package util;

/**
 * An action run with one argument (gesture actions take the Context they run in).
 */
public interface ActionConsumer {
    void accept(Object o);
}
