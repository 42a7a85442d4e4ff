// Part of the charging platform stand-in (see PlatformServer): the commands of stations and their detail.
package com.sysavio.icharge.stub;

class StationCommands {

    private final PlatformServer platform;

    StationCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
