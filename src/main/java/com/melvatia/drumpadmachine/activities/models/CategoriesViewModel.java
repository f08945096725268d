/*
 * Keeps the category list for a screen. The constructor subscribes at once to the category stream
 * of the application's SDK initializer, and runs the upstream on the computation scheduler. Each
 * emission is posted into a LiveData that observers read through getCategories. onCleared disposes
 * the subscription, and updates stop from then on.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;

import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CategoriesViewModel extends ViewModel {
    private CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData<List<CategoryInfoDTO>> categories = new MutableLiveData<>();

    CategoriesViewModel() {
        disposables.add(DrumPadMachineApplication
                .getInstance()
                .getSdkInitializer()
                .observeCategories()
                .subscribeOn(Schedulers.computation())
                .subscribe(this::postCategories));
    }

    /**
     * postValue is used because emissions arrive off the main thread. A null list is dropped,
     * which leaves the last posted value in place.
     */
    private void postCategories(List<CategoryInfoDTO> categories) throws Exception {
        if (categories != null) {
            this.categories.postValue(categories);
        }
    }

    @Override
    public void onCleared() {
        disposables.dispose();
    }

    public LiveData<List<CategoryInfoDTO>> getCategories() {
        return categories;
    }
}
