/*
 * Wakes a thread waiting on the frame's monitor once the window first opens, then unregisters
 * itself so this happens only once.
 */
package com.obvalin.logo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class WindowOpenListener extends WindowAdapter {
    private JFrame frame;
    WindowOpenListener(JFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void windowOpened(WindowEvent wEvent) {
        frame.removeWindowListener(this);
        synchronized(frame) {
            frame.notify();
        }
    }
}
