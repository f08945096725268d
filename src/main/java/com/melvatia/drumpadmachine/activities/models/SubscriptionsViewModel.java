/*
 * Exposes the session manager's product details as LiveData. The constructor subscribes to
 * queryProductDetails, and each emission is copied into a new list and posted. Whichever of
 * getSubscriptions, update or postData runs first creates the LiveData, under the object's lock.
 * Only the first getSubscriptions call and every update call ask the session manager to refresh.
 * dispose ends the subscription.
 */
package com.melvatia.drumpadmachine.activities.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class SubscriptionsViewModel extends ViewModel {
    private MutableLiveData<List<ProductDetails>> subscriptions;
    private CompositeDisposable listeners;


    SubscriptionsViewModel() {
        listeners = new CompositeDisposable();
        listeners.add(DrumPadMachineApplication.getInstance().getSessionManager().queryProductDetails().subscribe(this::postData));
    }

    private synchronized void postData(List<ProductDetails> details) {
        if (subscriptions == null) {
            subscriptions = new MutableLiveData<>();
        }
        // Because the list is copied, later changes to the emitted list never reach observers.
        ArrayList<ProductDetails> array = new ArrayList<>(details);
        subscriptions.postValue(array);
    }

    private void query() {
        DrumPadMachineApplication.getInstance().getSessionManager().refresh();
    }

    public void dispose() {
        listeners.dispose();
    }

    public synchronized LiveData<List<ProductDetails>> getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new MutableLiveData<>();
            query();
        }
        return subscriptions;
    }

    public synchronized void update() {
        if (subscriptions == null) {
            subscriptions = new MutableLiveData<>();
        }
        query();
    }
}
