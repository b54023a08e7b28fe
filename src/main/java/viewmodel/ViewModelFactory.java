/*
 * Factory that builds ViewModels from a list of class-to-initializer entries and requires creation
 * extras. create with extras runs the initializer of each entry whose class equals the requested
 * one. It returns the last result if that is a ViewModel, and otherwise throws
 * IllegalArgumentException.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import util.Equality;

public final class ViewModelFactory implements ViewModelCreator {

    public final InitializerEntry[] initializers;

    public ViewModelFactory(InitializerEntry... initializers) {
        this.initializers = initializers;
    }

    @Override
    public final ViewModel create(Class cls) {
        // This overload always throws, so callers must use the overload that takes extras.
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    @Override
    public final ViewModel create(Class cls, MutableCreationExtras extras) {
        ViewModel viewModel = null;
        // Every entry is checked, so the last matching entry wins. A match whose result is not a
        // ViewModel resets the result to null.
        for (InitializerEntry entry : initializers) {
            if (Equality.areEqual(entry.viewModelClass, cls)) {
                Object obj = entry.initializer.create(extras);
                viewModel = obj instanceof ViewModel ? (ViewModel) obj : null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        // Also thrown when a class matched but its initializer returned something that is not a
        // ViewModel.
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }
}
