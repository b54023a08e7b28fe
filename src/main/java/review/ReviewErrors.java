/*
 * Maps the two negative review error codes to a message and to a constant name. Both HashMaps use
 * the same Integer keys and are filled once when the class loads.
 */
package review;

import java.util.HashMap;

public abstract class ReviewErrors {

    public static final HashMap messages = new HashMap();

    public static final HashMap codeNames = new HashMap();

    static {
        Integer num = -1;
        messages.put(num, "The Play Store app is either not installed or not the official version.");
        Integer num2 = -2;
        messages.put(num2, "Call first requestReviewFlow to get the ReviewInfo.");
        codeNames.put(num, "PLAY_STORE_NOT_FOUND");
        codeNames.put(num2, "INVALID_REQUEST");
    }
}
