// Part of the charging platform stand-in (see PlatformServer): the commands of scanning, charging, timed charging.
package com.sysavio.icharge.stub;

class ChargingCommands {

    private final PlatformServer platform;

    ChargingCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
