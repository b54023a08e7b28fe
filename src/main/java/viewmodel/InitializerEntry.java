package viewmodel;

import initializer.ViewModelInitializer;

public final class InitializerEntry {

    public final ViewModelInitializer initializer;

    public final Class viewModelClass;

    /**
     * Every entry shares the initializer EmptyViewModelInitializer.g; only the class differs.
     */
    public InitializerEntry(Class clazz) {
        ViewModelInitializer initializer = EmptyViewModelInitializer.g;
        this.viewModelClass = clazz;
        this.initializer = initializer;
    }
}
