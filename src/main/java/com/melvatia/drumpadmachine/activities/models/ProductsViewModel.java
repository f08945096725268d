/*
 * Exposes product details from the application's session manager as LiveData. The constructor
 * subscribes to queryProductDetails, and each emitted list is copied and posted. Whichever of
 * postProducts, getProducts or refreshProducts runs first creates the products LiveData. They are
 * synchronized so that only one instance is ever made. getProducts asks the session manager to
 * refresh only when it creates that instance, while refreshProducts asks on every call.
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

public class ProductsViewModel extends ViewModel {
    private CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData<List<ProductDetails>> products;

    ProductsViewModel() {
        disposables.add(DrumPadMachineApplication.getInstance()
                .getSessionManager()
                .queryProductDetails()
                .subscribe(this::postProducts));
    }

    private synchronized void postProducts(List<ProductDetails> productsInfo) {
        if (products == null) {
            products = new MutableLiveData<>();
        }
        // The emitted list is copied into a new ArrayList, so the posted value does not share the
        // source list.
        List<ProductDetails> list = new ArrayList<>(productsInfo);
        products.postValue(list);
    }

    private void refreshBilling() {
        DrumPadMachineApplication.getInstance()
                .getSessionManager()
                .refresh();
    }

    @Override
    public void onCleared() {
        disposables.dispose();
    }

    public synchronized LiveData<List<ProductDetails>> getProducts() {
        if (products == null) {
            products = new MutableLiveData<>();
            refreshBilling();
        }
        return products;
    }

    public synchronized void refreshProducts() {
        if (products == null) {
            products = new MutableLiveData<>();
        }
        refreshBilling();
    }
}
