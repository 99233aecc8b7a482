/*
 * Declares a single callback that maps a string argument to a VersionInfo result.
 */
package com.velreren.sdk.plugin.server;

import com.velreren.sdk.plugin.VersionInfo;

public interface IUpgradeCallable {
    VersionInfo fetchUpgradeInfo(String str);
}
