/*
 * PanoWidget subclass that only overrides no() to return 13.
 */
package net.talreto.kozmikpano;

public class P13 extends PanoWidget {
    @Override int no() { return 13; }
}
