/*
 * PanoWidget subclass that only overrides no() to return 9.
 */
package net.talreto.kozmikpano;

public class P09 extends PanoWidget {
    @Override int no() { return 9; }
}
