/*
 * Wraps the Firebase Remote Config instance in a lazily created singleton. init must run first: it
 * sets the minimum fetch interval, starts an asynchronous fetch-and-activate, and on success
 * stores all "abkey_" entries as one sorted flag string through SpUtil. The other public methods
 * check the initialized flag. Until init has run they log an error and then do nothing, return an
 * empty map or return the caller's default. Reads go through getAll and are converted according to
 * the type constant passed in.
 */
package com.brirator.firebase;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.LogUtil;
import com.brirator.core.common.util.SpUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The type Frc Helper.
 *
 * <p>RemoteConfig Helper 工具类</p>
 *
 */
public class FRCHelper {

    /**
     * These constants pick the conversion in getConfig; STRING, or any string that matches none of
     * the others, yields asString.
     */
    public static final String STRING = "STRING";
    public static final String LONG = "LONG";
    public static final String DOUBLE = "DOUBLE";
    public static final String BYTEARRAY = "BYTEARRAY";
    public static final String BOOLEAN = "BOOLEAN";

    /**
     * Set once by init and never cleared; it blocks repeated init and gates setDefaults,
     * getAllConfigs and getConfig.
     */
    private boolean initialized; // 是否初始化
    private FirebaseRemoteConfig remoteConfig;

    private FRCHelper() {

    }

    /**
     * 获取单例对象
     *
     * @return the instance
     */
    public static FRCHelper getInstance() {
        // The instance is created when the nested holder class is first initialized, which the JVM
        // does lazily and only once.
        return FRCHelperHolder.instance;
    }

    /**
     * 初始化
     *
     * @param application 上下文
     */
    public void init(Context application) {
        // Repeated calls return here, so only the first Context and interval ever take effect.
        if (initialized) {
            return;
        }
        // Set before the fetch starts, so calls made while the fetch is still pending pass the
        // check and read whatever values are currently active or defaulted.
        initialized = true;
        // setting
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // SP存储配置检测标记
        final String SP_KEY_CONFIG_STALE = "CONFIG_STALE";
        // 30 * 60 = 1800 seconds, so outside debug mode a new server fetch happens at most every
        // half hour.
        long cacheExpirationSecond = 30 * 60L; // 生产环境缓存有效期，单位s
        // Debug mode or a true CONFIG_STALE entry in the default shared preferences drops the
        // interval to 0, letting every fetch reach the server; the entry is only read here, never
        // written.
        if (DebugUtils.getInstance().isDebugMode() || PreferenceManager.getDefaultSharedPreferences(application).getBoolean(SP_KEY_CONFIG_STALE, false)) {
            cacheExpirationSecond = 0L; // 调试环境缓存有效期
        }
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                                .setMinimumFetchIntervalInSeconds(cacheExpirationSecond)
                                .build();
        // The settings are applied asynchronously, and the fetch below is started without waiting
        // for that task.
        remoteConfig.setConfigSettingsAsync(configSettings);

        // 异步获取服务器数据
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    LogUtil.d("fetch remote config:"+ task.isSuccessful());
                    // A failed fetch leaves the stored abTestFlag untouched.
                    if (task.isSuccessful()) {
                        // 保存 ab test 到 sp
                        StringBuilder abTest = new StringBuilder();
                        // 读取远程配置信息
                        Set<String> frcKeys = remoteConfig.getAll().keySet();
                        // A natural-order TreeSet makes the flag string independent of the map's
                        // iteration order.
                        Set<String> sortedFrcKeys = new TreeSet<>(new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });
                        sortedFrcKeys.addAll(frcKeys);
                        for (String key : sortedFrcKeys) {
                            // Example: keys abkey_b=1, abkey_a=x and other give
                            // "abkey_a=x&abkey_b=1&"; keys without the prefix are ignored.
                            if (key.startsWith("abkey_")) {
                                abTest.append(key).append("=").append(remoteConfig.getAll().get(key).asString()).append("&");
                            }
                        }
                        // The builder is empty when no abkey_ entry exists, and then the stored
                        // flag is removed so an earlier assignment does not linger; any appended
                        // entry makes it longer than 1.
                        if (abTest.length() > 1) {
                            // Drops the trailing "&", turning the example above into
                            // "abkey_a=x&abkey_b=1".
                            String testFlag = abTest.subSequence(0, abTest.length() - 1).toString();
                            abTest.setLength(0);
                            // 写入 ab test 标记
                            SpUtil.setString("abTestFlag", testFlag);
                        } else {
                            SpUtil.remove("abTestFlag");
                        }
                    }
                }
            });
    }

    /**
     * 设置默认值
     *
     * @param defaults the 默认值
     */
    public void setDefaults(Map<String, Object> defaults) {
        if (isNotInitialized()) {
            return;
        }
        // Applied asynchronously; a default is used for a key only when no fetched value exists
        // for it.
        remoteConfig.setDefaultsAsync(defaults);
    }

    private boolean isNotInitialized() {
        if (initialized) {
            return false;
        }
        LogUtil.e("请先调用 init 方法！");
        return true;
    }

    /**
     * 获取所有配置
     *
     * @return 所有配置
     */
    public Map<String, FirebaseRemoteConfigValue> getAllConfigs() {
        // Before init there are no configs.
        if (isNotInitialized()) {
            // An empty map rather than null, so callers can iterate without a check.
            return new HashMap<>();
        }
        return remoteConfig.getAll();
    }

    /**
     * 获取赋值为 type 的 App 配置
     *
     * @param key             属性 Key
     * @param type            属性 Value类型[ {@link #STRING} {@link #LONG}
     *                        {@link #DOUBLE} {@link #BYTEARRAY} {@link #BOOLEAN} ]
     * @param defaultValueObj 默认值
     * @return obj config
     */
    public Object getConfig(String key, String type, Object defaultValueObj) {
        if (isNotInitialized()) {
            return defaultValueObj;
        }
        // getAll covers both defaults and fetched values, so the caller's default is returned only
        // for a key found in neither.
        if (remoteConfig.getAll().get(key) == null) {
            return defaultValueObj;
        }

        // The result is boxed and must be cast by the caller to match the type, e.g.
        // getConfig("k", LONG, 0L) returns a Long.
        if (LONG.equals(type)) {
            return remoteConfig.getAll().get(key).asLong();
        } else if (DOUBLE.equals(type)) {
            return remoteConfig.getAll().get(key).asDouble();
        } else if (BYTEARRAY.equals(type)) {
            return remoteConfig.getAll().get(key).asByteArray();
        } else if (BOOLEAN.equals(type)) {
            return remoteConfig.getAll().get(key).asBoolean();
        }

        // Reached for STRING and for any unrecognized type string.
        return remoteConfig.getAll().get(key).asString();
    }

    private static class FRCHelperHolder {
        private static final FRCHelper instance = new FRCHelper();
    }

}
