package cache;

/**
 * Shared state of one solver run, handed to every row it builds.
 */
public class SolverCache {
}
