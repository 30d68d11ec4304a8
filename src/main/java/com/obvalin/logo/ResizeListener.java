package com.obvalin.logo;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

final class ResizeListener extends ComponentAdapter {
    private Turtle turtle;
    private LogoPanel panel;
    ResizeListener(LogoPanel panel, Turtle turtle) {
        this.panel = panel;
        this.turtle = turtle;
    }
    
    @Override
    public final void componentResized(ComponentEvent evt) {
        // Runs on every resize, including the first layout; nothing happens when the size is
        // unchanged.
        Rectangle size = panel.getBounds();

        // si el tamaño ha cambiado, reinicializar imagen
        // A zero width or height after the window shrinks keeps the old image until the window
        // grows again.
        if (size.width > 0 && size.height > 0
                && (panel.image.getWidth() != size.width || panel.image.getHeight() != size.height)) {
            BufferedImage bfImg = panel.image;
            panel.image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            
            // reinicializar graphics
            panel.graphics = panel.image.createGraphics();
            // Set before attach; attach then overrides it with the turtle's color.
            panel.graphics.setColor(Color.GREEN);
            
            // pintar la imagen precedente
            if (bfImg != null)
                panel.graphics.drawImage(bfImg, (size.width / 2) - (bfImg.getWidth() / 2),
                        (size.height / 2) - (bfImg.getHeight() / 2), null);
            
            // The transform is rebuilt for the new size so the origin stays centered.
            panel.updateTransform();
            turtle.attach(panel.graphics);
        }
    }
}
