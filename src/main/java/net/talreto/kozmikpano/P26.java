/*
 * Widget variant whose number, 26, reaches PanoWidget's drawing and logging.
 */
package net.talreto.kozmikpano;

public class P26 extends PanoWidget {
    @Override
    int no() { return 26; }
}
