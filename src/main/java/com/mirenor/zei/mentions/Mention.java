/*
 * Wraps an id, a display label and a TAG or MENTION kind as a Spyglass mentionable, built either
 * from a React Native map with "key" and "label" entries or from a parcel. In full display mode it
 * shows its label, and it is always deleted as a whole. The isNew flag marks an entry that was
 * offered as a temporary suggestion, and it is not carried through parcelling.
 */
package com.mirenor.zei.mentions;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.react.bridge.ReadableMap;
import com.linkedin.android.spyglass.mentions.Mentionable;

class Mention implements Mentionable {
    private final String id;
    private final String label;
    private final MentionType type;
    private boolean isNew = false;

    protected Mention(String id, String text, MentionType type, boolean isNew) {
        this.id = id;
        this.label = text;
        this.type = type;
        this.isNew = isNew;
    }

    /**
     * Returns null when either the key or the label is null, so callers must drop nulls; a mention
     * built here starts with isNew false.
     */
    static Mention fromMap(ReadableMap map, MentionType type) {
        String id = map.getString("key");
        String text = map.getString("label");

        if (id != null && text != null) {
            return new Mention(id, text, type);
        } else {
            return null;
        }
    }

    protected Mention(String id, String text, MentionType type) {
        this(id, text, type, false);
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return label;
    }

    public MentionType getType() {
        return type;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // Only FULL mode shows the label; every other mode yields empty text.
        switch (mode) {

            case FULL:
                return label;
            default:
                return "";
        }
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // The suggestion id is derived from the string id's hash, so mentions with equal ids get
        // equal suggestion ids.
        return id.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, label and type name in the order createFromParcel reads them back; isNew is
        // not written, so a restored mention always has isNew false.
        dest.writeString(this.id);
        dest.writeString(this.label);
        dest.writeString(this.type.name());
    }

    public static final Parcelable.Creator<Mention> CREATOR =
            new Parcelable.Creator<Mention>() {
                @Override
                public Mention createFromParcel(Parcel source) {
                    final String id = source.readString();
                    final String text = source.readString();
                    // valueOf throws if the stored name is not a MentionType constant.
                    final MentionType type = MentionType.valueOf(source.readString());
                    return new Mention(id, text, type);
                }

                @Override
                public Mention[] newArray(int size) {
                    return new Mention[size];
                }
            };
}
