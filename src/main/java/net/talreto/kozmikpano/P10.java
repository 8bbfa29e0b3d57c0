/*
 * PanoWidget subclass that only overrides no() to return 10.
 */
package net.talreto.kozmikpano;

public class P10 extends PanoWidget {
    @Override int no() { return 10; }
}
