/*
 * Widget variant whose number, 37, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P37 extends PanoWidget {
    @Override
    int no() { return 37; }
}
