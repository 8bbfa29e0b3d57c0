/*
 * PanoWidget subclass that only overrides no() to return 14.
 */
package net.talreto.kozmikpano;

public class P14 extends PanoWidget {
    @Override int no() { return 14; }
}
