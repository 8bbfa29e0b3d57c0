/*
 * Widget variant whose number, 30, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P30 extends PanoWidget {
    @Override
    int no() { return 30; }
}
