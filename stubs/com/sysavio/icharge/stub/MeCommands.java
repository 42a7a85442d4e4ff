// Part of the charging platform stand-in (see PlatformServer): the commands of messages, news, feedback, settings, account cancellation.
package com.sysavio.icharge.stub;

class MeCommands {

    private final PlatformServer platform;

    MeCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
