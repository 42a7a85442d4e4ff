/*
 * Reply with a code, a message and a Bean holding the isBindIng flag as a string.
 */
package com.sysavio.icharge.service.response;

/*
    是否开通服务站
*/
public class BindServiceResponse {
    public String responsecode;
    public String msg;
    public Bean data;

    public class Bean{
        public String isBindIng;//是否开通服务站
    }

}
