/*
 * Holds one shared array of five Android permission names, covering storage, phone state and SMS
 * access.
 */
package com.mivalio.utils;

import android.Manifest;

/**
 * 运行时需要申请的危险权限
 */
public class StatusCode {

    public static String[] permArray = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };
}
