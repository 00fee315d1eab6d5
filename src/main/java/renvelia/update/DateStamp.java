/*
 * Wraps a java.util.Date and uses one shared SimpleDateFormat pattern for both parsing and
 * printing, so text from toString can be read back by parse. The no-argument constructor takes the
 * current time, and compareTo orders stamps by their dates.
 */
package renvelia.update;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateStamp implements Comparable {
    
    /**
     * A single static formatter is shared by every instance, so all stamps print and parse with
     * the same pattern.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat(decodeString(""));
    
    private Date date;
    
    public DateStamp() {
        this.date = new Date();
    } // DateStamp

    public DateStamp(Date date) {
        this.date = date;
    } // DateStamp
    
    public void parse(String buf) throws ParseException {
        // The date is assigned only after parsing succeeds, so a ParseException leaves the
        // previous date in place.
        this.date = DATE_FORMAT.parse(buf);
    } // parse
    
    public String toString() {
        return DATE_FORMAT.format(this.date);
    } // toString
    
    public Date getDate() {
        return this.date;
    } // getDate
    
    public void setDate(Date value) {
        this.date = value;
    } // setDate
    
    public int compareTo(Object object) {
        DateStamp stamp = (DateStamp) object;
        return this.date.compareTo(stamp.date);
    } // compareTo

    /**
     * This is the same repeating five-value XOR as in the other classes, with its own key.
     */
    private static String decodeString(String value) {
        char[] s = value.toCharArray();
        char[] k = {96,49,113,4,65};
        int j;
        for (int i=0, n=s.length; i < n; i++) {
            j = i % 5;
            s[i] = (char) (s[i] ^ k[j]);
        } // for
        return new String(s);
    } // decodeString

} // class DateStamp
