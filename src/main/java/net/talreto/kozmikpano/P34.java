/*
 * Widget variant whose number, 34, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P34 extends PanoWidget {
    @Override
    int no() { return 34; }
}
