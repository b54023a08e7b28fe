package sort;

import java.text.Collator;
import java.util.Comparator;

import launcher.IconSetModel;

/** Orders widget groups by app label, the way the user's language sorts words. */
public final class WidgetGroupComparator implements Comparator<IconSetModel> {
    public final Collator collator = Collator.getInstance();

    @Override
    public final int compare(IconSetModel a, IconSetModel b) {
        return collator.compare(a.label, b.label);
    }
}
