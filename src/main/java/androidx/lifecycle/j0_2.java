package androidx.lifecycle;

/**
 * A plain view model, kept across configuration changes by its store.
 */
public class j0_2 extends ViewModel {
}
