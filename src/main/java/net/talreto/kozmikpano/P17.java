/*
 * PanoWidget subclass that only overrides no() to return 17.
 */
package net.talreto.kozmikpano;

public class P17 extends PanoWidget {
    @Override int no() { return 17; }
}
