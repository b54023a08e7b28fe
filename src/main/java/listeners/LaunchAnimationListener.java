/*
 * Runs work when an animator ends, choosing the case by index; target, arg1 and arg2 are cast per
 * case, and an index without a case does nothing.
 */
package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;

/**
 * Animator listeners. 2: the launcher's circular reveal; when it ends the app is started with the
 * given options, and the reveal view is hidden again shortly after.
 */
public final class LaunchAnimationListener extends AnimatorListenerAdapter {
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final int index;

    public LaunchAnimationListener(Object target, Object arg1, Object arg2, int index) {
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (index) {
            case 2: {
                ActivityLauncher launcher = (ActivityLauncher) target;
                try {
                    // arg1 is the Intent and arg2 the options Bundle; starting here means the
                    // launch follows the finished reveal.
                    launcher.startActivity((Intent) arg1, (Bundle) arg2);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(launcher, R.string.app_not_found, Toast.LENGTH_SHORT).show();
                } catch (SecurityException ex) {
                    Toast.makeText(launcher, R.string.app_cant_launch, Toast.LENGTH_SHORT).show();
                }
                // The reveal view is read when the animation ends, and a null view skips the
                // hiding.
                final View reveal = launcher.launchRevealView;
                if (reveal != null) {
                    // Hidden 600 ms later, posted on the view itself, so it stays shown while the
                    // launch begins.
                    reveal.postDelayed(() -> reveal.setVisibility(View.INVISIBLE), 600);
                }
                return;
            }
        }
    }
}
