/*
 * Holds account data for one user: id, email, password, first and last name, plan, a classic flag
 * and storage figures in bytes. The plan is kept as a plain int meant to match the constants 0
 * through 4, and setPlan stores any int unchecked. String fields start as "", byte counts as 0 and
 * the plan as DISCOVERY_PLAN.
 */
package renvelia.viewletfarm;

public class QVFUserAccountInfo
{
    public static final int DISCOVERY_PLAN = 0;
    public static final int BRONZE_PLAN = 1;
    public static final int SILVER_PLAN = 2;
    public static final int GOLD_PLAN = 3;
    public static final int PLATINUM_PLAN = 4;

    private String id_ = "";
    private String email_ = "";
    private String password_ = "";
    private String firstName_ = "";
    private String lastName_ = "";
    private int plan_ = DISCOVERY_PLAN;
    private boolean classic_ = false;
    /**
     * Byte counts are longs, so values above the int limit of 2,147,483,647 fit.
     */
    private long bytesAvailable_ = 0L;
    private long bytesUsed_ = 0L;

    public String getId()
    {
        return id_;
    }

    public void setId(String v)
    {
        id_ = v;
    }

    public String getEmail()
    {
        return email_;
    }

    public void setEmail(String email)
    {
        email_ = email;
    }

    public String getPassword()
    {
        return password_;
    }

    public void setPassword(String password)
    {
        password_ = password;
    }

    public String getFirstName()
    {
        return firstName_;
    }

    public void setFirstName(String firstName)
    {
        firstName_ = firstName;
    }

    public String getLastName()
    {
        return lastName_;
    }

    public void setLastName(String lastName)
    {
        lastName_ = lastName;
    }

    public int getPlan()
    {
        return plan_;
    }

    public void setPlan(int v)
    {
        plan_ = v;
    }

    public long getBytesAvailable()
    {
        return bytesAvailable_;
    }

    public void setBytesAvailable(long bytesAvailable)
    {
        bytesAvailable_ = bytesAvailable;
    }

    public long getBytesUsed()
    {
        return bytesUsed_;
    }

    public void setBytesUsed(long bytesUsed)
    {
        bytesUsed_ = bytesUsed;
    }

    public boolean isClassic()
    {
        return classic_;
    }

    public void setClassic(boolean v)
    {
        classic_ = v;
    }
}
