/*
 * PanoWidget subclass that only overrides no() to return 15.
 */
package net.talreto.kozmikpano;

public class P15 extends PanoWidget {
    @Override int no() { return 15; }
}
