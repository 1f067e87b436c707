/*
 * Holds the shared-preferences key for the Facebook login flag, built by appending the FB platform
 * name to a fixed prefix.
 */
package com.brirator.facebook.login;

import com.brirator.core.common.constant.AccountPlatform;

/**
 * Facebook 登录标记
 *
 */
public class FacebookLoginFlags {

    public static final String SP_FLAG_LOGIN = "FLAG_LOGIN_" + AccountPlatform.FB.getPlatformName();

}
