/*
 * Holds the package-qualified intent action string for login status.
 */
package com.sysato.app.nxtvhd.entity;

public class IntentConstant {
    public static final String ACTION_LOGIN_STATUS = "com.sysato.app.nxtvhd.LOGIN_STATUS";
}
