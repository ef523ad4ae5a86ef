/*
 * Holds one quote row: id, quote text, quoteId and a timestamp string, set through the full
 * constructor or the setters.
 */
package com.pelberel.schoolapp.Database;

/**
 * One row of the quotes table.
 */
public class Quotes {

    private int id;
    private String quote;
    private int quoteId;
    private String timestamp;

    public Quotes() {
    }

    public Quotes(int id, String quote, int quoteId, String timestamp) {
        this.id = id;
        this.quote = quote;
        this.quoteId = quoteId;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    /**
     * timestamp has a setter but no getter, so it cannot be read back through this class.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
