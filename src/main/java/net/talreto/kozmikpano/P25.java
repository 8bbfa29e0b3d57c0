/*
 * Widget variant whose number, 25, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P25 extends PanoWidget {
    @Override
    int no() { return 25; }
}
