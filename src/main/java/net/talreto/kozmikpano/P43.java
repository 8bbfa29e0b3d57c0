/*
 * Widget variant whose number, 43, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P43 extends PanoWidget {
    @Override
    int no() { return 43; }
}
