// Part of the charging platform stand-in (see PlatformServer): the commands of orders, payment of orders, ratings.
package com.sysavio.icharge.stub;

class OrderCommands {

    private final PlatformServer platform;

    OrderCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
