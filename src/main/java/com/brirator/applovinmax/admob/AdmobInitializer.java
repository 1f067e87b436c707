package com.brirator.applovinmax.admob;

import com.brirator.core.app.BaseSdkApplication;

public class AdmobInitializer {

    /**
     * Creates the app-open ad manager for the application; SdkApplication calls it at start.
     */
    public void setAdmobInitListener(BaseSdkApplication myApplication) {
        new AppOpenManager(myApplication);
    }

}
