/*
 * Builds RecordsViewModel by calling its package-private constructor when that exact class is
 * requested; any other class yields null.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class RecordsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == RecordsViewModel.class) {
            return (T)new RecordsViewModel();
        } else {
            return null;
        }
    }
}
