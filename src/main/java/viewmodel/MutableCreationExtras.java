/*
 * CreationExtras whose entries start as those of another instance. The int constructor ignores its
 * argument and starts from Empty.INSTANCE.
 */
package viewmodel;

public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras(int i) {
        this(Empty.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        this.extras.putAll(initialExtras.extras);
    }
}
