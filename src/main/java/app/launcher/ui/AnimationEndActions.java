package app.launcher.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.oblelix.zenit.ActivityIntro;
import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.ScheduledActions;
import com.oblelix.zenit.drawer.LineScrollbar;
import com.oblelix.zenit.drawer.ScrollBar;
import com.oblelix.zenit.drawer.ThumbScrollbar;

/**
 * Animation-end actions picked by index, run on the object they were made for. Index 4 also runs as
 * a plain Runnable.
 */
public final class AnimationEndActions extends AnimatorListenerAdapter implements Runnable {
    public final int index;
    public final Object target;

    public AnimationEndActions(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (index) {
            case 3: {
                // The intro's closing reveal has shrunk to nothing: hide it and leave without a
                // window animation.
                ActivityIntro intro = (ActivityIntro) ((ScheduledActions) target).target;
                intro.rootLayout.setVisibility(View.INVISIBLE);
                intro.finish();
                intro.overridePendingTransition(0, 0);
                break;
            }
            case 4:
                run();
                break;
            case 5:
                ((ScrollBar) target).fadeAnimator = null;
                break;
            case 6:
                ((LineScrollbar) target).pageAnimator = null;
                break;
            case 7:
                ((ThumbScrollbar) target).pageAnimator = null;
                break;
            case 8:
                ((AppIconView) target).dotAnimator = null;
                break;
            case 9:
                ((ShortcutView) target).dotAnimator = null;
                break;
        }
    }

    @Override
    public final void run() {
        if (index == 4) {
            // Hides the launch reveal once it has done its work.
            View reveal = ((ActivityLauncher) target).launchRevealView;
            if (reveal != null) {
                reveal.setVisibility(View.INVISIBLE);
            }
        }
    }
}
