/*
 * Widget variant whose number, 24, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P24 extends PanoWidget {
    @Override
    int no() { return 24; }
}
