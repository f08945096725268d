/*
 * Mirrors the preset manager's tag categories into LiveData. The constructor subscribes once,
 * observes on the main-thread scheduler from WorkSchedulers and posts every non-null list, so a
 * null emission keeps the previous value. dispose releases the subscription.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;

import java.util.List;

import uo.WorkSchedulers;

import wn.DisposableBag;

public class TagsViewModel extends ViewModel {
    private MutableLiveData<List<CategoryInfoDTO>> tags;
    private DisposableBag listeners;


    TagsViewModel() {
        listeners = new DisposableBag();
        // Created before the subscription, so an emission that arrives during subscribe already
        // finds it.
        tags = new MutableLiveData<>();
        listeners.add(DrumPadMachineApplication.getApplication()
                .getPresetManager()
                .getTags()
                .observeOn(WorkSchedulers.mainThread())
                .subscribe(categoryInfoDTOS -> {
                    if (categoryInfoDTOS != null) {
                        tags.postValue(categoryInfoDTOS);
                    }
                }));
    }

    public void dispose() {
        listeners.dispose();
    }

    public LiveData<List<CategoryInfoDTO>> getSubscriptions() {
        return tags;
    }
}
