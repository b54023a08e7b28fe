package androidx.lifecycle;

import viewmodel.MutableCreationExtras;

/**
 * Creates view models: a(cls) without extras, b(cls, extras) with them.
 */
public interface k0_2 {
    j0_2 a(Class cls);

    j0_2 b(Class cls, MutableCreationExtras extras);
}
