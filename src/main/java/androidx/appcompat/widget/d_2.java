package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.activity.e_2;

import com.oblelix.zenit.ActivityIntro;
import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.drawer.LineScrollbar;
import com.oblelix.zenit.drawer.ScrollBar;
import com.oblelix.zenit.drawer.ThumbScrollbar;

import app.launcher.ui.AppIconView;
import app.launcher.ui.ShortcutView;

/**
 * Animation-end actions picked by index, run on the object they were made for. Index 4 also runs as
 * a plain Runnable.
 */
public final class d_2 extends AnimatorListenerAdapter implements Runnable {
    public final int a;
    public final Object b;

    public d_2(int index, Object target) {
        this.a = index;
        this.b = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (a) {
            case 3: {
                // The intro's closing reveal has shrunk to nothing: hide it and leave without a
                // window animation.
                ActivityIntro intro = (ActivityIntro) ((e_2) b).d;
                intro.rootLayout.setVisibility(View.INVISIBLE);
                intro.finish();
                intro.overridePendingTransition(0, 0);
                break;
            }
            case 4:
                run();
                break;
            case 5:
                ((ScrollBar) b).fadeAnimator = null;
                break;
            case 6:
                ((LineScrollbar) b).pageAnimator = null;
                break;
            case 7:
                ((ThumbScrollbar) b).pageAnimator = null;
                break;
            case 8:
                ((AppIconView) b).dotAnimator = null;
                break;
            case 9:
                ((ShortcutView) b).dotAnimator = null;
                break;
        }
    }

    @Override
    public final void run() {
        if (a == 4) {
            // Hides the launch reveal once it has done its work.
            View reveal = ((ActivityLauncher) b).launchRevealView;
            if (reveal != null) {
                reveal.setVisibility(View.INVISIBLE);
            }
        }
    }
}
