/*
 * Widget variant whose number, 23, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P23 extends PanoWidget {
    @Override
    int no() { return 23; }
}
