// Part of the charging platform stand-in (see PlatformServer): the commands of commands of the other-version screens.
package com.sysavio.icharge.stub;

class OtherCommands {

    private final PlatformServer platform;

    OtherCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
