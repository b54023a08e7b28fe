package dialog;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * MaterialAlertDialogBuilder plus the app's "cancel button" shortcut.
 */
public class DialogBuilder extends MaterialAlertDialogBuilder {
    public DialogBuilder(Context context) {
        super(context);
    }

    /** A negative button labelled Cancel that only closes the dialog. */
    public DialogBuilder setCancelButton() {
        setNegativeButton(android.R.string.cancel, null);
        return this;
    }
}
