package solver;

import cache.SolverCache;

import java.util.Arrays;

/**
 * Goal row holding variables in variables[0..size). Each variable carries nine strengths, compared
 * from index 8 down to 0, so index 8 decides first.
 */
public final class PriorityGoalRow extends Row {
  /** Variables currently in this goal row */
  public Variable[] variables = new Variable[128];

  /** Number of variables currently in this row */
  public int size = 0;

  /** Scratch array used for sorting */
  public Variable[] sortScratch = new Variable[128];
  /** Holds the variable currently being examined */
  public final GoalVariableAccessor accessor;

  /**
   * Creates a new goal row using the given cache.
   */
  public PriorityGoalRow(SolverCache cache) {
    super(cache);
    accessor = new GoalVariableAccessor(this, this);
  }

  /**
   * Finds the optimal entering column or null if none was found.
   */
  @Override
  public final Variable pickEntering(boolean[] ignored) {
    // Stays -1 until a candidate qualifies; an empty row or all-ignored variables return null.
    int bestIndex = -1;
    check:
    for (int i=0;i < size; i++) {
      Variable var = variables[i];
      if (ignored[var.id]) {
        // this var is ignored
        continue;
      }

      accessor.variable = var;

      // The first candidate needs its first nonzero strength, scanning from index 8, to be
      // negative. All-zero variables never qualify.
      if (bestIndex == -1) {
        boolean negative = false;
        for (int version = 8; version>=0; version--) {
          if (accessor.variable.strengths[version] > 0.0f) {
            continue check; // first non-zero strength is positive: skip this variable
          }
          if (accessor.variable.strengths[version] < 0.0f) {
            negative = true;
            break;
          }
        }
        if (negative) {
          bestIndex = i;
        }
        continue;
      }

      Variable current = variables[bestIndex];
      boolean better = false;
      // The first differing strength decides and the lower one wins. Equal vectors keep the
      // earlier variable.
      for (int version = 8; version>=0; version--) {
        float best = current.strengths[version];
        float candidate = accessor.variable.strengths[version];
        if (candidate == best) {
          continue;
        }
        if (candidate < best) {
          better = true;
        }
        break;
      }
      if (better) {
        bestIndex = i;
      }
    }

    return bestIndex ==-1? null: variables[bestIndex];
  }

  @Override
  public final boolean isEmpty() {
    return size == 0;
  }

  /**
   * Merges the given row's entries into this goal, then removes the row's variable.
   */
  @Override
  public final void updateFromRow(LinearSystem system, Row term, boolean flag) {
    // A row without a variable contributes nothing and is left in place.
    Variable var = term.variable;
    if (var == null) {
      return;
    }
    RowEntries termEntries = term.entries;
    int count = termEntries.count();
    for (int i= 0; i < count; i++) {
      Variable clientVar = termEntries.variableAt(i);
      float clientVarValue = termEntries.valueAt(i);
      accessor.variable = clientVar;
      // Existing goal variables accumulate. Results within 0.0001 of zero snap to 0 so rounding
      // noise cannot keep a variable alive.
      if (accessor.variable.inGoal) {
        boolean allZero = true;
        for (int j = 0; j < 9; j++) {
          float current = accessor.variable.strengths[j];
          float source = var.strengths[j];
          accessor.variable.strengths[j] = current + clientVarValue * source;
          if (Math.abs(accessor.variable.strengths[j]) < 0.0001f) accessor.variable.strengths[j] = 0;
          else allZero = false;
        }
        // All nine strengths cancelled, so the variable leaves the goal.
        if (allZero) {
          accessor.row.removeVariable(accessor.variable);
        }
      } else {
        // New variables get their strengths overwritten, not added, with the same snap:
        // coefficient 0.00005 times strength 1 becomes 0.
        for (int j = 0; j < 9; j++) {
          float source = var.strengths[j];
          if (source != 0) {
            float scaled = clientVarValue * source;
            if (Math.abs(scaled) < 0.0001f) scaled = 0;
            accessor.variable.strengths[j] = scaled;
          } else {
            accessor.variable.strengths[j] = 0;
          }
        }
        insertSorted(clientVar);
      }
      // Added once per entry: coefficients 2 and 3 with a row constant of 5 add 25.
      constantValue += clientVarValue * term.constantValue;
    }
    // The substituted row's own variable goes last, after all of its entries are merged.
    removeVariable(var);
  }

  /**
   * Add a new variable to the row and sort it in place
   * @param v the variable to add
   */
  public final void insertSorted(Variable v) {
    // Capacity doubles when full, for example 128 to 256.
    if (size + 1 > variables.length) {
      variables = Arrays.copyOf(variables, variables.length * 2);
      sortScratch = Arrays.copyOf(variables, variables.length * 2);
    }
    variables[size] = v;
    size++;
      /*
        If we the new var has a lower index than the last
        one the the variable array is not sorted, so just sort everything
      */
    if (size > 1 && variables[size - 1].id > v.id) {
      for (int i = 0; i< size; i++) {
        sortScratch[i] = variables[i];
      }
      Arrays.sort(sortScratch, 0, size, new VariableComparator(0, this));
      for (int i = 0; i< size; i++) {
        variables[i] = sortScratch[i];
      }
    }
    // Marks membership so later merges add into this variable instead of overwriting it.
    v.inGoal = true;
    v.addRow(this);
  }

  /**
   * Removes a variable from the row
   * @param variable to remove
   */
  public final void removeVariable(Variable variable) {
    // Later entries shift left to keep their order. A variable that is not present is ignored and
    // its flag is left unchanged.
    for (int i=0; i<size; i++) {
      if (variables[i] == variable) {
        for (int j=i; j<size - 1; j++) {
          variables[j] = variables[j +1];
        }
        size--;
        variable.inGoal = false;
        return;
      }
    }
  }

  @Override
  public final String toString() {
    String retstr = " goal -> (" + this.constantValue + ") : ";
    for (int i=0;i < size; i++) {
      Variable var = variables[i];
      accessor.variable = var;
      retstr += accessor + " ";
    }
    return retstr;
  }


}
