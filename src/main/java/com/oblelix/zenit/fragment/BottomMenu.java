/*
 * Base for the launcher's bottom-sheet menus. It drops a show request when any involved fragment
 * manager has saved state. On dismissal it lets the paged workspace intercept touches again and
 * releases the view the launcher activity holds pressed. Subclasses supply the content view.
 */
package com.oblelix.zenit.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.oblelix.zenit.ActivityLauncher;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BottomMenu extends BottomSheetDialogFragment {

	// the menu is only shown while neither fragment manager has saved its state
	@Override
	public final void show(FragmentManager fragmentManager, String tag) {
		// Committing the show transaction after state is saved would throw, so the request is
		// silently ignored instead.
		if (isStateSaved() || (getFragmentManager() == null ? false : getFragmentManager().isStateSaved()) ||
				fragmentManager.isStateSaved()) { return; }
		super.show(fragmentManager, tag);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// reset the launcher's touch state
		ActivityLauncher activity = getActivity() instanceof ActivityLauncher ?
				(ActivityLauncher) getActivity() : null;
		if (activity != null) {
			activity.pagedWorkspace.requestDisallowInterceptTouchEvent(false);
			if (activity.pressedView != null) {
				activity.pressedView.setStayPressed(false);
				activity.pressedView = null;
			}
		}
	}
}
