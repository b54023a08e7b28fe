package listeners;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.oblelix.zenit.R;
import com.oblelix.zenit.intro.IntroFragmentMisc;
import com.oblelix.zenit.notification.NotificationService;

import app.workspace.DialogClickHandler;

/**
 * Click listener of the intro's notification-dots chip (kind 0). Notification access is granted
 * in the system settings, not by the chip, so the chip is set back to the real state and a dialog
 * offers to open those settings.
 */
public final class ChipClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ChipClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) return;
        IntroFragmentMisc fragment = (IntroFragmentMisc) this.target;
        if (fragment.notificationDotsChip != null)
            fragment.notificationDotsChip.setChecked(NotificationService.instance != null);
        if (fragment.getContext() == null) return;
        new MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.dialog_title_notification_access)
                .setMessage(R.string.dialog_message_notification_access)
                .setPositiveButton(R.string.open_settings, new DialogClickHandler(1, fragment))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
