/*
 * PanoWidget subclass that only overrides no() to return 16.
 */
package net.talreto.kozmikpano;

public class P16 extends PanoWidget {
    @Override int no() { return 16; }
}
