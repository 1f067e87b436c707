/*
 * Connects the SDK's application hooks to LySDKManager: it receives the base context and is
 * registered for activity lifecycle callbacks. After that, an AdMob initializer is loaded by class
 * name and handed this application.
 */
package com.brirator.sdk;

import android.content.Context;

import com.brirator.core.app.BaseSdkApplication;
import com.brirator.core.common.util.LogUtil;

import java.lang.reflect.Method;

public class SdkApplication extends BaseSdkApplication{
    @Override
    public void onSdkCreate() {
        LogUtil.v("SdkApplication：  onSdkCreate开始运行");
        registerActivityLifecycleCallbacks(LySDKManager.getInstance());

        try {
            // Because the class is loaded by name, a build without it still starts; any failure
            // here, such as ClassNotFoundException, is only logged.
            Object admob = Class.forName("com.brirator.applovinmax.admob.AdmobInitializer").newInstance();
            Method setAdmobInitListener = admob.getClass().getMethod("setAdmobInitListener", BaseSdkApplication.class);
            setAdmobInitListener.invoke(admob, this);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.v("SdkApplication：  出现异常>" + e.getMessage());
        }
    }

    @Override
    public void attachBaseSdkContext(Context base) {
        LySDKManager.getInstance().attachBaseContext(base);
    }
}
