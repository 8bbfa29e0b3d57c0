/*
 * PanoWidget subclass that only overrides no() to return 5.
 */
package net.talreto.kozmikpano;

public class P05 extends PanoWidget {
    @Override int no() { return 5; }
}
