// Stand-in for the AVOS Cloud SDK's SaveCallback: told on the main thread when a background save ends.
package com.avos.avoscloud;

public abstract class SaveCallback {
    /** exception is null when the save succeeded. */
    public abstract void done(AVException exception);
}
