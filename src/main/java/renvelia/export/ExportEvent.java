/*
 * Carries the status of a BaseExportTask to listeners, with the task as the event source. The
 * event also holds optional index/count progress, a message, a file name and an exception, set
 * through setters after construction. STATUS_NAMES, built once in the static block, supplies the
 * status text for toString.
 */
package renvelia.export;

import java.util.EventObject;

public class ExportEvent
  extends EventObject
{
  public static final int STATUS_ERROR = 0;
  public static final int STATUS_START = 1;
  public static final int STATUS_DONE = 2;
  public static final int STATUS_PROGRESS = 3;
  /**
   * Indexed by status, so only the four STATUS_ constants 0 to 3 are valid there.
   */
  private static final String[] STATUS_NAMES;
  private int status;
  private int index;
  private int count;
  private String message;
  private String fileName;
  private Exception exception;
  
  public ExportEvent(BaseExportTask paramExportTask, int paramInt)
  {
    super(paramExportTask);
    this.status = paramInt;
  }
  
  /**
   * Copies every field, including the source task; the message, name and exception references are
   * shared, not cloned.
   */
  public ExportEvent(ExportEvent paramExportEvent)
  {
    super(paramExportEvent.source);
    this.status = paramExportEvent.status;
    this.index = paramExportEvent.index;
    this.count = paramExportEvent.count;
    this.message = paramExportEvent.message;
    this.fileName = paramExportEvent.fileName;
    this.exception = paramExportEvent.exception;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public void setStatus(int paramInt)
  {
    this.status = paramInt;
  }
  
  /**
   * The cast holds because both constructors pass a BaseExportTask, directly or copied from
   * another event, as the source.
   */
  public final BaseExportTask getTask()
  {
    return (BaseExportTask)getSource();
  }
  
  public int getIndex()
  {
    return this.index;
  }
  
  public void setIndex(int paramInt)
  {
    this.index = paramInt;
  }
  
  public int getCount()
  {
    return this.count;
  }
  
  public void setCount(int paramInt)
  {
    this.count = paramInt;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
  
  public String getFileName()
  {
    return this.fileName;
  }
  
  public void setFileName(String paramString)
  {
    this.fileName = paramString;
  }
  
  public Exception getException()
  {
    return this.exception;
  }
  
  public void setException(Exception paramException)
  {
    this.exception = paramException;
  }
  
  /**
   * Throws ArrayIndexOutOfBoundsException if status is outside 0 to 3, since it indexes
   * STATUS_NAMES directly. Null message, name or exception print as "null".
   */
  public String toString()
  {
    return getClass().getName() + unmask("") + STATUS_NAMES[this.status] + unmask("") + this.index + unmask("") + this.count + unmask("") + this.message + unmask("") + this.fileName + unmask("") + this.exception;
  }
  
  /**
   * Same position-keyed XOR scheme as in ExportDialog, with its own five key values. It is
   * self-inverse and returns an empty string for empty input.
   */
  private static String unmask(String in)
  {
	int keyPos, inPos;
    
    final char[] inChars = in.toCharArray();
    final int inLen = inChars.length;
    for (inPos = 0; inPos < inLen; ++inPos) { 
        switch (inPos % 5) {
        case 0:
            keyPos = 6;
            break;
        case 1:
            keyPos = 82;
            break;
        case 2:
            keyPos = 25;
            break;
        case 3:
            keyPos = 27;
            break;
        default:
            keyPos = 3;
            break;
        }
        inChars[inPos] ^= keyPos;
    }
    return new String(inChars);
  }
  
  /**
   * Fills STATUS_NAMES in the order of the STATUS_ constants, so each status code maps to its
   * name.
   */
  static
  {
    String[] arrayOfString = new String[4];
	        		 
	String arrayOfString0 = unmask("");
	String arrayOfString1 = unmask("");
	
	String arrayOfString2 = unmask("");
	String arrayOfString3 = unmask("");
    
    arrayOfString[0] = arrayOfString0;
    arrayOfString[1] = arrayOfString1;
    arrayOfString[2] = arrayOfString2;
    arrayOfString[3] = arrayOfString3;
    STATUS_NAMES = arrayOfString;
  }
}
