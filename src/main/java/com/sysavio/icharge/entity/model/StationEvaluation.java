/*
 * Serializable station review: the station, the grade and text, the time, and the author's ID,
 * name and phone.
 */
package com.sysavio.icharge.entity.model;

import java.io.Serializable;

public class StationEvaluation implements Serializable {

    public String stationCode;
    public String evaluationGrade;
    public String evaluationID;
    public String stationName;
    public String evaluationText;
    public String evaluationTime;
    public String createby;
    public String createName;
    public String phone;
    
    

}
