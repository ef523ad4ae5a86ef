/*
 * Holds one ledger entry as public fields with no logic; the debit, credit, balance and month
 * values are ints, while claim_amount and every other field stay String.
 */
package com.pelberel.schoolapp.helper;

public class BillInfo {
    public String claim_no;
    public String particulars;
    public int totaldr;
    public int cramount;
    public int dramount;
    public  int balance;
    public int month_code;
    public String bill_no;
    public String claim_details;
    public String claim_date;
    public String stud_code;
    public String finalno;
    public String fee1;
    public String paid;
    public String nepali_month;
    public String claim_amount;
    public String billtype;
}
