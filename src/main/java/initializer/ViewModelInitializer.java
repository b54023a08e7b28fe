package initializer;

import viewmodel.MutableCreationExtras;

/**
 * Creates a view model from the creation extras it is given.
 */
public interface ViewModelInitializer {
    Object create(MutableCreationExtras extras);
}
