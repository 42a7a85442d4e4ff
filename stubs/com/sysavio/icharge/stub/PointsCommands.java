// Part of the charging platform stand-in (see PlatformServer): the commands of points shop, trips.
package com.sysavio.icharge.stub;

class PointsCommands {

    private final PlatformServer platform;

    PointsCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
