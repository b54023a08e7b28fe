/*
 * Converts between Priority constants and integer codes in both directions. A static initializer
 * fills two tables once: a HashMap from Priority to code, and a SparseArray built from that map
 * for the reverse lookup. fromValue throws IllegalArgumentException for a code with no entry.
 * toValue throws IllegalStateException for a Priority with no code.
 */
package app.priority;

import android.util.SparseArray;

import app.transport.Priority;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        valueByPriority = new HashMap();
        priorityByValue = new SparseArray();
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // The reverse table is built from the forward map, so a new code only has to be added once
        // above.
        for (Priority priority : (Set<Priority>) valueByPriority.keySet()) {
            priorityByValue.append(((Integer) valueByPriority.get(priority)).intValue(), priority);
        }
    }

    public static Priority fromValue(int value) {
        Priority priority = (Priority) priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException("Unknown Priority for value " + value);
    }

    public static int toValue(Priority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return num.intValue();
    }
}
