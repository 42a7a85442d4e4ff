/*
 * Reply with the user's evaluations and a code.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.StationEvaluation;

import java.util.List;

public class UserEvaluationsResponse {

    public List<StationEvaluation> result;
    public String responsecode;

}
