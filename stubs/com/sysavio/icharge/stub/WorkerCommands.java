// Part of the charging platform stand-in (see PlatformServer): the commands of charging workers and group accounts.
package com.sysavio.icharge.stub;

class WorkerCommands {

    private final PlatformServer platform;

    WorkerCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
