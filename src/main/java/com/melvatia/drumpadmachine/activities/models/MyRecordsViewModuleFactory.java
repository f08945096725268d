/*
 * Gives ViewModelProvider a new MyRecordsViewModel when exactly that class is requested. Any other
 * class, including a subclass, gets null because the check compares identity.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MyRecordsViewModuleFactory extends ViewModelProvider.NewInstanceFactory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass == MyRecordsViewModel.class) {
            return (T) new MyRecordsViewModel();
        }
        return null;
    }
}
