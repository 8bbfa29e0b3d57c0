/*
 * Widget variant whose number, 44, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P44 extends PanoWidget {
    @Override
    int no() { return 44; }
}
