/*
 * Widget variant whose number, 21, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P21 extends PanoWidget {
    @Override
    int no() { return 21; }
}
