/*
 * Widget variant whose number, 31, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P31 extends PanoWidget {
    @Override
    int no() { return 31; }
}
