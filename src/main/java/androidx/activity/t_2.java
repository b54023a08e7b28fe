package androidx.activity;

import androidx.lifecycle.j0_2;

import initializer.ViewModelInitializer;
import viewmodel.MutableCreationExtras;

/**
 * Shared view model initializer: g creates a fresh, empty view model.
 */
public final class t_2 implements ViewModelInitializer {

    public static final t_2 g = new t_2();

    @Override
    public final Object create(MutableCreationExtras extras) {
        return new j0_2();
    }
}
