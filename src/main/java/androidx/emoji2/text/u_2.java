package androidx.emoji2.text;

/**
 * Loads content through its loader; c() loads it again, for example after the source changed.
 */
public class u_2 {
    public final Runnable loader;

    public u_2(Runnable loader) {
        this.loader = loader;
    }

    public void c() {
        loader.run();
    }
}
