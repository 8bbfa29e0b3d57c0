/*
 * PanoWidget subclass that only overrides no() to return 19.
 */
package net.talreto.kozmikpano;

public class P19 extends PanoWidget {
    @Override int no() { return 19; }
}
