/*
 * PanoWidget subclass that only overrides no() to return 7.
 */
package net.talreto.kozmikpano;

public class P07 extends PanoWidget {
    @Override int no() { return 7; }
}
