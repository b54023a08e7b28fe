package app.workspace;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.oblelix.zenit.ActivityIntro;
import com.oblelix.zenit.R;

import androidx.navigation.NavDestination;
import androidx.navigation.NavController;

public final class IntroNavigator implements NavController.OnDestinationChangedListener {
    public final ImageButton backButton;
    public final ActivityIntro activity;

    public IntroNavigator(ActivityIntro activity, ImageButton backButton) {
        this.activity = activity;
        this.backButton = backButton;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        updateButton(destination);
    }

    /**
     * Each intro page sets the navigation action the FAB follows next and its icon. The last page
     * stores step 0 and shows the done icon. The back button is hidden only on the welcome page,
     * and unknown ids change nothing.
     */
    public final void updateButton(NavDestination destination) {
        int fabIcon;
        int step;
        switch (destination.getId()) {
            case R.id.intro_fragment_appdrawer:
                step = R.id.nav_appdrawer_to_scrollbar;
                fabIcon = R.drawable.ic_fab_next;
                this.activity.introStep = step;
                this.activity.fabButton.setImageResource(fabIcon);
                this.backButton.setVisibility(View.VISIBLE);
                return;
            case R.id.intro_fragment_misc:
                step = 0;
                fabIcon = R.drawable.ic_fab_done;
                this.activity.introStep = step;
                this.activity.fabButton.setImageResource(fabIcon);
                this.backButton.setVisibility(View.VISIBLE);
                return;
            case R.id.intro_fragment_scrollbar:
                step = R.id.nav_scrollbar_to_misc;
                fabIcon = R.drawable.ic_fab_next;
                this.activity.introStep = step;
                this.activity.fabButton.setImageResource(fabIcon);
                this.backButton.setVisibility(View.VISIBLE);
                return;
            case R.id.intro_fragment_welcome:
                step = R.id.nav_welcome_to_appdrawer;
                fabIcon = R.drawable.ic_fab_next;
                this.activity.introStep = step;
                this.activity.fabButton.setImageResource(fabIcon);
                // INVISIBLE keeps the back button's layout space, unlike GONE.
                this.backButton.setVisibility(View.INVISIBLE);
                return;
            default:
        }
    }
}
