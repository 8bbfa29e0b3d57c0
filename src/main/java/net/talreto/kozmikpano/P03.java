/*
 * PanoWidget subclass that only overrides no() to return 3.
 */
package net.talreto.kozmikpano;

public class P03 extends PanoWidget {
    @Override int no() { return 3; }
}
