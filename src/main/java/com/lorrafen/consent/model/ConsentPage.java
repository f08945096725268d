/*
 * Describes one consent screen as resource ids for title, subtitle, icon, description, button and
 * color, plus an ordered list of text resources, two flags and two d_2 action slots. Pages are
 * assembled through builder(pageId), whose inner Builder writes straight into the page it was
 * created with and returns that same instance from build(). A page can travel through a Parcel:
 * writeToParcel and the Parcel constructor share one field order. equals and hashCode cover every
 * field, the actions included.
 */
package com.lorrafen.consent.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import androidx.constraintlayout.widget.d_2;
import androidx.core.util.ObjectsCompat;

import java.util.ArrayList;
import java.util.List;

public class ConsentPage implements Parcelable {

    /**
     * Required by Parcelable; it delegates to the private Parcel constructor, so the reading code
     * sits next to writeToParcel.
     */
    public static final Creator<ConsentPage> CREATOR = new Creator<ConsentPage>() {
        @Override
        public ConsentPage createFromParcel(Parcel in) {
            return new ConsentPage(in);
        }

        @Override
        public ConsentPage[] newArray(int size) {
            return new ConsentPage[size];
        }
    };

    private String pageId;
    private int titleResId;
    /**
     * Ordered text resource ids that buildText joins; the list starts empty and is replaced by the
     * Builder's list in build().
     */
    private List<Integer> textResIds;
    private int subtitleResId;
    private int iconResId;
    private int descriptionResId;
    private int buttonResId;
    private int colorResId;
    private boolean closable;
    private boolean dismissOnTap;
    /**
     * Both action fields are set only through the setters below and are never written to or read
     * from a Parcel, so a page recreated from a Parcel has both as null.
     */
    private d_2 primaryAction;
    private d_2 secondaryAction;

    public static Builder builder(String pageId) {
        // The page is created first with its id, and the Builder is bound to it as an inner
        // instance, so each with... call changes that page directly.
        return new ConsentPage(pageId).new Builder();
    }

    private ConsentPage(String pageId) {
        this.pageId = pageId;
        textResIds = new ArrayList<>();
    }

    private ConsentPage(Parcel in) {
        textResIds = new ArrayList<>(); // readList fills an existing list
        // Reads must follow writeToParcel's order exactly: a string, an int, the list, five ints,
        // then two bytes. Swapping any pair would shift every later value.
        pageId = in.readString();
        titleResId = in.readInt();
        in.readList(textResIds, Integer.class.getClassLoader());
        subtitleResId = in.readInt();
        iconResId = in.readInt();
        descriptionResId = in.readInt();
        buttonResId = in.readInt();
        colorResId = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        closable = in.readByte() != 0;
        dismissOnTap = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageId);
        dest.writeInt(titleResId);
        dest.writeList(textResIds);
        dest.writeInt(subtitleResId);
        dest.writeInt(iconResId);
        dest.writeInt(descriptionResId);
        dest.writeInt(buttonResId);
        dest.writeInt(colorResId);
        dest.writeByte((byte) (closable ? 1 : 0));
        dest.writeByte((byte) (dismissOnTap ? 1 : 0));
    }

    public d_2 getPrimaryAction() {
        return primaryAction;
    }

    public d_2 getSecondaryAction() {
        return secondaryAction;
    }

    public String getId() {
        return pageId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }

    public CharSequence buildText(Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Each resource is appended in list order with getText, which keeps styling spans, and no
        // separator is added. Example: ids [a, b] give text(a) followed directly by text(b). An
        // empty list returns an empty builder.
        for (Integer resId : textResIds) {
            sb.append(context.getText(resId));
        }
        return sb;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getButtonResId() {
        return buttonResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setPrimaryAction(d_2 primaryAction) {
        this.primaryAction = primaryAction;
    }

    public void setSecondaryAction(d_2 secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isDismissOnTap() {
        return dismissOnTap;
    }

    public void setDismissOnTap(boolean dismissOnTap) {
        this.dismissOnTap = dismissOnTap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match rather than pass an instanceof test, so an instance of a
        // subclass never equals a ConsentPage.
        if (o == null || ConsentPage.class != o.getClass()) return false;

        ConsentPage page = (ConsentPage) o;

        if (titleResId != page.titleResId) return false;
        if (!ObjectsCompat.equals(textResIds, page.textResIds)) return false;
        if (subtitleResId != page.subtitleResId) return false;
        if (iconResId != page.iconResId) return false;
        if (descriptionResId != page.descriptionResId) return false;
        if (buttonResId != page.buttonResId) return false;
        if (colorResId != page.colorResId) return false;
        if (closable != page.closable) return false;
        if (dismissOnTap != page.dismissOnTap) return false;
        if (!ObjectsCompat.equals(pageId, page.pageId)) return false;
        if (!ObjectsCompat.equals(primaryAction, page.primaryAction)) return false;
        return ObjectsCompat.equals(secondaryAction, page.secondaryAction);

    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal pages get equal hashes.
        return ObjectsCompat
                .hash(pageId, titleResId, textResIds, subtitleResId, iconResId, descriptionResId, buttonResId, colorResId, closable, dismissOnTap,
                        primaryAction, secondaryAction);
    }

    /**
     * Non-static inner class with no fields of its own for the scalar values: each is written into
     * the enclosing page at once. It has no setter for dismissOnTap or the actions; those are set
     * through the page's own setters after build().
     */
    public class Builder {
        /**
         * Texts are collected here and attached only in build(); until then the page keeps its
         * initial empty list.
         */
        private final ArrayList<Integer> texts = new ArrayList<>();

        public Builder addText(int resId) {
            texts.add(resId);
            return this;
        }

        public Builder withTitle(int resId) {
            ConsentPage.this.titleResId = resId;
            return this;
        }

        public Builder withIcon(int resId) {
            ConsentPage.this.iconResId = resId;
            return this;
        }

        public Builder withDescription(int resId) {
            ConsentPage.this.descriptionResId = resId;
            return this;
        }

        public Builder withSubtitle(int resId) {
            ConsentPage.this.subtitleResId = resId;
            return this;
        }

        public Builder withColor(int resId) {
            ConsentPage.this.colorResId = resId;
            return this;
        }

        public Builder withButton(int resId) {
            ConsentPage.this.buttonResId = resId;
            return this;
        }

        public Builder withClosable(boolean closable) {
            ConsentPage.this.closable = closable;
            return this;
        }

        public ConsentPage build() {
            // The page takes this very list, not a copy. addText calls made after build()
            // therefore still change the returned page, and calling build() twice yields the same
            // instance.
            ConsentPage.this.textResIds = texts;
            return ConsentPage.this;
        }
    }
}
