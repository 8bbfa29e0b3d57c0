/*
 * Widget variant whose number, 40, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P40 extends PanoWidget {
    @Override
    int no() { return 40; }
}
