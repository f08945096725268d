package com.lorrafen.billing.ui;

import android.app.Activity;

import java.io.Serializable;

/** The opening app's styling of a purchase screen's views; it travels in the screen's extras, hence Serializable. */
public interface PurchaseDecorator extends Serializable {
    void decorate(Activity activity, PurchaseDetailsViews views);
}
