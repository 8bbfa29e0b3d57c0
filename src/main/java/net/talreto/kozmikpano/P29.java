/*
 * Widget variant whose number, 29, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P29 extends PanoWidget {
    @Override
    int no() { return 29; }
}
