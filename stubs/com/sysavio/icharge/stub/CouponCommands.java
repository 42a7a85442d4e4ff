// Part of the charging platform stand-in (see PlatformServer): the commands of coupons, promotions, cars.
package com.sysavio.icharge.stub;

class CouponCommands {

    private final PlatformServer platform;

    CouponCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
