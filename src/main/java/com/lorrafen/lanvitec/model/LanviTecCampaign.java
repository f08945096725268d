/*
 * A Campaign variant carrying image URLs, close button placement and a toolbar title, filled from
 * JSON through the SerializedName keys and passed around as a Parcelable. The parent's parcel data
 * is written and read first, then this class's fields, in one fixed order shared by writeToParcel
 * and the parcel constructor. collectImageUrls gathers the non-empty image URLs, and getImageUrls
 * exposes them through the Campaign contract.
 */
package com.lorrafen.lanvitec.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LanviTecCampaign extends Campaign implements Parcelable {
    /**
     * Rebuilds instances through the protected parcel constructor.
     */
    public static final Creator<LanviTecCampaign> CREATOR = new Creator<LanviTecCampaign>() {
        @Override
        public LanviTecCampaign createFromParcel(Parcel in) {
            return new LanviTecCampaign(in);
        }

        @Override
        public LanviTecCampaign[] newArray(int size) {
            return new LanviTecCampaign[size];
        }
    };

    @SerializedName("img_url_portrait")
    private String portraitImageUrl;

    @SerializedName("img_url_landscape")
    private String landscapeImageUrl;

    @SerializedName("img_url_close")
    private String closeImageUrl;

    /**
     * JSON flags for where the close button sits; absent keys leave them false and closeMargin at
     * 0.
     */
    @SerializedName("close_btn_alignParentTop")
    private boolean closeAlignTop;

    @SerializedName("close_btn_alignParentEnd")
    private boolean closeAlignEnd;

    @SerializedName("close_btn_layout_margin")
    private int closeMargin;

    @SerializedName("toolbar_title")
    private String toolbarTitle;

    /**
     * A public no-argument constructor that Gson can use before it fills the annotated fields.
     */
    public LanviTecCampaign() {
    }

    protected LanviTecCampaign(Parcel in) {
        // Parent fields are read first, matching the super.writeToParcel call at the start of
        // writeToParcel.
        super(in);

        portraitImageUrl = in.readString();
        landscapeImageUrl = in.readString();
        closeImageUrl = in.readString();
        // Booleans are stored as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        closeAlignTop = in.readByte() != 0;
        closeAlignEnd = in.readByte() != 0;
        closeMargin = in.readInt();
        toolbarTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the classes are compared with getClass, a subclass instance never equals a
        // LanviTecCampaign, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LanviTecCampaign that = (LanviTecCampaign) o;

        return closeAlignTop == that.closeAlignTop &&
                closeAlignEnd == that.closeAlignEnd &&
                closeMargin == that.closeMargin &&
                ObjectsCompat.equals(portraitImageUrl, that.portraitImageUrl) &&
                ObjectsCompat.equals(landscapeImageUrl, that.landscapeImageUrl) &&
                ObjectsCompat.equals(closeImageUrl, that.closeImageUrl) &&
                ObjectsCompat.equals(toolbarTitle, that.toolbarTitle);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, plus super.hashCode to match the
        // super.equals check, so equal objects hash alike.
        return ObjectsCompat.hash(
                super.hashCode(),
                portraitImageUrl,
                landscapeImageUrl,
                closeImageUrl,
                closeAlignTop,
                closeAlignEnd,
                closeMargin,
                toolbarTitle);
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled no matter what the field values are.
        return true;
    }

    @Override
    public List<String> getImageUrls() {
        return collectImageUrls();
    }

    @Override
    public String toString() {
        // Prints only the inherited fields; the image URLs and close settings are left out.
        return "LanviTecCampaign{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", start=" + start +
                ", interval=" + interval +
                ", count=" + count +
                ", appPackageName='" + appPackageName + '\'' +
                '}';
    }

    /**
     * Returns a new list on each call, in landscape, portrait, close order, skipping null or empty
     * URLs. For example, with portrait "p.png", landscape empty and close "c.png", the result is
     * [p.png, c.png].
     */
    public ArrayList<String> collectImageUrls() {
        final ArrayList<String> imageUrls = new ArrayList<>();

        if (!TextUtils.isEmpty(landscapeImageUrl)) {
            imageUrls.add(landscapeImageUrl);
        }

        if (!TextUtils.isEmpty(portraitImageUrl)) {
            imageUrls.add(portraitImageUrl);
        }

        if (!TextUtils.isEmpty(closeImageUrl)) {
            imageUrls.add(closeImageUrl);
        }

        return imageUrls;
    }

    public String getPortraitUrl() {
        return portraitImageUrl;
    }

    public String getLandscapeUrl() {
        return landscapeImageUrl;
    }

    public String getCloseUrl() {
        return closeImageUrl;
    }

    public boolean isCloseAlignTop() {
        return closeAlignTop;
    }

    public boolean isCloseAlignEnd() {
        return closeAlignEnd;
    }

    public int getCloseMargin() {
        return closeMargin;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(portraitImageUrl);
        dest.writeString(landscapeImageUrl);
        dest.writeString(closeImageUrl);
        // Uses the same 1/0 byte encoding the parcel constructor decodes.
        dest.writeByte((byte) (closeAlignTop ? 1 : 0));
        dest.writeByte((byte) (closeAlignEnd ? 1 : 0));
        dest.writeInt(closeMargin);
        dest.writeString(toolbarTitle);
    }
}
