package viewmodel;

import initializer.ViewModelInitializer;

public final class InitializerEntry {

    public final ViewModelInitializer initializer;

    public final Class viewModelClass;

    /**
     * Every entry shares the initializer EmptyViewModelInitializer.INSTANCE; only the class differs.
     */
    public InitializerEntry(Class clazz) {
        this.viewModelClass = clazz;
        this.initializer = EmptyViewModelInitializer.INSTANCE;
    }
}
