package com.mivanix.texasholdemassistant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card by its code, rank then suit in lowercase, for example "qh": the same string is the key of
 * its image in ImageResources and what the servers read.
 */
public class Card implements Parcelable {
    private final String code;

    public Card(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public char getRank() {
        return code.charAt(0);
    }

    public char getSuit() {
        return code.charAt(1);
    }

    @Override
    public String toString() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Card && code.equals(((Card) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in.readString());
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
