/*
 * PanoWidget subclass that only overrides no() to return 12.
 */
package net.talreto.kozmikpano;

public class P12 extends PanoWidget {
    @Override int no() { return 12; }
}
