// Stand-in for the AVOS Cloud SDK's AVInstallation: this device's "_Installation" object, saved in the
// same in-process store as every AVObject.
package com.avos.avoscloud;

public class AVInstallation extends AVObject {
    private static AVInstallation current;

    private AVInstallation() {
        super("_Installation");
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            current.put("deviceType", "android");
        }
        return current;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }
}
