/*
 * Describes one stored item, either a file or a folder. It holds an id or folder tag and type,
 * name, title, description, size, version, modification date, check-out details, an attributes
 * table and a DataHandler. Every setter stores its argument as given and every getter returns the
 * stored value. equals matches folders by folder type plus tag and files by id alone, so entries
 * with different names or versions can still be equal.
 */
package renvelia.viewletfarm;

import java.util.Date;

import javax.activation.DataHandler;

public final class QVFFileInfo
{
    /**
     * Starts at -1; equals compares file entries by this value, so two files both left at -1 are
     * equal.
     */
    private int id_ = -1;
    private String folderTag_ = "";
    private String name_ = "";
    private String title_ = "";
    private String description_ = "";
    private boolean folder_ = false;
    /**
     * Starts at -1; for folders, equals compares it together with the folder tag.
     */
    private int folderType_ = -1;
    private int sizeKb_ = 0;
    private int version_ = 0;
    /**
     * Defaults to the moment the object is created.
     */
    private Date modifiedDate_ = new java.util.Date();
    private boolean checkedOut_ = false;
    private String checkedOutTo_ = "";
    /**
     * Null until set, unlike the string fields, which default to "".
     */
    private Date checkedOutDate_ = null;
    private String checkedOutDir_ = "";
    /**
     * getAttributes returns this same table, so a caller's changes to it affect this object.
     */
    private java.util.Hashtable attributes_ = new java.util.Hashtable();
    private DataHandler dataHandler_;

    /**
     * Criteria for considering that an object is equal to this one.
     * @param o the object to compare to.
     * @return true if both objects are equal.
     */

    public boolean equals(Object o)
    {
        if ( !(o instanceof QVFFileInfo))
        {
            return false;
        }
        QVFFileInfo fileInfo = (QVFFileInfo)o;

        // The argument's folder flag picks the rule. For folder type 3 with tag "a", equality
        // needs this to be a folder with type 3 and tag "a". A file with id 5 equals only a
        // non-folder with id 5.
        if (fileInfo.isFolder())
        {
            return isFolder() && fileInfo.getFolderType() == getFolderType() &&
                    fileInfo.getFolderTag().equals(getFolderTag());
        }
        else
        {
            return !isFolder() && fileInfo.getId() == getId();
        }
    }

    public int getId()
    {
        return id_;
    }

    public void setId(int v)
    {
        id_ = v;
    }

    public String getFolderTag()
    {
        return folderTag_;
    }

    public void setFolderTag(String v)
    {
        folderTag_ = v;
    }

    public String getName()
    {
        return name_;
    }

    public void setName(String v)
    {
        name_ = v;
    }

    public String getTitle()
    {
        return title_;
    }

    public void setTitle(String v)
    {
        title_ = v;
    }

    public String getDescription()
    {
        return description_;
    }

    public void setDescription(String v)
    {
        description_ = v;
    }

    public boolean isFolder()
    {
        return folder_;
    }

    public void setFolder(boolean v)
    {
        folder_ = v;
    }

    public void setFolderType(int v)
    {
        folderType_ = v;
    }

    public int getFolderType()
    {
        return folderType_;
    }

    public int getSizeKb()
    {
        return sizeKb_;
    }

    public void setSizeKb(int v)
    {
        sizeKb_ = v;
    }

    public int getVersion()
    {
        return version_;
    }

    public void setVersion(int version)
    {
        version_ = version;
    }

    public Date getModifiedDate()
    {
        return modifiedDate_;
    }

    public void setModifiedDate(Date v)
    {
        modifiedDate_ = v;
    }

    public boolean isCheckedOut()
    {
        return checkedOut_;
    }

    public void setCheckedOut(boolean v)
    {
        checkedOut_ = v;
    }

    public String getCheckedOutTo()
    {
        return checkedOutTo_;
    }

    public void setCheckedOutTo(String v)
    {
        checkedOutTo_ = v;
    }

    public Date getCheckedOutDate()
    {
        return checkedOutDate_;
    }

    public void setCheckedOutDate(Date v)
    {
        checkedOutDate_ = v;
    }

    public String getCheckedOutDir()
    {
        return checkedOutDir_;
    }

    public void setCheckedOutDir(String v)
    {
        checkedOutDir_ = v;
    }

    /**
     * @return the item's attributes hashtable.
     */

    public java.util.Hashtable getAttributes()
    {
        return attributes_;
    }

    public void setAttributes(java.util.Hashtable v)
    {
        attributes_ = v;
    }

    public DataHandler getDataHandler()
    {
        return dataHandler_;
    }

    public void setDataHandler(DataHandler v)
    {
        dataHandler_ = v;
    }
}
