// Stand-in for the AVOS Cloud SDK's FindCallback: told on the main thread when a background query ends.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    /** objects is null and exception set when the query failed. */
    public abstract void done(List<T> objects, AVException exception);
}
