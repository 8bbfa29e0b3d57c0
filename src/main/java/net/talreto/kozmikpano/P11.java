/*
 * PanoWidget subclass that only overrides no() to return 11.
 */
package net.talreto.kozmikpano;

public class P11 extends PanoWidget {
    @Override int no() { return 11; }
}
