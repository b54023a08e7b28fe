package cursor;

/**
 * Loads content through its loader; reload() loads it again, for example after the source changed.
 */
public class ContentReloader {
    public final Runnable loader;

    public ContentReloader(Runnable loader) {
        this.loader = loader;
    }

    public void reload() {
        loader.run();
    }
}
