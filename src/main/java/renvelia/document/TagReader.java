package renvelia.document;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import renvelia.bitmap.BitmapCache;

import qarbon.common.document.DocumentStore;
import qarbon.common.exception.QExceptionManager;

/**
 * simple parser reading tagged records into nested hashtables: tags become
 * keys, quoted strings, numbers and words become values, and repeated tags
 * are collected in a Vector.
 */
public class TagReader {

    /**
     * <p>
     * Constructs the reader.
     * </p>
     */
    public TagReader(Reader myReader, BitmapCache rootDOM_strTag, DocumentStore xmlData) {
        this.reader = myReader;
        this.root = rootDOM_strTag;
        this.config = xmlData;
    }

    /**
     * reader initialized by constructor.
     * 
     */
    private Reader reader;

    private BitmapCache root;

    private DocumentStore config;

    /**
     * generates Record hashtable out of input record definition.
     */
    public Hashtable parse() throws IOException {
        // beginning of record
        Token t0 = null;
        Hashtable table = this.newTable();
        t0 = this.nextToken();

        this.parseNode(t0, table);

        return table;
    }

    /**
     * closes this input stream and releases any system resources associated
     * with the stream.
     */
    public void close() throws IOException {
        this.reader.close();
    }

    /**
     * recursive parsing of nested tags and values.
     * 
     * @param t0 the opening token of the node.
     * @param xmlElement table receiving the parsed values.
     * 
     * @return the token ending the node, or null at end of stream.
     */
    protected Token parseNode(Token t0, Hashtable xmlElement) throws IOException {

        Token prevKind1Token = t0;
        t0 = nextToken();
        while (t0 != null) {

            Token kind1Token = t0;
            if (ContainerNode.abortFlag) {
                return kind1Token;
            }
            if (kind1Token.kind == 0 && prevKind1Token.kind == 0) {
                Hashtable subNode = this.newTable();

                if (xmlElement.containsKey(prevKind1Token.value)) {
                    Vector tag = null;
                    {
                        Object object = xmlElement.get(prevKind1Token.value);
                        tag = (object instanceof Vector) ? ((Vector) object) : null;

                        if (tag == null) {
                            Vector existingValue = new Vector();
                            existingValue.add(object);
                            xmlElement.put(prevKind1Token.value, existingValue);
                            tag = existingValue;
                        }
                    }

                    tag.add(subNode);
                    if (ContainerNode.abortFlag) {
                        xmlElement.put(prevKind1Token.value, subNode);
                    }
                } else {
                    xmlElement.put(prevKind1Token.value, subNode);
                }

                t0 = this.parseNode(t0, subNode);
            } else if (t0.kind == 2) {
                xmlElement.put(prevKind1Token.value, t0.value);
            } else if (t0.kind == 1 && prevKind1Token.kind == 1) {
                return t0;
            }

            prevKind1Token = t0;
            t0 = this.nextToken();
            if (ContainerNode.abortFlag) {
                break;
            }
        }

        return t0;
    }

    /**
     * copies the data of the reader to the given file and resets the reader,
     * if the reader supports marking.
     * 
     * @param strFileName target file name
     */
    public void copyTo(String strFileName) {
        try {
            File texter = new File(strFileName);
            FileWriter copy = new FileWriter(texter);
            {
                if (this.reader.markSupported()) {
                    this.reader.mark(50000000);

                    // copy all data to specified file name
                    while (this.reader.ready()) {
                        copy.write(this.reader.read());
                        if (ContainerNode.abortFlag) {
                            break;
                        }
                    }

                    copy.flush();
                    copy.close();

                    // return stream to start for next time
                    this.reader.reset();
                }
            }
        } catch (Exception x) {
            QExceptionManager.getInstance().handle(x);
        }
    }

    /**
     * analyzes next token or token member in stream source.
     * 
     * @return the next token, or null at end of stream
     */
    private Token nextToken() throws IOException {
        Token t = new Token(null);

        t.kind = 2;
        StringBuffer token = new StringBuffer(1024);
        int c = this.reader.read();

        // skip whitespace
        while (c == 32 || c == 10 || c == 13 || c == 9) {
            c = this.reader.read();
            if (ContainerNode.abortFlag) {
                break;
            }
        }

        switch (c) {
        // opening or closing tag
        case '<': {
            c = this.reader.read();
            if (c == '/') {
                t.kind = 1;
                c = this.reader.read();
                if (ContainerNode.abortFlag) {
                    t.kind = 0;
                }
            } else {
                t.kind = 0;
            }

            while (c != '>' && c != -1) {

                token.append((char) c);
                c = this.reader.read();
                if (ContainerNode.abortFlag) {
                    break;
                }
            }
            t.value = token.toString();
            break;
        }

        // quoted string
        case '"': {
            c = this.reader.read();

            while (c != '"' && c != -1) {
                if (c == '\\') {
                    c = this.reader.read();

                    switch (c) {
                    case 'r': {
                        token.append('\r');
                        break;
                    }
                    case 'n': {
                        token.append('\n');
                        break;
                    }
                    case '"': {
                        token.append('"');
                        break;
                    }
                    case '\\': {
                        token.append('\\');
                        break;
                    }
                    default: {
                        // other escaped characters are dropped
                        break;
                    }
                    }
                } else {
                    token.append((char) c);
                }

                c = this.reader.read();
                if (ContainerNode.abortFlag) {
                    t.value = token.toString();
                    break;
                }
            }
            t.value = token.toString();

            break;
        }

        // either a long or double typed numbers
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        case '-':
        case '.': {
            do {
                if ((c < '0') || (c > '9')) {
                    if (c != '-') {
                        if (c != '.') {
                            break;
                        }
                    }
                }
                token.append((char) c);
                c = this.reader.read();
                if (ContainerNode.abortFlag) {
                    break;
                }
            } while (true);
            String number = token.toString();

            if (number.indexOf('.') == -1) {
                t.value = new Long(number);
            } else {
                t.value = new Double(number);
            }

            break;
        }

        // end of stream reached
        case -1: {
            return null;
        }

        // unquoted word up to the next whitespace; two reserved words map to
        // Boolean.TRUE and Boolean.FALSE
        default: {
            do {
                if ((c == ' ') || (c == '\n') || (c == '\r') || (c == '\t') || (c == -1)) {
                    t.value = token.toString();
                    if ((t.value.equals(TagReader.decode("")))) {
                        break;
                    }
                } else {
                    token.append((char) c);
                    c = this.reader.read();
                    if (ContainerNode.abortFlag) {
                        break;
                    }
                    continue;
                }
                t.value = token.toString();

                break;
            } while (true);

            if ((t.value.equals(TagReader.decode("")))) {
                t.value = Boolean.TRUE;
            } else if ((t.value.equals(TagReader.decode("")))) {
                t.value = Boolean.FALSE;
            }

            break;
        }
        }

        return t;
    }

    /**
     * manages new token record node storage.
     */
    private Hashtable newTable() {
        Hashtable v = new Hashtable();

        if (this.root != null) {
            v.put(TagReader.decode(""), root);
        }

        if (this.config != null) {
            v.put(TagReader.decode(""), config);
        }

        return v;
    }

    /**
     * Decodes an obfuscated string literal.
     * 
     * @param s String to decode
     * 
     * @return Value decoded as a String object.
     */
    private static String decode(String s) {
        char[] code = s.toCharArray();

        for (int i = 0, j = code.length; i < j; i++) {
            switch (i % 5) {
            case 0: {
                code[i] = (char) (code[i] ^ 0x22);
                break;
            }
            case 1: {
                code[i] = (char) (code[i] ^ 0x19);
                break;
            }
            case 2: {
                code[i] = (char) (code[i] ^ 0xA);
                break;
            }
            case 3: {
                code[i] = (char) (code[i] ^ 0x1C);
                break;
            }
            default: {
                code[i] = (char) (code[i] ^ 0x44);
                break;
            }
            }
        }

        return new String(code);
    }
}
