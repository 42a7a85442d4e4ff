/*
 * Four package-private header strings and a TransBody with a card number, an int order id and a
 * cancel date; outside the package, only reflection can reach them.
 */
package com.sysavio.icharge.service.response.terrace;

public class UserRegisterResponse {

    String RespCode;
    String RespDesc;
    String RespTime;
    String StreamNo;

    TransBody TransBody;

    class TransBody {

        String CardNo;

        int OrderId;

        String CancelDate;

    }
}
