/*
 * Widget variant whose number, 28, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P28 extends PanoWidget {
    @Override
    int no() { return 28; }
}
