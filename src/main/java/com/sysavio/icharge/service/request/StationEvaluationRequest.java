/*
 * Submits a station evaluation text and grade, with the grade held as a string, plus the user id
 * and token.
 */
package com.sysavio.icharge.service.request;

public class StationEvaluationRequest {

    public String source = "1";
    public String version = "4.2.24";
    public String userID;
    public String token;
    public String stationCode;
    public String evaluationText;
    public String evaluationGrade;
}
