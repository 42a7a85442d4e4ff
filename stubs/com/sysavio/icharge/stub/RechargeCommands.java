// Part of the charging platform stand-in (see PlatformServer): the commands of recharge and month cards.
package com.sysavio.icharge.stub;

class RechargeCommands {

    private final PlatformServer platform;

    RechargeCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
