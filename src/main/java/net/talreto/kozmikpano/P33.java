/*
 * Widget variant whose number, 33, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P33 extends PanoWidget {
    @Override
    int no() { return 33; }
}
