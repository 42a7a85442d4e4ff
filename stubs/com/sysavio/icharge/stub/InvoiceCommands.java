// Part of the charging platform stand-in (see PlatformServer): the commands of invoices.
package com.sysavio.icharge.stub;

class InvoiceCommands {

    private final PlatformServer platform;

    InvoiceCommands(PlatformServer platform) {
        this.platform = platform;
    }
}
