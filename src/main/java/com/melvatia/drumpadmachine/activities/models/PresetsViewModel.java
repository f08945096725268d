/*
 * Publishes the preset list for one category key through the presets LiveData. The constructor
 * subscribes to the preset stream. On each emission, postPresets posts the emitted list as is when
 * the key is null or empty. Otherwise it replaces that list with the SDK initializer's lookup for
 * the key, so the stream acts only as a trigger. onCleared disposes the subscription.
 */
package com.melvatia.drumpadmachine.activities.models;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class PresetsViewModel extends ViewModel {
    private CompositeDisposable disposables = new CompositeDisposable();
    MutableLiveData<List<PresetInfoDTO>> presets = new MutableLiveData<>();

    public PresetsViewModel(String categoryKey) {
        disposables.add(DrumPadMachineApplication
                .getInstance()
                .getSdkInitializer()
                .observePresets()
                .subscribe(presetsInfo -> postPresets(categoryKey, presetsInfo)));
    }

    private void postPresets(String categoryKey, List<PresetInfoDTO> presetsInfo) throws Exception {
        if (!TextUtils.isEmpty(categoryKey)) {
            presetsInfo = DrumPadMachineApplication.getInstance()
                    .getSdkInitializer().getPresetsByCategory(categoryKey);
        }
        // A null list, from either the stream or the lookup, is posted as an empty list, so
        // observers receive a non-null value.
        if (presetsInfo == null) {
            presetsInfo = new ArrayList<>(0);
        }
        presets.postValue(presetsInfo);
    }

    @Override
    public void onCleared() {
        disposables.dispose();
    }

    public LiveData<List<PresetInfoDTO>> getPresets() {
        return presets;
    }
}
