/*
 * Looks up the toolbar and details text once, in the constructor, so the activity must already
 * have set this screen's layout; an id it cannot find leaves that field null.
 */
package com.lorrafen.billing.ui;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorrafen.billing.R;

/** The views of the purchase details screen (activity_purchase_details). */
public class PurchaseDetailsViews {
    public final Toolbar toolbar;
    public final TextView detailsText;

    public PurchaseDetailsViews(Activity activity) {
        toolbar = activity.findViewById(R.id.toolbar);
        detailsText = activity.findViewById(R.id.detailsText);
    }
}
