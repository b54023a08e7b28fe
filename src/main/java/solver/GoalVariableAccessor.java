package solver;

/**
 * Points at one variable of a goal row while the row examines it.
 */
public final class GoalVariableAccessor {
    public final Object owner;
    public final PriorityGoalRow row;
    public Variable variable;

    public GoalVariableAccessor(Object owner, PriorityGoalRow row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder("[ ");
        if (variable != null) {
            for (float strength : variable.strengths) {
                text.append(strength).append(' ');
            }
        }
        return text.append("] ").append(variable).toString();
    }
}
