/*
 * An empty interface: it declares no constants and no methods.
 */
package qarbon.common.xml;

public interface BaseKeys {
}
