/*
 * Records exception as suppressed on cause via addSuppressed, after passing each argument to
 * checkParameterNotNull.
 */
package suppression;

import intrinsics.Preconditions;

import platform.ThrowableStrategy;

public class SuppressingThrowableStrategy extends ThrowableStrategy {

    @Override
    public final void suppress(Throwable cause, Throwable exception) {
        Preconditions.checkParameterNotNull(cause, "cause");
        Preconditions.checkParameterNotNull(exception, "exception");
        cause.addSuppressed(exception);
    }
}
