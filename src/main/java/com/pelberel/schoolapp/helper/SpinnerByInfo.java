/*
 * Holds one id and value pair, both kept as Strings.
 */
package com.pelberel.schoolapp.helper;

public class SpinnerByInfo {

    public String id;
    public String value;

}
