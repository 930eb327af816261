/*
 * Login success callback; it extends Serializable so an instance can be put into a Bundle or
 * Intent.
 */
package me.zalverel.module.user;

import java.io.Serializable;

/**
 * 登录成功回调
 */

public interface LoginSuccessListener extends Serializable {

    void loginSuccess();

}
