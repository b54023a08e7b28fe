package solver;

/**
 * Points at one variable (d) of a goal row (f) while the row examines it.
 */
public final class GoalVariableAccessor {
    public final Object e;
    public final Object f;
    public Object d;

    public GoalVariableAccessor(Object owner, Object row) {
        this.e = owner;
        this.f = row;
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder("[ ");
        if (d != null) {
            for (float strength : ((Variable) d).strengths) {
                text.append(strength).append(' ');
            }
        }
        return text.append("] ").append(d).toString();
    }
}
