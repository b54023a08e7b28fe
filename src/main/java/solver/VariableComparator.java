package solver;

import java.util.Comparator;

/**
 * Orders variables by id, lowest first. kind and owner are kept for the caller.
 */
public final class VariableComparator implements Comparator {
    public final int kind;
    public final Object owner;

    public VariableComparator(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((Variable) first).id - ((Variable) second).id;
    }
}
