/*
 * Widget variant whose number, 38, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P38 extends PanoWidget {
    @Override
    int no() { return 38; }
}
