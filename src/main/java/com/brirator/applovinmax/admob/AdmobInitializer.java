package com.brirator.applovinmax.admob;

import com.brirator.core.app.BaseSdkApplication;

public class AdmobInitializer {

    /**
     * Takes the application object, but calling it has no effect.
     */
    public void setAdmobInitListener(BaseSdkApplication myApplication) {
    }

}
