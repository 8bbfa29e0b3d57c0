/*
 * PanoWidget subclass that only overrides no() to return 4.
 */
package net.talreto.kozmikpano;

public class P04 extends PanoWidget {
    @Override int no() { return 4; }
}
