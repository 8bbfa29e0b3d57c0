/*
 * Widget variant whose number, 27, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P27 extends PanoWidget {
    @Override
    int no() { return 27; }
}
