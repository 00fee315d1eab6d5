/*
 * Static list helper that delegates to List.indexOf, so it matches by equals.
 */
package qarbon.common.collection;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    public static int indexOf(List list, Object value) {
        return list.indexOf(value);
    }
}
