/*
 * A Parcelable pair of a screen title and a PurchaseDecorator. writeToParcel writes the title and
 * then the decorator, and the parcel constructor reads them back in the same order, so the two
 * must change together.
 */
package com.lorrafen.billing.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseScreenConfig implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the private parcel
     * constructor.
     */
    public static final Parcelable.Creator<PurchaseScreenConfig> CREATOR = new Parcelable.Creator<PurchaseScreenConfig>() {
        @Override
        public PurchaseScreenConfig createFromParcel(Parcel source) {
            return new PurchaseScreenConfig(source);
        }

        @Override
        public PurchaseScreenConfig[] newArray(int size) {
            return new PurchaseScreenConfig[size];
        }
    };

    private String title;
    private PurchaseDecorator decorator;

    /**
     * Leaves both fields null; with no setters, this class fills them only in the parcel
     * constructor.
     */
    private PurchaseScreenConfig() {
    }

    private PurchaseScreenConfig(Parcel source) {
        title = source.readString();
        decorator = (PurchaseDecorator) source.readSerializable();
    }

    public String getTitle() {
        return title;
    }

    public PurchaseDecorator getDecorator() {
        return decorator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeSerializable uses Java serialization inside the parcel, so the decorator type must
        // be Serializable.
        dest.writeSerializable(decorator);
    }
}
