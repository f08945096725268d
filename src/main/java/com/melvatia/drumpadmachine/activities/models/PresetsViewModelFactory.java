/*
 * Creates PresetsViewModel with the category key given to the constructor and stored as query. A
 * null or empty key makes the ViewModel post the unfiltered preset stream. Any other requested
 * class yields null.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PresetsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final String query;

    public PresetsViewModelFactory(String categoryKey) {
        this.query = categoryKey;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == PresetsViewModel.class) {
            return (T)new PresetsViewModel(query);
        } else {
            return null;
        }
    }
}
