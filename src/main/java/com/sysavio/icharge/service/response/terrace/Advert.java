/*
 * Serializable holder of five public string fields, with no logic.
 */
package com.sysavio.icharge.service.response.terrace;

import java.io.Serializable;

public class Advert implements Serializable {
    public String aName;
    public String aTitle;
    public String aState;
    public String aHref;
    public String aImg;
}
