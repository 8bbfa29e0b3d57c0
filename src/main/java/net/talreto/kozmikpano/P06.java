/*
 * PanoWidget subclass that only overrides no() to return 6.
 */
package net.talreto.kozmikpano;

public class P06 extends PanoWidget {
    @Override int no() { return 6; }
}
