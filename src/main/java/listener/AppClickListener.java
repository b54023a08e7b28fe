/*
 * One listener class serves both click cases, chosen by index; target and arg are cast to whatever
 * each case needs, so a wrong pairing fails with ClassCastException only when clicked.
 */
package listener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;
import com.oblelix.zenit.dialog.NewAppFolderDialogFragment;

import app.launcher.ui.FolderDialog;
import app.launcher.ui.FolderPageAdapter;
import app.launcher.ui.ShortcutView;
import launcher.AppInfo;

/**
 * Click listeners. 0: the folder-name dialog's Done button: a non-empty name is sent as the
 * fragment result "new_folder_name" and the dialog closes; an empty name keeps it open. 1: an app
 * inside an open folder: the app is launched and the folder closes.
 */
public final class AppClickListener implements View.OnClickListener {
    public final Object target;
    public final int index;
    public final Object arg;

    public AppClickListener(Object target, int index, Object arg) {
        this.target = target;
        this.index = index;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                NewAppFolderDialogFragment fragment = (NewAppFolderDialogFragment) target;
                AlertDialog dialog = (AlertDialog) arg;
                EditText editText = dialog.findViewById(R.id.folder_name_edit_text);
                // A missing edit text gives null, which TextUtils.isEmpty treats as empty, and
                // trim makes a name of only spaces empty too, so in both cases the dialog stays
                // open.
                String name = editText == null ? null : editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) return;
                Bundle result = new Bundle();
                result.putString("new_folder_name", name);
                // The result is set on the parent fragment manager under REQUEST_KEY before the
                // dialog is dismissed.
                fragment.getParentFragmentManager().setFragmentResult(NewAppFolderDialogFragment.REQUEST_KEY, result);
                dialog.dismiss();
                return;
            }
            case 1: {
                // The folder dialog is read from the adapter at click time, not when the listener
                // was made.
                FolderDialog folderDialog = ((FolderPageAdapter) target).folderDialog;
                ShortcutView shortcutView = (ShortcutView) arg;
                AppInfo app = shortcutView.getLauncherApp();
                // Without callbacks or without an app on the view, no launch happens, but the
                // folder still closes.
                if (folderDialog.callbacks != null && app != null) {
                    ((ActivityLauncher) folderDialog.callbacks).onItemClick(shortcutView, app);
                }
                folderDialog.dismiss();
                return;
            }
        }
    }
}
