/*
 * Holds help content as a list of questions. Each question groups a title with Common entries, and
 * each Common entry carries its own title and description.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonResponse implements Serializable {

    public ArrayList<question> questionList;

    /**
     * This constructor and the one in question start their lists empty, so items can be added
     * without null checks.
     */
    public CommonResponse() {
        questionList = new ArrayList<>();
    }

    public static class question implements Serializable{

        public String title;
        public ArrayList<Common> commonList;

        public question() {
            commonList = new ArrayList<>();
        }
    }

    public static class Common implements Serializable{

        public String title;
        public String describe;
    }
}
