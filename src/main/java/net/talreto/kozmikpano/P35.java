/*
 * Widget variant whose number, 35, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P35 extends PanoWidget {
    @Override
    int no() { return 35; }
}
