package com.obvalin.logo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class LogoPanel extends JPanel {
    /**
     * Off-screen canvas holding all turtle lines; paintComponent copies it to the screen.
     */
    BufferedImage image;
    Graphics2D graphics;
    private Turtle turtle;
    
    public LogoPanel(final Turtle turtle) {
        this.turtle = turtle;
        
        // color de fondo negro
        setBackground(Color.BLACK);
        
        // tamaño inicial
        Dimension sz = new Dimension(640, 480);
        setPreferredSize(sz);
        
        // listeners de eventos para secuencia de dibujo.
        addComponentListener(new ResizeListener(this, turtle));
        
        // inicializar imagen y graphics
        image = new BufferedImage(sz.width, sz.height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setColor(Color.GREEN);
        // Must run before attach so turtle coordinates map to a centered origin with y up.
        updateTransform();
        turtle.attach(graphics);
    }

    final void updateTransform() {
        // transform de coordenadas cartesianas.
        AffineTransform af = graphics.getTransform();
        // Scale then translate: a point (x,y) becomes (x + w/2, h/2 - y). E.g. 640x480 maps (0,0)
        // to (320,240).
        af.scale(+1.0, -1.0);
        af.translate(image.getWidth() / 2, -image.getHeight() / 2);
        graphics.setTransform(af);
    }
    
    @Override
    protected final void paintComponent(Graphics gph) {
        if(image != null) {
            // dibujar imagen set
            gph.drawImage(image, 0, 0, null);

            // dibujar la tortuga
            if(turtle.turtleVisible()) {
                // todos los objetos Graphics pueden usar el método
                // setColor(Color), donde el parámetro es el color de dibujo actual.
                gph.setColor(graphics.getColor());
                // The turtle is drawn on the screen graphics, not on image, so it never sticks to
                // the drawing.
                turtle.drawTurtle((Graphics2D)gph, image.getWidth(), image.getHeight());
            }
        }
    }
}
