/*
 * PanoWidget subclass that only overrides no() to return 18.
 */
package net.talreto.kozmikpano;

public class P18 extends PanoWidget {
    @Override int no() { return 18; }
}
