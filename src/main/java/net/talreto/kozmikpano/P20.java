/*
 * PanoWidget subclass that only overrides no() to return 20.
 */
package net.talreto.kozmikpano;

public class P20 extends PanoWidget {
    @Override int no() { return 20; }
}
