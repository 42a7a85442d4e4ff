/*
 * Plain holder for text, message, an age and a raw untyped names list.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;

public class IntegerResponse {
    public String text;
    public String message;

    public int age;
    public ArrayList names;
}
