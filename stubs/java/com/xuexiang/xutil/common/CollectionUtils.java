// Stand-in for the XUtil library: array lookup.
package com.xuexiang.xutil.common;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Index of the first element equal to item (CharSequences compare by text), -1 if none.
     */
    public static <T> int arrayIndexOf(T[] array, Object item) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            T element = array[i];
            if (element == null ? item == null : element.equals(item)) {
                return i;
            }
            if (element instanceof CharSequence && item instanceof CharSequence
                    && element.toString().equals(item.toString())) {
                return i;
            }
        }
        return -1;
    }
}
