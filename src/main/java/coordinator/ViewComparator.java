/*
 * One Comparator for several element types, picked by mode. Modes 0 and 4 sort views by elevation,
 * highest first. Mode 1 treats every SearchItem pair as equal. Mode 2 orders LayoutItems by a
 * chain of tie-breakers. Mode 3 puts manifest-declared shortcuts first, then sorts by rank. Any
 * other mode sorts Constructors so that those with more parameters come first. Elements must be of
 * the type their mode casts to.
 */
package coordinator;

import android.content.pm.ShortcutInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import catalog.LayoutItem;
import catalog.SearchItem;

import compat.ElevationCompat;

import java.lang.reflect.Constructor;
import java.util.Comparator;

public final class ViewComparator implements Comparator {

    public final int mode;

    public ViewComparator(int mode) {
        this.mode = mode;
    }

    /**
     * In mode 0, higher elevation sorts first: elevation 8 against 2 gives -1. In any other mode,
     * views sort by ascending top edge, found by subtracting one top from the other.
     */
    public final int compareViews(View view1, View view2) {
        switch (mode) {
            case 0:
                float v1 = ElevationCompat.getElevation(view1);
                float v2 = ElevationCompat.getElevation(view2);
                if (v1 > v2) {
                    return -1;
                }
                if (v1 < v2) {
                    return 1;
                }
                return 0;
            default:
                return view1.getTop() - view2.getTop();
        }
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (mode) {
            case 0:
                return compareViews((View) first, (View) second);
            case 1:
                SearchItem item1 = (SearchItem) first;
                SearchItem item2 = (SearchItem) second;
                // These calls throw NullPointerException on a null item. Otherwise every pair
                // compares as 0.
                item1.getClass();
                item2.getClass();
                return 0;
            case 2:
                LayoutItem info1 = (LayoutItem) first;
                LayoutItem info2 = (LayoutItem) second;
                RecyclerView recyclerView1 = info1.recyclerView;
                // Items that have a recyclerView come first. After that, flagged items come first.
                // Then a higher rank comes first: rank 5 against rank 3 gives 3 - 5 = -2, so 5
                // sorts earlier. Last, a lower order comes first.
                if ((recyclerView1 == null) != (info2.recyclerView == null)) {
                    if (recyclerView1 != null) {
                        return -1;
                    }
                    return 1;
                } else if (info1.flagged != info2.flagged) {
                    if (info1.flagged) {
                        return -1;
                    }
                    return 1;
                } else {
                    int rankDiff = info2.rank - info1.rank;
                    if (rankDiff != 0) {
                        return rankDiff;
                    }
                    int orderDiff = info1.order - info2.order;
                    if (orderDiff != 0) {
                        return orderDiff;
                    }
                    return 0;
                }
            case 3:
                ShortcutInfo shortcut1 = (ShortcutInfo) first;
                ShortcutInfo shortcut2 = (ShortcutInfo) second;
                // If only shortcut1 is declared in the manifest, the result is -1. If only
                // shortcut2 is, the result is 1. If both or neither are, rank decides in ascending
                // order, so rank 0 sorts before rank 2.
                if (!shortcut1.isDeclaredInManifest() || shortcut2.isDeclaredInManifest()) {
                    if (shortcut1.isDeclaredInManifest() || !shortcut2.isDeclaredInManifest()) {
                        return Integer.compare(shortcut1.getRank(), shortcut2.getRank());
                    }
                    return 1;
                }
                return -1;
            case 4:
                return compareViews((View) first, (View) second);
            default:
                // Constructors with more parameters come first
                Integer secondCount = ((Constructor) second).getParameterTypes().length;
                Integer firstCount = ((Constructor) first).getParameterTypes().length;
                if (secondCount == firstCount) {
                    return 0;
                }
                if (secondCount == null) {
                    return -1;
                }
                if (firstCount == null) {
                    return 1;
                }
                // For example, first with 1 parameter and second with 3: 3.compareTo(1) is
                // positive, so first sorts after second.
                return secondCount.compareTo(firstCount);
        }
    }
}
