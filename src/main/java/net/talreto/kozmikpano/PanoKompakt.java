/*
 * Widget variant whose number, 2, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class PanoKompakt extends PanoWidget {
    @Override
    int no() { return 2; }
}
