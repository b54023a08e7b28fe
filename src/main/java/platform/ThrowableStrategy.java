package platform;

/**
 * How one throwable is attached to another as suppressed. The base strategy does nothing.
 */
public class ThrowableStrategy {

    public void suppress(Throwable cause, Throwable exception) {
    }
}
