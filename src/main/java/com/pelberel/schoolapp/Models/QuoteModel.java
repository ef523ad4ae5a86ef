/*
 * Maps a Gson-parsed quote response: today's quote is one string and earlier quotes are a list of
 * strings. oldQuotes stays null when old_quotes is absent.
 */
package com.pelberel.schoolapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuoteModel {

    @SerializedName("today_quote")
    @Expose
    private String todayQuote;
    @SerializedName("old_quotes")
    @Expose
    private List<String> oldQuotes = null;

    public String getTodayQuote() {
        return todayQuote;
    }

    public void setTodayQuote(String todayQuote) {
        this.todayQuote = todayQuote;
    }

    public List<String> getOldQuotes() {
        return oldQuotes;
    }

    public void setOldQuotes(List<String> oldQuotes) {
        this.oldQuotes = oldQuotes;
    }

}
