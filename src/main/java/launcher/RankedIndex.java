/*
 * An index paired with an optional weight, parsed from "index" or "index=weight". toString writes
 * the same "index=weight" form. Equality and hashing use only the index, so two entries with the
 * same index but different weights are equal.
 */
package launcher;

import android.text.TextUtils;

import java.util.Objects;

public final class RankedIndex {
    public final int index;
    public float weight;

    public RankedIndex(int index, float weight) {
        this.index = index;
        this.weight = weight;
    }

    public RankedIndex(int index) {
        // A weight of -1.0f marks that no weight was given.
        this(index, -1.0f);
    }

    public static RankedIndex parse(String value) {
        RankedIndex result = null;
        if (TextUtils.isEmpty(value)) {
            // Null or empty input returns null before any parsing.
            return null;
        }

        String trimmed = value.trim();
        try {
            if (!trimmed.contains("=")) {
                // For example, "12" becomes index 12 with weight -1.0.
                result = new RankedIndex(Integer.parseInt(trimmed));
            }
            else {
                String[] parts = trimmed.split("=");
                // "3=0.5" gives index 3 and weight 0.5. "3=" splits into one part and "3=0.5=1"
                // into three, so both return null.
                if (parts.length == 2) {
                    result = new RankedIndex(
                            Integer.parseInt(parts[0]),
                            Float.parseFloat(parts[1]));
                }
            }
        }
        catch (IllegalArgumentException ignored) {
            // NumberFormatException is an IllegalArgumentException, so input like "x=1" prints the
            // trace and returns null.
            ignored.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        RankedIndex that = (RankedIndex) object;
        return index == that.index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index);
    }

    @Override
    public String toString() {
        // Output such as "12=-1.0" parses back to the same index and weight.
        return index + "=" + weight;
    }
}
