package l1;

import org.json.JSONObject;

/**
 * Stand-in for the Play Billing client's ProductDetails: there is no Play Store here, so no query
 * ever yields one. b is the product's JSON, c its id, d its type, f the details token, g the
 * serialized doc id; a() the one-time purchase offer (null when there is none).
 */
public final class h_2 {
    public JSONObject b = new JSONObject();
    public String c = "";
    public String d = "";
    public Offer e;
    public String f = "";
    public String g = "";

    public final Offer a() {
        return e;
    }

    /** The one-time purchase offer; a is its offer token. */
    public static final class Offer {
        public String a;
    }

    @Override
    public final String toString() {
        return "ProductDetails{jsonString='" + b + "'}";
    }
}
