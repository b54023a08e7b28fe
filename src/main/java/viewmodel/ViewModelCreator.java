package viewmodel;

import androidx.lifecycle.j0_2;

/**
 * Creates view models: a(cls) without extras, b(cls, extras) with them.
 */
public interface ViewModelCreator {
    j0_2 a(Class cls);

    j0_2 b(Class cls, MutableCreationExtras extras);
}
