/*
 * Widget variant whose number, 36, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P36 extends PanoWidget {
    @Override
    int no() { return 36; }
}
