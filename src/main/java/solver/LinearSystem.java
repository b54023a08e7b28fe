package solver;

/**
 * The system of rows being solved; rows are updated within it.
 */
public class LinearSystem {
}
