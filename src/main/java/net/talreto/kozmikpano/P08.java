/*
 * PanoWidget subclass that only overrides no() to return 8.
 */
package net.talreto.kozmikpano;

public class P08 extends PanoWidget {
    @Override int no() { return 8; }
}
