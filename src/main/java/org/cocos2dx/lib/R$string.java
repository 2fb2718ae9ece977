/*
 * Holds fixed integer string-resource identifiers as static constants, read directly without
 * creating objects.
 */
package org.cocos2dx.lib;

public final class R$string {
    public static final int done = 2131492897;
    public static final int go = 2131492898;
    public static final int next = 2131492900;
    public static final int search = 2131492901;
    public static final int send = 2131492903;

    /**
     * A private constructor stops any code outside the class from creating instances.
     */
    private R$string() {
    }
}
