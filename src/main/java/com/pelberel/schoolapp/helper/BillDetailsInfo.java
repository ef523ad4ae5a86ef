/*
 * Holds one bill line; the amounts are whole-number ints and the other fields are Strings.
 */
package com.pelberel.schoolapp.helper;

public class BillDetailsInfo {
    public String fee_desc;
    public int dis_amount;
    public int amount;
    public String remarks;
    public  int totalamt;
}
