/*
 * Holds a code, a description and a FreeInfo whose FreeACs and FreeDCs values are strings.
 */
package com.sysavio.icharge.service.response.terrace;

public class PolesFreeResponse {

    public String responsecode;
    public String responsedesc;

    public FreeInfo freeInfo;

    public class FreeInfo {
        public String FreeACs;
        public String FreeDCs;

    }
}
