package app.workspace;

/** A view that takes its look from the launcher's WorkspaceMetrics. */
public interface Stylable {
    /** Applies the current metrics (text size, padding, icon size) again. */
    void applyStyle();
}
