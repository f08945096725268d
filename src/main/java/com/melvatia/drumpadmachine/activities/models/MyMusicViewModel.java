/*
 * Loads music entries from MyMusicRepository on request and publishes only those whose preset the
 * preset repository reports as usable. loadMyMusic subscribes on the IO scheduler. Each emitted
 * list is filtered in filterMusic and posted to the myMusic LiveData, and errors go to
 * ErrorHandler. Every loadMyMusic call adds one more subscription to the CompositeDisposable, and
 * onCleared clears them all.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.storage.dto.MyMusicDTO;

import java.util.ArrayList;
import java.util.List;

import errors.ErrorHandler;
import mymusic.MyMusicRepository;
import presets.PresetRepository;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MyMusicViewModel extends ViewModel {
    MyMusicRepository repository = new MyMusicRepository();
    MutableLiveData<List<MyMusicDTO>> myMusic = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<List<MyMusicDTO>> getMyMusic() {
        return myMusic;
    }

    public void loadMyMusic() {
        final PresetRepository presetRepository = DrumPadMachineApplication.getInstance().getSdkInitializer();
        disposables.add(repository.loadMyMusic()
                .subscribeOn(Schedulers.io())
                .subscribe(myMusic -> filterMusic(presetRepository, myMusic), ErrorHandler::handleError));
    }

    /**
     * Keeps an entry when its id is an available or free preset, or equals the current preset id.
     * For example, with current preset 7, entry 7 is kept even if preset 7 is neither available
     * nor free.
     */
    private void filterMusic(PresetRepository presetRepository, List<MyMusicDTO> myMusic) throws Exception {
        List<MyMusicDTO> list = new ArrayList<>(myMusic.size());
        for (MyMusicDTO mm : myMusic) {
            int id = mm.getId();
            if (presetRepository.isPresetAvailable(id) || presetRepository.isPresetFree(id) || presetRepository.isPresetAvailable(id)
                    || presetRepository.getCurrentPresetId() == id) {
                list.add(mm);
            }
        }
        this.myMusic.postValue(list);
    }

    @Override
    public void onCleared() {
        disposables.clear();
    }

}
