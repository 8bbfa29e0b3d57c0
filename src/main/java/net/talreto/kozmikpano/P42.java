/*
 * Widget variant whose number, 42, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P42 extends PanoWidget {
    @Override
    int no() { return 42; }
}
