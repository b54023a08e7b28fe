package sort;

import java.text.Collator;
import java.util.Comparator;

import launcher.WidgetGroup;

/** Orders widget groups by app label, the way the user's language sorts words. */
public final class WidgetGroupComparator implements Comparator<WidgetGroup> {
    public final Collator collator = Collator.getInstance();

    @Override
    public final int compare(WidgetGroup a, WidgetGroup b) {
        return collator.compare(a.label, b.label);
    }
}
