/*
 * Widget variant whose number, 41, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P41 extends PanoWidget {
    @Override
    int no() { return 41; }
}
