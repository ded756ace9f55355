/*
 * Base for dialog action callbacks that can be carried in a Bundle. It writes no data to a parcel,
 * so unparceling always yields an anonymous instance whose onAction does nothing, whatever
 * subclass was saved.
 */
package com.sysaria.sdk.external.basedialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class DialogListener implements Parcelable{

    protected abstract void onAction(ViewHelper viewHelper, BaseDialog dialog);

    public DialogListener(){
    }

    protected DialogListener(Parcel in){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DialogListener> CREATOR = new Creator<DialogListener>() {
        @Override
        public DialogListener createFromParcel(Parcel in) {
            // Any subclass state is lost here, because writeToParcel wrote nothing to read back.
            return new DialogListener(in) {
                @Override
                protected void onAction(ViewHelper viewHelper, BaseDialog dialog) {
                }
            };
        }

        @Override
        public DialogListener[] newArray(int size) {
            return new DialogListener[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
