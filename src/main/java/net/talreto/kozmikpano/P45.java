/*
 * Widget variant whose number, 45, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P45 extends PanoWidget {
    @Override
    int no() { return 45; }
}
