/*
 * Stand-in for the maker's typesafe enum library, which no registry serves: only the base class
 * and the getEnumList(Class) that this library calls.
 */
package com.galvonor.util.collection.typesafeenum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The base of typesafe enums. Each instance registers itself under its class when constructed, so
 * a class's instances are listed in the order its constants are declared.
 * </p>
 */
public abstract class Enum {
    /**
     * <p>
     * The instances of each enum class, keyed by the class.
     * </p>
     */
    private static final Map ENUMS = new HashMap();

    protected Enum() {
        synchronized (ENUMS) {
            List list = (List) ENUMS.get(getClass());
            if (list == null) {
                list = new ArrayList();
                ENUMS.put(getClass(), list);
            }
            list.add(this);
        }
    }

    /**
     * <p>
     * Get the instances of the given enum class in the order they were declared.
     * </p>
     *
     * @param enumClass
     *            the enum class.
     * @return a new list of the instances of the class, empty if it has none.
     */
    public static List getEnumList(Class enumClass) {
        synchronized (ENUMS) {
            List list = (List) ENUMS.get(enumClass);
            return (list == null) ? new ArrayList() : new ArrayList(list);
        }
    }
}
