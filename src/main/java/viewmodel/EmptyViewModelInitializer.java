package viewmodel;

import androidx.lifecycle.ViewModel;

import initializer.ViewModelInitializer;

/**
 * Shared view model initializer: INSTANCE creates a fresh, empty view model.
 */
public final class EmptyViewModelInitializer implements ViewModelInitializer {

    public static final EmptyViewModelInitializer INSTANCE = new EmptyViewModelInitializer();

    @Override
    public final Object create(MutableCreationExtras extras) {
        return new ViewModel() {
        };
    }
}
