/*
 * Station rating reply with a total count and average grade as strings, the individual
 * evaluations, and a code.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.StationEvaluation;

import java.util.List;

public class StationEvaluationResponse {

    public String totalCount;
    public String avgGrade;
    public List<StationEvaluation> grades;
    public String responsecode;

}
