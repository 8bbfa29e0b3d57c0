/*
 * Widget variant whose number, 39, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P39 extends PanoWidget {
    @Override
    int no() { return 39; }
}
