package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Creates view models, without creation extras or with them.
 */
public interface ViewModelCreator {
    ViewModel create(Class cls);

    ViewModel create(Class cls, MutableCreationExtras extras);
}
