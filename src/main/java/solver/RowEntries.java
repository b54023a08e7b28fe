/*
 * Stores a row's sparse coefficients as two parallel lists that always have the same length, where
 * index i of each list belongs to the same entry. Lookups are linear scans by equals. No zero
 * coefficient is ever stored, because add never inserts one and drops an entry whose sum becomes
 * exactly 0.
 */
package solver;

import java.util.ArrayList;

/**
 * The variables of a row with their coefficients, in insertion order.
 */
public class RowEntries {
    public final ArrayList<Variable> variables = new ArrayList<>();
    public final ArrayList<Float> values = new ArrayList<>();

    public int count() {
        return variables.size();
    }

    public Variable variableAt(int index) {
        return variables.get(index);
    }

    public float valueAt(int index) {
        return values.get(index);
    }

    public float get(Variable variable) {
        int index = variables.indexOf(variable);
        return index < 0 ? 0.0f : values.get(index);
    }

    /** Adds value to the variable's coefficient; a coefficient that reaches 0 is dropped. */
    public void add(Variable variable, float value) {
        int index = variables.indexOf(variable);
        if (index < 0) {
            if (value != 0.0f) {
                variables.add(variable);
                values.add(value);
            }
            return;
        }
        // For example, 2.5 plus -2.5 sums to 0, so the variable leaves the row and count drops by
        // one; other entries keep their relative order.
        float sum = values.get(index) + value;
        if (sum == 0.0f) {
            remove(variable);
        } else {
            values.set(index, sum);
        }
    }

    public float remove(Variable variable) {
        int index = variables.indexOf(variable);
        if (index < 0) {
            // Returning 0 for an absent variable matches get, so callers treat absent and zero
            // alike.
            return 0.0f;
        }
        variables.remove(index);
        return values.remove(index);
    }
}
