/*
 * Five-string record that Android can pass between components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and CREATOR reads them back in that same order into a fresh
 * instance. The two sequences must change together: the strings carry no names, so a swap would
 * silently put values into the wrong fields. Setters store values unchecked, and null strings come
 * through the round trip because Parcel.writeString accepts null.
 */
package com.lannelor.c5hand.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookUser implements Parcelable {
    private String UserId;
    private String UserName;
    private String UserAvatar;
    private String UserBackground;
    private String BookName;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }

    public String getUserBackground() {
        return UserBackground;
    }

    public void setUserBackground(String userBackground) {
        UserBackground = userBackground;
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public and
     * static under that name.
     */
    public static Creator<BookUser> CREATOR = new Creator<BookUser>() {
        @Override
        public BookUser createFromParcel(Parcel source) {
            BookUser bookuser = new BookUser();
            bookuser.UserId = source.readString();
            bookuser.UserName = source.readString();
            bookuser.UserAvatar = source.readString();
            bookuser.UserBackground = source.readString();
            bookuser.BookName = source.readString();
            return bookuser;
        }

        @Override
        public BookUser[] newArray(int size) {
            return new BookUser[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(UserName);
        dest.writeString(UserAvatar);
        dest.writeString(UserBackground);
        dest.writeString(BookName);
    }
}
