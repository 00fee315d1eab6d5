/*
 * Holds one history entry for a content item: event, content id, version string, date, author,
 * comment and path, each read and written through plain accessors. toString joins the author,
 * version and comment with decoded separator strings. Object fields start null and the content id
 * starts at 0.
 */
package renvelia.viewletfarm;

import java.util.Date;

public class QVFHistory
{
    private String event_;
    private int contentId_;
    private String version_;
    private Date date_;
    private String author_;
    private String comment_;
    private String path_;

    public String getEvent()
    {
        return event_;
    }

    public void setEvent(String event)
    {
        event_ = event;
    }

    public int getContentId()
    {
        return contentId_;
    }

    public void setContentId(int id)
    {
        contentId_ = id;
    }

    public String getComment()
    {
        return comment_;
    }

    public void setComment(String comment)
    {
        comment_ = comment;
    }

    public String getAuthor()
    {
        return author_;
    }

    public void setAuthor(String author)
    {
        author_ = author;
    }

    public String getVersion()
    {
        return version_;
    }

    public void setVersion(String version)
    {
        version_ = version;
    }

    public Date getDate()
    {
        return date_;
    }

    public void setDate(Date date)
    {
        date_ = date;
    }

    public String getPath()
    {
        return path_;
    }

    public void setPath(String path)
    {
        path_ = path;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        // StringBuffer.append writes "null" for any field that was never set, so an empty entry
        // still prints.
        buffer.append(decode("")).append(getAuthor()).append(decode("")).append(getVersion());
        buffer.append(decode("")).append(getComment());

        return buffer.toString();
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] a = s.toCharArray();
        char[] keys = { 68, 97, 8, 93, 95 };
        for (int i = 0, n = a.length; i < n; i++) {
            // The five keys repeat in turn, so the character at index 9 is XORed with keys[4].
            a[i] ^= keys[i % keys.length];
        }
        return new String(a);
    }
}
