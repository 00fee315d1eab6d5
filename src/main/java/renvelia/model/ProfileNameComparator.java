/*
 * Orders Settings profiles by name with String.compareTo, so sorting is case-sensitive and
 * lexicographic.
 */
package renvelia.model;

import java.util.Comparator;

/**
 * 配置文件按名称排序的比较类。
 */
class ProfileNameComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        Settings s1 = (Settings)o1;
        Settings s2 = (Settings)o2;
        return s1.getName().compareTo(s2.getName());
    }
}
