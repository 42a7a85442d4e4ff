// Part of the charging platform stand-in (see PlatformServer): the commands of launch, home, map, news and Me tabs.
package com.sysavio.icharge.stub;

class StartCommands {

    private final PlatformServer platform;

    StartCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
