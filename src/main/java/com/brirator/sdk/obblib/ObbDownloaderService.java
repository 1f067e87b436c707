/*
 * Supplies the expansion-file download service with its public key, salt and alarm receiver class,
 * and reports each new service instance to ObbHandler.
 */
package com.brirator.sdk.obblib;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * 用于下载obb的服务
 */
public class ObbDownloaderService extends DownloaderService {
    /**
     * 下载服务使用的salt（占位值）
     */
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private static volatile String cachedPublicKey;

    /**
     * 获取公钥
     */
    @Override
    public String getPublicKey(Context context) {
        // The key comes from the app string resource named obb_key and is cached in a static field
        // for all instances; two first calls at once just repeat the same lookup.
        if(TextUtils.isEmpty(cachedPublicKey)) {
            int stringId = context.getResources().getIdentifier("obb_key", "string",context.getPackageName());
            cachedPublicKey = context.getString(stringId);
        }

        return cachedPublicKey;
    }

    @Override
    public byte[] getSALT(){
        return salt;
    }

    @Override
    public String getAlarmReceiverClassName(){
        return ObbAlarmReceiver.class.getName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ObbHandler.getInstance().onObbDownloaderServiceCreate(this);
    }
}
