package app.launcher.model;

import java.util.concurrent.Executor;

import util.Utilities;

/** Background executors of the launcher. */
public final class Workers {
    /** Runs widget preview tasks; the app's shared background executor. */
    public static final Executor executor = Utilities.EXECUTOR;

    private Workers() {
    }
}
