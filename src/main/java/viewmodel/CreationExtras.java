package viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keyed values handed to a view model factory when it creates a view model.
 */
public abstract class CreationExtras {
    public final Map extras = new LinkedHashMap();

    /** Extras holding nothing. */
    public static final class Empty extends CreationExtras {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
