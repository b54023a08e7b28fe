package l1;

import java.util.ArrayList;

/** Stand-in for the Play Billing client's ProductDetailsResponseListener: there is no Play Store here. */
public interface j_2 {
    /** onProductDetailsResponse. */
    void e(f_2 result, ArrayList productDetails);
}
