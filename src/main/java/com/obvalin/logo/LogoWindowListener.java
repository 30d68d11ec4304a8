package com.obvalin.logo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Properties;

import javax.swing.JFrame;

final class LogoWindowListener extends WindowAdapter {
    private JFrame frame;
    private Logo logo;
    
    LogoWindowListener(final Logo logo, final JFrame frame) {
        this.logo = logo;
        this.frame = frame;
    }
    
    /**
     * Runs before dispose, while frame.getLocation() still gives the live position.
     */
    public final void windowClosing(final WindowEvent wEvent) {
        // we'll write the window location to the properties file.
        ConfigStore cs = new ConfigStore("com.example.logo.config.props");
        Properties props = new Properties();
        Point location = frame.getLocation();

        props.setProperty("xPos", String.valueOf(location.x));
        props.setProperty("yPos", String.valueOf(location.y));

        cs.save(props, "BlackboardPanel settings.");
    }
    
    public final void windowClosed(final WindowEvent wEvent) {
        // Panel goes to null first so Logo.repaint and pause stop touching the closed window.
        logo.panel = null;
        // reset de graphics object al cerrar y preparar el panel,
        // para que las llamadas a turtle.* no fallen.
        Graphics2D graphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
        logo.turtle.attach(graphics);
    }
}
