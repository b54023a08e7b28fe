package app.launcher.ui;

/** The owner of open folder dialogs; it takes the changes made inside a folder. */
public interface FolderCallbacks {
}
