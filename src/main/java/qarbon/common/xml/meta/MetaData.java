package qarbon.common.xml.meta;

import java.util.Properties;

/**
 * A document's metadata: named text values, written by {@link MetaDataWriter}.
 */
public class MetaData extends Properties {
}
