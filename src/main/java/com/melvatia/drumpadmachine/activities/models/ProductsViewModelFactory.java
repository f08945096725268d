/*
 * Builds ProductsViewModel by calling its package-private constructor when that exact class is
 * requested; any other class yields null.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ProductsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == ProductsViewModel.class) {
            return (T)new ProductsViewModel();
        } else {
            return null;
        }
    }
}
