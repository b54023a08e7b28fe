package viewmodel;

import androidx.activity.t_2;

import initializer.ViewModelInitializer;

public final class InitializerEntry {

    public final ViewModelInitializer initializer;

    public final Class viewModelClass;

    /**
     * Every entry shares the initializer t_2.g; only the class differs.
     */
    public InitializerEntry(Class clazz) {
        ViewModelInitializer initializer = t_2.g;
        this.viewModelClass = clazz;
        this.initializer = initializer;
    }
}
