package solver;

import java.util.ArrayList;

/**
 * A solver variable: its id orders variables, strengths holds its nine goal strengths, and it
 * knows the rows it appears in.
 */
public class Variable {
    public int id;
    public final float[] strengths = new float[9];
    public boolean inGoal;
    public final ArrayList<Row> rows = new ArrayList<>();

    public Variable(int id) {
        this.id = id;
    }

    public void addRow(Row row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    @Override
    public String toString() {
        return "v" + id;
    }
}
