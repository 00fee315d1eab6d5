/*
 * Converts values of common Java types, AWT types and DoubleDimension to and from a compact text
 * form, mostly parenthesised comma-separated fields such as "(r,g,b,a)". toText picks a formatter
 * from the runtime type of the value. parseValue picks a parser from a requested Class, and each
 * parser reads its text one character at a time through a StringReader, throwing XmlException when
 * the opening '(' is missing. The Class objects used for that choice are looked up lazily through
 * classForName, on names passed through xorDecode, and kept in static fields. strokeToText can
 * raise the shared Flags2.counter when BaseCommand.toggleFlag is set, and pointToText and the
 * bracket parsers read that counter on entry, so their branches depend on earlier stroke
 * formatting.
 */
package renvelia.text;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import renvelia.command.BaseCommand;
import renvelia.util.DoubleDimension;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ValueCodec {

    /**
     * Logger used only by parseDate to record a date it could not parse; its name is passed
     * through xorDecode like the class names below.
     */
    private static Logger log = LogManager.getLogger(xorDecode(""));

    /**
     * Class objects used by parseValue and isSupportedType, each null until the first check that
     * needs it calls classForName and stores the result, so each name is looked up once and later
     * checks are plain identity or isAssignableFrom tests.
     */
    static Class stringType;
    static Class booleanType;
    static Class byteType;
    static Class charType;
    static Class doubleType;
    static Class floatType;
    static Class intType;
    static Class longType;
    static Class shortType;
    static Class dateType;
    static Class colorType;
    static Class stringBufferType;
    static Class basicStrokeType;
    static Class alphaCompositeType;
    static Class point2DType;
    static Class size2DType;
    static Class dimensionType;

    public ValueCodec() {
    }

    /**
     * The first matching type wins, so order matters: any Point2D, java.awt.Point included, goes
     * to pointToText, and DoubleDimension is tested ahead of Dimension. Numbers, booleans and
     * characters use their own toString, e.g. Integer 42 gives "42". A null or any type not listed
     * fails every instanceof test and yields null, so callers must handle a null result.
     */
    public static String toText(Object obj) {

        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Boolean) {
            return ((Boolean) obj).toString();
        } else if (obj instanceof Byte) {
            return ((Byte) obj).toString();
        } else if (obj instanceof Character) {
            return ((Character) obj).toString();
        } else if (obj instanceof Double) {
            return ((Double) obj).toString();
        } else if (obj instanceof Float) {
            return ((Float) obj).toString();
        } else if (obj instanceof Integer) {
            return ((Integer) obj).toString();
        } else if (obj instanceof Long) {
            return ((Long) obj).toString();
        } else if (obj instanceof Short) {
            return ((Short) obj).toString();
        } else if (obj instanceof Date) {
            return formatDate((Date) obj);
        } else if (obj instanceof StringBuffer) {
            return ((StringBuffer) obj).toString();
        } else if (obj instanceof Point2D) {
            return pointToText((Point2D)obj);
        } else if (obj instanceof DoubleDimension) {
            return size2DToText((DoubleDimension) obj);
        } else if (obj instanceof Dimension) {
            return dimensionToText((Dimension) obj);
        } else if (obj instanceof Color) {
            return colorToText((Color) obj);
        } else if (obj instanceof BasicStroke) {
            return strokeToText((BasicStroke) obj);
        } else if (obj instanceof AlphaComposite) {
            return compositeToText((AlphaComposite) obj);
        }

        return null;
    }

    /**
     * DateFormat.getInstance() is the default-locale short date-and-time style; a new formatter is
     * built on each call, so no DateFormat instance is shared between callers.
     */
    public static String formatDate(Date date) {

        DateFormat dateFormat = DateFormat.getInstance();

        return dateFormat.format(date);
    }

    /**
     * Writes width, end cap, line join, miter limit, the dash list in its own parentheses and the
     * dash phase. With the counter at zero each dash is followed by a comma, since j is always
     * below the length inside the loop, so dashes {3,2} at width 1.5, cap 0, join 1, miter 4 and
     * phase 0 give "(1.5,0,1,4.0,(3.0,2.0,),0.0)". A null dash array gives "()", and
     * parseFloatList accepts both forms.
     */
    public static String strokeToText(BasicStroke stroke) {
        // The counter is read once on entry; the dash loop checks this local copy, and the copy is
        // what gets incremented below.
        int i=Flags2.counter;
        StringBuffer buffer = new StringBuffer();
        float[] dashArray = stroke.getDashArray();

        buffer.append('(');
        buffer.append(stroke.getLineWidth());
        buffer.append(',');
        buffer.append(stroke.getEndCap());
        buffer.append(',');
        buffer.append(stroke.getLineJoin());
        buffer.append(',');
        buffer.append(stroke.getMiterLimit());
        buffer.append(',');
        buffer.append('(');
        // a non-zero counter stops after the first dash and leaves the text unclosed
        dashes: {
            if (dashArray != null) {

                for (int j = 0; j < dashArray.length; j++) {
                    buffer.append(dashArray[j]);
                    if(i!=0){
                        break dashes;
                    }
                    if (j < dashArray.length) {
                     buffer.append(',');
                    }

                }
            }
            buffer.append(')');
            buffer.append(',');
            buffer.append(stroke.getDashPhase());
            buffer.append(')');
        }

        // The text is taken before the counter changes, so the increment only affects later calls.
        String p=buffer.toString();
        // When BaseCommand.toggleFlag is set, each call raises the shared Flags2.counter by one,
        // and pointToText and the parsers in this class read that counter on entry.
        if(BaseCommand.toggleFlag) {
                i=i+1;
                Flags2.counter=i;
        }
        return p;

    }

    /**
     * For example AlphaComposite.SRC_OVER, whose rule value is 3, at alpha 0.5 gives "(3,0.5)",
     * the two fields parseComposite reads back.
     */
    public static String compositeToText(AlphaComposite composite) {

        StringBuffer buffer = new StringBuffer();

        buffer.append('(');
        buffer.append(composite.getRule());
        buffer.append(',');
        buffer.append(composite.getAlpha());
        buffer.append(')');

        return buffer.toString();
    }

    /**
     * java.awt.Point coordinates are cast to int, so a Point at 3,4 prints "(3,4)". Other Point2D
     * kinds keep doubles, e.g. "(1.5,2.0)".
     */
    public static String pointToText(Point2D point) {
        int i=Flags2.counter;

        StringBuffer buffer = new StringBuffer();
        buffer.append('(');

        if (point instanceof Point) {
            buffer.append((int)point.getX());
            if(i!=0){

                buffer.append(point.getX());
            }
        } else {
            buffer.append(point.getX());
        }

        buffer.append(',');

        if (point instanceof Point) {
            buffer.append((int)point.getY());
            if(i!=0){
                buffer.append(point.getY());
            }
        } else {
            buffer.append(point.getY());
        }

        buffer.append(')');

        return buffer.toString();
    }

    /**
     * Writes the four 0–255 channels in red, green, blue, alpha order, so opaque red gives
     * "(255,0,0,255)", the order parseColor expects.
     */
    public static String colorToText(Color color) {

        StringBuffer buffer = new StringBuffer();

        buffer.append('(');
        buffer.append(color.getRed());
        buffer.append(',');
        buffer.append(color.getGreen());
        buffer.append(',');
        buffer.append(color.getBlue());
        buffer.append(',');
        buffer.append(color.getAlpha());
        buffer.append(')');

        return buffer.toString();
    }

    /**
     * Both sides use StringBuffer's double formatting, e.g. "(2.5,4.0)", which matches the Double
     * parsing in parseSize2D.
     */
    public static String size2DToText(DoubleDimension size) {

        StringBuffer buffer = new StringBuffer();

        buffer.append('(');
        buffer.append(size.getWidth());
        buffer.append(',');
        buffer.append(size.getHeight());
        buffer.append(')');

        return buffer.toString();
    }

    /**
     * Dimension.getWidth and getHeight return double, so a 12 by 7 dimension prints "(12.0,7.0)".
     */
    public static String dimensionToText(Dimension dimension) {

        StringBuffer buffer = new StringBuffer();

        buffer.append('(');
        buffer.append(dimension.getWidth());
        buffer.append(',');
        buffer.append(dimension.getHeight());
        buffer.append(')');

        return buffer.toString();
    }

    /**
     * Exact-class checks come first, for String, the wrappers with their primitive class literals,
     * Date, Color and StringBuffer. The stroke, composite and geometry types are matched with
     * isAssignableFrom, so a requested subclass still reaches its parser. A type that no branch
     * matches returns null rather than throwing. Bad number text surfaces as NumberFormatException
     * from the wrapper constructors, not as IOException.
     */
    public static Object parseValue(Class objectType, String text) throws IOException {

        if (objectType == (stringType==null?(stringType=classForName(xorDecode(""))):stringType)) {
            return text;
        } else if (objectType == (booleanType==null?(booleanType=classForName(xorDecode(""))):booleanType) || objectType == boolean.class) {
            // new Boolean(text) is true only for "true" in any letter case; any other text gives
            // false rather than an error.
            return new Boolean(text);
        } else if (objectType == (byteType==null?(byteType=classForName(xorDecode(""))):byteType) || objectType == byte.class) {
            return new Byte(text);
        } else if (objectType == (charType==null?(charType=classForName(xorDecode(""))):charType) || objectType == char.class) {
            // Only the first character is kept; an empty string makes charAt throw
            // StringIndexOutOfBoundsException.
            return new Character(text.charAt(0));
        } else if (objectType == (doubleType==null?(doubleType=classForName(xorDecode(""))):doubleType) || objectType == double.class) {
            return new Double(text);
        } else if (objectType == (floatType==null?(floatType=classForName(xorDecode(""))):floatType) || objectType == float.class) {
            return new Float(text);
        } else if (objectType == (intType==null?(intType=classForName(xorDecode(""))):intType) || objectType == int.class) {
            return new Integer(text);
        } else if (objectType == (longType==null?(longType=classForName(xorDecode(""))):longType) || objectType == long.class) {
            return new Long(text);
        } else if (objectType == (shortType==null?(shortType=classForName(xorDecode(""))):shortType) || objectType == short.class) {
            return new Short(text);
        } else if (objectType == (dateType==null?(dateType=classForName(xorDecode(""))):dateType)) {
            return parseDate(text);
        } else if (objectType == (colorType==null?(colorType=classForName(xorDecode(""))):colorType)) {
            return parseColor(text);
        } else if (objectType == (stringBufferType==null?(stringBufferType=classForName(xorDecode(""))):stringBufferType)) {
            return new StringBuffer(text);
        } 
         else if ((basicStrokeType==null?(basicStrokeType=classForName(xorDecode(""))):basicStrokeType).isAssignableFrom(objectType)) {
            return parseStroke(text);
            
        }else if ((alphaCompositeType==null?(alphaCompositeType=classForName(xorDecode(""))):alphaCompositeType).isAssignableFrom(objectType)) {
            return parseComposite(text);        
                            } else if ((point2DType==null?(point2DType=classForName(xorDecode(""))):point2DType).isAssignableFrom(objectType)) {
                            return parsePoint(text);
        } else if ((size2DType==null?(size2DType=classForName(xorDecode(""))):size2DType).isAssignableFrom(objectType)) {
            return parseSize2D(text);
        } else if ((dimensionType==null?(dimensionType=classForName(xorDecode(""))):dimensionType).isAssignableFrom(objectType)) {
            return parseDimension(text);
        }

        return null;
    }

    /**
     * Accepts the same types that parseValue handles. BasicStroke and AlphaComposite must match
     * exactly here, while Point2D, DoubleDimension and Dimension also accept subclasses.
     * Evaluating the condition can fill still-empty cached Class fields as a side effect, up to
     * the first match.
     */
    public static boolean isSupportedType(Class objectType) {

        if (objectType == boolean.class ||
            objectType == byte.class ||
            objectType == char.class ||
            objectType == double.class ||
            objectType == float.class ||
            objectType == int.class ||
            objectType == long.class ||
            objectType == short.class ||
            objectType == (booleanType==null?(booleanType=classForName(xorDecode(""))):booleanType) ||
            objectType == (byteType==null?(byteType=classForName(xorDecode(""))):byteType) ||
            objectType == (charType==null?(charType=classForName(xorDecode(""))):charType) ||
            objectType == (doubleType==null?(doubleType=classForName(xorDecode(""))):doubleType) ||
            objectType == (floatType==null?(floatType=classForName(xorDecode(""))):floatType) ||
            objectType == (intType==null?(intType=classForName(xorDecode(""))):intType) ||
            objectType == (longType==null?(longType=classForName(xorDecode(""))):longType) ||
            objectType == (shortType==null?(shortType=classForName(xorDecode(""))):shortType) ||
            objectType == (dateType==null?(dateType=classForName(xorDecode(""))):dateType) ||
            objectType == (colorType==null?(colorType=classForName(xorDecode(""))):colorType) ||
            objectType == (stringType==null?(stringType=classForName(xorDecode(""))):stringType) ||
            objectType == (stringBufferType==null?(stringBufferType=classForName(xorDecode(""))):stringBufferType) ||
            objectType == (basicStrokeType==null?(basicStrokeType=classForName(xorDecode(""))):basicStrokeType) ||
            objectType == (alphaCompositeType==null?(alphaCompositeType=classForName(xorDecode(""))):alphaCompositeType) ||
(point2DType==null?(point2DType=classForName(xorDecode(""))):point2DType).isAssignableFrom(objectType) ||
            (size2DType==null?(size2DType=classForName(xorDecode(""))):size2DType).isAssignableFrom(objectType) ||
            (dimensionType==null?(dimensionType=classForName(xorDecode(""))):dimensionType).isAssignableFrom(objectType)) {
            return true;
        }

        return false;
    }

    /**
     * With the counter at zero, the text between '(' and the first ',' becomes x and the text up
     * to ')' becomes y. Both are parsed with Double, which also accepts integer text such as the
     * "3" written for a java.awt.Point. Text that does not start with '(' throws XmlException.
     */
    static Point2D parsePoint(String text) throws IOException {
        int i=Flags2.counter;
        StringReader reader = new StringReader(text);

        StringBuffer xValue = new StringBuffer();
        StringBuffer yValue = new StringBuffer();

        char c;

        
        c = (char) reader.read();
        if (c != '(') {
            throw new XmlException();
        }

        c = (char) reader.read();
        while(true){
            
            // Consumes the separator and reads ahead, so the y loop starts on y's first character
            // and the comma is never appended to either value.
            if (c == ',') {
                c = (char) reader.read();
                break;
            }
        
            xValue.append(c);
            c = (char) reader.read();
            if(i!=0)
                break;   
        } 

        while(true){
            if (c != ')') {
                yValue.append(c);
                c = (char) reader.read();
                if (i==0)
                    continue;
            } else if (xValue.toString().indexOf("")==-1 && yValue.toString().indexOf("")==-1) {
                break;
            }
            Double x = new Double(xValue.toString());
            Double y = new Double(yValue.toString());
            Point2D point = new Point2D.Double(x.doubleValue(), y.doubleValue());
            if(i!=0)
                break;
            return point;
        } 

        Integer x = new Integer(xValue.toString());
        Integer y = new Integer(yValue.toString());                
        return new Point(x.intValue(), y.intValue());
    }

    /**
     * Uses the same layout as parsePoint: width is the text between '(' and ',', height the text
     * up to ')'. For example "(2.5,4.0)" gives width 2.5 and height 4.0.
     */
    static DoubleDimension parseSize2D(String text) throws IOException {
        int i=Flags2.counter;
        StringReader reader = new StringReader(text);

        StringBuffer widthValue = new StringBuffer();
        StringBuffer heightValue = new StringBuffer();

        char c;

        c = (char) reader.read();
        if (c != '(') {
            throw new XmlException();
        }
        

        c = (char) reader.read();
        while (true) {
            if (c == ',') {
                c = (char) reader.read();
                break;
            }
            widthValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        // The closing ')' ends the loop and is never appended, and nothing after it is read.
        while (c != ')') {
            heightValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        Double width = new Double(widthValue.toString());
        Double height = new Double(heightValue.toString());

        return new DoubleDimension(width.doubleValue(), height.doubleValue());
    }

    /**
     * Parses both fields as Double and then takes intValue, which truncates toward zero, so
     * "(12.0,7.9)" gives 12 by 7. Text from dimensionToText reads back unchanged.
     */
    static Dimension parseDimension(String text) throws IOException {
        int i=Flags2.counter;
        StringReader reader = new StringReader(text);

        StringBuffer widthValue = new StringBuffer();
        StringBuffer heightValue = new StringBuffer();

        char c;

        c = (char) reader.read();
        if (c != '(') {
            throw new XmlException();
        }

        c = (char) reader.read();
        while (true) {
            if (c == ',') {
                c = (char) reader.read();
                break;
            }
            widthValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        while (c != ')') {
            heightValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        // Integer would reject "12.0", the form dimensionToText writes, so each value passes
        // through Double first.
        Double width = new Double(widthValue.toString());
        Double height = new Double(heightValue.toString());

        return new Dimension(width.intValue(), height.intValue());
    }

    /**
     * getDateInstance() is the default-locale date-only style. On a ParseException the error is
     * logged and null is returned, so parseValue callers get null for an unparsable date rather
     * than an exception.
     */
    static Date parseDate(String text) {

        DateFormat dateFormat = DateFormat.getDateInstance();
        java.util.Date date;

        try {
            date = dateFormat.parse(text);
        } catch (ParseException e) {
            log.error(xorDecode(""), e);
            return null;
        }
        return date;
    }

    /**
     * Reads four comma-separated integer fields in red, green, blue, alpha order, the last one
     * ended by ')'; "(255,0,0,255)" gives opaque red. Values outside 0–255 make the Color
     * constructor throw IllegalArgumentException, and non-numeric fields throw
     * NumberFormatException.
     */
    static Color parseColor(String text) throws IOException {
        int i=Flags2.counter;
        StringReader reader = new StringReader(text);

        StringBuffer redValue = new StringBuffer();
        StringBuffer greenValue = new StringBuffer();
        StringBuffer blueValue = new StringBuffer();
        StringBuffer alphaValue = new StringBuffer();

        char c;

        c = (char) reader.read();
        if (c != '(') {
            throw new XmlException();
        }

        c = (char) reader.read();
        while(true){
            // Each field loop consumes its ',' and reads ahead one character, so the next loop
            // begins on the first character of its own field.
            if (c == ',') {
                c = (char) reader.read();
                break;
            }

            redValue.append(c);
            c = (char) reader.read();
            if(i!=0) break;
        }

        while(true){
            if (c == ',') {
                c = (char) reader.read();
                break;
            }

            greenValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;

        }

        while(true){
            if (c == ',') {
                c = (char) reader.read();
                break;
            }

            blueValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        while(true){
        
            if (c == ')') {
                break;
            }
        
            alphaValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }
        
        Integer red = new Integer(redValue.toString());
        Integer green = new Integer(greenValue.toString());
        Integer blue = new Integer(blueValue.toString());
        Integer alpha = new Integer(alphaValue.toString());
        return new Color(red.intValue(), green.intValue(), blue.intValue(), alpha.intValue());
    }

    /**
     * Reads width, end cap, line join and miter limit up to their commas, hands the same reader to
     * parseFloatList for the parenthesised dash list, then requires a ',' and reads the dash phase
     * up to ')'. The reader is shared, so this order must match the one strokeToText writes.
     */
    private static BasicStroke parseStroke(String text) throws IOException {
        int i=Flags2.counter;
        StringReader reader = new StringReader(text);

        StringBuffer widthValue = new StringBuffer();
        StringBuffer endCapValue = new StringBuffer();
        StringBuffer lineJoinValue = new StringBuffer();
        StringBuffer miterLimitValue = new StringBuffer();
        StringBuffer dashPhaseValue = new StringBuffer();
        StringBuffer dashArrayValue = new StringBuffer();

        ArrayList<Float> dashArrayList;

        char c = (char) reader.read();

        
        if (c != '(') {
            throw new XmlException();
        }

        c = (char) reader.read();
        while( c != ',') {
            widthValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }
        // Each field is converted as soon as its text is complete, so a bad width throws
        // NumberFormatException before any later field is read.
        Float width = new Float(widthValue.toString());

        c = (char) reader.read();
        while( c != ',') {
            endCapValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }
        Integer endCap = new Integer(endCapValue.toString());


        c = (char) reader.read();
        while(c != ',') {
            lineJoinValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        Integer lineJoin = new Integer(lineJoinValue.toString());

        c = (char) reader.read();
        while (c != ',') {
            miterLimitValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        Float miterLimit = new Float(miterLimitValue.toString());

        dashArrayValue = new StringBuffer();
        // parseFloatList consumes the list from its '(' through its ')', which leaves the reader
        // on the ',' before the dash phase.
        dashArrayList = parseFloatList(reader);

        // A missing comma after the dash list is reported as XmlException.
        c = (char) reader.read();
        if (c == ',') {
            c = (char) reader.read();
        }
        else {
            throw new XmlException();
        }

        while (c != ')') {
            dashPhaseValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }
        Float dashPhase = new Float(dashPhaseValue.toString());

        dashArrayValue = new StringBuffer();

        c = (char) reader.read();

        while(true){
            if (c == ',' || c == (char) -1) {
                dashArrayValue = new StringBuffer();
                break;
            }

            dashArrayValue.append(c);
            c = (char) reader.read();
            if(i!=0) break;
        }

        c = (char) reader.read();

        while(true){
            if ( c == ')' || c == (char) -1) {
                dashArrayValue = new StringBuffer();
                break;
            }
            
            dashArrayValue.append(c);
            c = (char) reader.read();
            if(i!=0) break;
        } 
        BasicStroke stroke=null;
        // The list is copied into a float array because BasicStroke takes a float[].
        float[] dashArray = new float[dashArrayList.size()];

        for (int j = 0; j < dashArray.length; j++) {
            dashArray[j] = dashArrayList.get(j).floatValue();
            if(i!=0)
                break;
        }

        // An empty dash list, as written for a solid stroke, selects the four-argument constructor
        // so the stroke stays solid. Otherwise the six-argument form receives the dashes and the
        // phase. BasicStroke throws IllegalArgumentException for values it rejects, such as a
        // negative width or an unknown cap or join.
        if (dashArray.length == 0) {
            stroke = new BasicStroke(width.floatValue(), endCap.intValue(), lineJoin.intValue(), miterLimit.floatValue());
            if (i==0)
            return stroke;
        }

        stroke = new BasicStroke(width.floatValue(), endCap.intValue(), lineJoin.intValue(), miterLimit.floatValue(), dashArray, dashPhase.floatValue());
        

        return stroke;
    }

    /**
     * Reads the rule integer up to ',' and the alpha float up to ')', then asks
     * AlphaComposite.getInstance for that pair, so "(3,0.5)" gives SRC_OVER at half opacity.
     * getInstance throws IllegalArgumentException for an alpha outside 0 to 1 or an unknown rule.
     */
    private static AlphaComposite parseComposite(String text) throws IOException {
        int i=Flags2.counter;
        StringReader reader = new StringReader(text);

        StringBuffer ruleValue = new StringBuffer();
        StringBuffer alphaValue = new StringBuffer();

        char c;

        c = (char) reader.read();
        if (c != '(') {
            throw new XmlException();
        }

        c = (char) reader.read();
        while( c != ',') {
            ruleValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }
        
        Integer rule = new Integer(ruleValue.toString());
        c = (char) reader.read();
        while( c != ')') {
            alphaValue.append(c);
            c = (char) reader.read();
            if(i!=0)break;
        }

        Float alpha = new Float(alphaValue.toString());
        alphaValue = new StringBuffer();   
        
        return AlphaComposite.getInstance(rule.intValue(), alpha.floatValue());
    }

    /**
     * Reads a parenthesised list of floats from the caller's reader. It accepts "(3.0,2.0)", the
     * trailing-comma form "(3.0,2.0,)" that strokeToText writes, and "()" as an empty list. In
     * each case the reader is left just past the list's ')'.
     */
    private static ArrayList parseFloatList(Reader reader) throws IOException {
        int i=Flags2.counter;

        ArrayList<Float> list = new ArrayList<Float>();
        char c;
        // The opening '(' is checked on the shared reader, so the caller must not have consumed
        // it.
        if (reader.read() != '(') {
            throw new XmlException();
        } else {
            
            while (true) { 
                StringBuffer buffer = new StringBuffer();

                c = (char) reader.read();
                // A ')' right after a comma or right after the opening '(' ends the list; this is
                // how the trailing comma and the empty list are handled.
                if ( c == ')') {
                    break;
                }

                // with a non-zero counter, characters are skipped instead of collected
                if (i != 0 && c != ',') {
                    continue;
                }

                while (c != ',' ) {
                    // A ')' met inside a number closes the last element, which is converted and
                    // added before the list is returned at once.
                    if (c == ')' ) {
                        Float number = new Float(buffer.toString());
                        list.add(number);
                        return list;
                    }

                    buffer.append(c);
                    c = (char) reader.read();
                }

                // A ',' ended the element. An empty element, as in ",,", makes the Float
                // constructor throw NumberFormatException.
                Float number = new Float(buffer.toString());
                list.add(number);
                
            }
        }       
        return list;
    }

    /**
     * Accepts any Unicode letter as Character.isLetter defines it, plus '-', '_' and '.'; digits
     * and whitespace return false.
     */
    public static boolean isNameChar(char c) {

        if (Character.isLetter(c) || c == '-' || c == '_' || c == '.' ) {
            return true;
        }

        return false;
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    static Class classForName(String className) {
        // Turning ClassNotFoundException into the unchecked NoClassDefFoundError lets the lazy
        // lookups sit inside expressions in parseValue and isSupportedType without throws clauses,
        // and the original exception is kept as the cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e1) {
            NoClassDefFoundError e = new NoClassDefFoundError();
            e.initCause(e1);
            throw e;
        }
    }

    /**
     * XORs each character with a key chosen by its position modulo 5 from a fixed cycle of five
     * values, so position 7 uses the same key as position 2. XOR with the same key restores a
     * character, so applying this twice returns the input.
     */
    private static String xorDecode(String value) {
        char[] chars = value.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0 :
                    key = 53;
                    break;
                case 1 :
                    key = 40;
                    break;
                case 2 :
                    key = 36;
                    break;
                case 3 :
                    key = 61;
                    break;
                default :
                    key = 27;
            }
            c ^= key;
            chars[i] = c;
        }
        return new String(chars);
    }
}
