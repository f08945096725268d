/*
 * Supplies a new SubscriptionsViewModel, whose constructor is package-private, when exactly that
 * class is requested. Every other class yields null.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SubscriptionsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == SubscriptionsViewModel.class) {
            return (T) new SubscriptionsViewModel();
        }
        return null;
    }
}
