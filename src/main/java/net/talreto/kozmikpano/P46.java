/*
 * Widget variant whose number, 46, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P46 extends PanoWidget {
    @Override
    int no() { return 46; }
}
