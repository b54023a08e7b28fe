package solver;

import cache.SolverCache;

/**
 * One row of the system: variable = constantValue + sum of the entries.
 */
public class Row {
    public final SolverCache cache;
    public Variable variable;
    public float constantValue;
    public final RowEntries entries = new RowEntries();

    public Row(SolverCache cache) {
        this.cache = cache;
    }

    /** The entry with the most negative coefficient whose variable is not ignored, or null. */
    public Variable pickEntering(boolean[] ignored) {
        Variable best = null;
        float bestValue = 0.0f;
        for (int i = 0; i < entries.count(); i++) {
            Variable candidate = entries.variableAt(i);
            float value = entries.valueAt(i);
            if (value < bestValue && !ignored[candidate.id]) {
                best = candidate;
                bestValue = value;
            }
        }
        return best;
    }

    public boolean isEmpty() {
        return variable == null && constantValue == 0.0f && entries.count() == 0;
    }

    /** Replaces term's variable in this row by the rest of term. */
    public void updateFromRow(LinearSystem system, Row term, boolean flag) {
        float value = entries.remove(term.variable);
        if (value == 0.0f) {
            return;
        }
        constantValue += term.constantValue * value;
        for (int i = 0; i < term.entries.count(); i++) {
            entries.add(term.entries.variableAt(i), term.entries.valueAt(i) * value);
        }
    }
}
