package viewmodel;

import androidx.lifecycle.j0_2;

import initializer.ViewModelInitializer;

/**
 * Shared view model initializer: g creates a fresh, empty view model.
 */
public final class EmptyViewModelInitializer implements ViewModelInitializer {

    public static final EmptyViewModelInitializer g = new EmptyViewModelInitializer();

    @Override
    public final Object create(MutableCreationExtras extras) {
        return new j0_2();
    }
}
