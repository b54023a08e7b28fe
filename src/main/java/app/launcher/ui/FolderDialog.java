/*
 * Shows a folder's apps as a popup grid placed over the folder's icon. The constructor keeps the
 * launcher, the anchor view, the folder, the callbacks and a resolved text color. onCreate
 * inflates the card, fills in the title and a grid backed by FolderPageAdapter, then measures the
 * card. It then sets the dialog window's position and size so the card stays inside the workspace
 * area described by the launcher's WorkspaceMetrics. The adapter and its listeners read this
 * dialog's public fields, so those fields must be set before onCreate runs.
 */
package app.launcher.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;
import com.google.android.material.card.MaterialCardView;

import helper.ViewLookups;
import app.workspace.WorkspaceMetrics;
import launcher.FolderInfo;
import util.Utilities;

import java.util.Objects;

public final class FolderDialog extends Dialog {
    public final ActivityLauncher launcher;
    public final View anchor;
    public final FolderInfo folder;
    public final FolderCallbacks callbacks;
    public final int textColor;

    public FolderDialog(Context context, View anchor, FolderInfo folder, FolderCallbacks folderCallbacks) {
        super(context, R.style.ThemeOverlay_Material3_Dialog);
        // The context is cast to ActivityLauncher, so the dialog can only be built from that
        // activity; any other context throws ClassCastException.
        this.launcher = (ActivityLauncher) context;
        this.anchor = anchor;
        this.folder = folder;
        // Falls back to black when the theme attribute can't be resolved; the adapter passes this
        // color on to every shortcut label in the grid.
        this.textColor = ViewLookups.resolveColor(context, android.R.attr.textColorPrimary, Color.BLACK);
        this.callbacks = folderCallbacks;
    }

    @Override  // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        Window window = this.getWindow();
        Objects.requireNonNull(window);
        // The decor view is passed only to supply layout params; attachToRoot is false because
        // setContentView adds the card later.
        View root = inflater.inflate(R.layout.popup_open_folder, (ViewGroup) window.getDecorView(), false);

        // Tracks which lookup failed, so the exception at the end names the view that is actually
        // missing.
        int missingId = R.id.content;
        RecyclerView content = (RecyclerView) ViewLookups.findView(root, R.id.content);
        if (content != null) {
            missingId = R.id.folder_name_text;
            TextView folderName = (TextView) ViewLookups.findView(root, R.id.folder_name_text);
            if (folderName != null) {
                MaterialCardView card = (MaterialCardView) root;
                FolderInfo folderInfo = this.folder;
                folderName.setText(folderInfo.title);

                // Caps the grid at three columns: a folder with two apps gets two columns, and a
                // folder with five apps gets three columns over two rows.
                int columns = Math.min(folderInfo.contents.size(), 3);
                GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), columns);
                content.setLayoutManager(layoutManager);
                content.setAdapter(new FolderPageAdapter(this));
                WorkspaceMetrics metrics = this.launcher.gridSettings;
                Window dialogWindow = this.getWindow();
                Objects.requireNonNull(dialogWindow);
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                // Measures with unspecified specs, so the card reports its natural size before it
                // is shrunk to fit.
                card.measure(0, 0);
                int width = card.getMeasuredWidth();
                int height = card.getMeasuredHeight();
                Rect insets = metrics.contentPadding;
                // The usable area is the workspace size minus both gaps and both insets; e.g.
                // overrideWidth 1080, gapLeft and gapRight 40 each and no insets give 1000.
                int availableWidth = metrics.overrideWidth - metrics.gapRight - metrics.gapLeft - insets.left - insets.right;
                int availableHeight = metrics.overrideHeight - metrics.gapBottom - metrics.gapTop - insets.top - insets.bottom;
                int[] location = new int[2];
                View anchorView = this.anchor;
                anchorView.getLocationInWindow(location);
                // Center the folder over its icon before clamping it to the workspace
                int x = (anchorView.getWidth() - width) / 2 + location[0] - insets.left;
                // Example: a 200 px icon at window x 100 with a 600 px card and no inset gives x =
                // (200 - 600) / 2 + 100 = -100, which the clamp below pulls up to gapLeft.
                int y = (anchorView.getHeight() - height) / 2 + location[1] - insets.top;
                if (width > availableWidth) {
                    width = availableWidth;
                }

                if (height > availableHeight) {
                    height = availableHeight;
                }

                // Keeps the card between gapLeft and gapLeft + availableWidth - width. Top uses
                // gapTop and the height in the same way.
                int left = Utilities.clamp(x, metrics.gapLeft, availableWidth + metrics.gapLeft - width);
                // Example: gapTop 40, availableHeight 1800 and height 600 let top range from 40 to
                // 1240.
                int top = Utilities.clamp(y, metrics.gapTop, availableHeight + metrics.gapTop - height);
                // Removes the window's default background, so only the card draws over the dimmed
                // screen.
                dialogWindow.setBackgroundDrawable(null);
                attributes.dimAmount = 0.2F;
                // TOP|LEFT gravity makes x and y offsets from the window's top-left corner rather
                // than from its center.
                attributes.gravity = Gravity.TOP | Gravity.LEFT;
                attributes.x = left;
                attributes.y = top;
                attributes.width = width;
                attributes.height = height;
                dialogWindow.setAttributes(attributes);
                this.setContentView(card);
                return;
            }
        }

        // Reached only when one of the lookups returned null; the message names that view's
        // resource.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

}
