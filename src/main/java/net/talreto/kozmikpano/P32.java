/*
 * Widget variant whose number, 32, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P32 extends PanoWidget {
    @Override
    int no() { return 32; }
}
