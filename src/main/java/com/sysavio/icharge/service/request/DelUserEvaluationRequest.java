/*
 * Deletes one station evaluation by its evaluation id, sent with the user id and token.
 */
package com.sysavio.icharge.service.request;

public class DelUserEvaluationRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String evaluationID;
}
