package l1;

/**
 * Stand-in for the Play Billing client's BillingResult, merged with its Builder: there is no Play
 * Store here. b is the response code (0 OK, 1 user cancelled, 3 billing unavailable, -1 service
 * disconnected, -3 timeout, ...), c the debug message.
 */
public final class f_2 {
    public int b;
    public String c = "";

    /** newBuilder(). */
    public static f_2 b() {
        return new f_2();
    }

    /** build(): a copy, so later changes to the builder leave the result alone. */
    public final f_2 a() {
        f_2 result = new f_2();
        result.b = b;
        result.c = c;
        return result;
    }

    static f_2 of(int code, String message) {
        f_2 result = new f_2();
        result.b = code;
        result.c = message;
        return result;
    }

    @Override
    public final String toString() {
        return "Response Code: " + b + ", Debug Message: " + c;
    }
}
