// Part of the charging platform stand-in (see PlatformServer): the commands of accounts, charging cards, balance, refunds.
package com.sysavio.icharge.stub;

class CardCommands {

    private final PlatformServer platform;

    CardCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
