/*
 * Serializable request carrying the current version string for an update check.
 */
package com.bravidor.app.requestbean;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    public String version;//当前版本号
}
