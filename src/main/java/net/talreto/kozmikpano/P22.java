/*
 * Widget variant whose number, 22, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P22 extends PanoWidget {
    @Override
    int no() { return 22; }
}
