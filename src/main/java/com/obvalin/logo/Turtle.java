package com.obvalin.logo;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Clase que implementa la tortuga y todas las operaciones que esta realiza.
 */
public final class Turtle {
    /**
     * Angle is in degrees, counter-clockwise from +x; 90 points up.
     */
    private float x, y, angle = 90f;
    private Logo logo;
    private Graphics2D graphics;
    private boolean visible = false;
    private boolean penDown = true;
    private long delay = 10;
    private Color color;
    
    protected Turtle(Logo logo) {
        this.logo = logo;
    }
    
    /**
     * Applies the current color to the new graphics so it survives a resize or reopen; color
     * starts null until setColor.
     */
    final void attach(Graphics2D gph) {
        graphics = gph;
        gph.setColor(color);
    }
    
    // region colores
    // API para fijar el color de Turtle (y el dibujo más adelante)
    public final void setColor(Color color) {
        this.color = color;
        graphics.setColor(this.color);
    }

    /**
     * Only the low 24 bits are used; alpha is always 255, e.g. 0x00FF00 is opaque green.
     */
    public final void setColor(int hexColor) {
        color = new Color(hexColor);
        graphics.setColor(color);
    }

    public final void setColor(int r, int g, int b) {
        color = new Color(r, g, b);
        graphics.setColor(color);
    }

    public final void setColor(int r, int g, int b, int a) {
        color = new Color(r, g, b, a);
        graphics.setColor(color);
    }
    // endregion colores

    
    /**
     * Avanza la tortuga un determinado número de píxeles
     */
    public final void forward(float px) {
        // antes de mover la tortuga, necesitamos saber donde está
        // para graficar las líneas (en caso esa opción esté disponible)
        float x0 = x, y0 = y;
        
        // actualiza la posición
        x += (float)(px * Math.cos(Math.toRadians(angle)));
        // y grows upward; LogoPanel's transform flips it for the screen. E.g. angle 90, px 10
        // moves (0,0) to (0,10).
        y += (float)(px * Math.sin(Math.toRadians(angle)));
        
        //grafica la línea si está autorizada.
        if(penDown) {
            // Es penDown y grafica la línea
            graphics.drawLine((int)x0, (int)y0, (int)x, (int)y);
            // With the pen up the screen only repaints if the turtle is visible.
            logo.repaint();
        } else if (visible) {
            logo.repaint();
        }

        // A delay of 0 or less skips the pause.
        if(delay > 0)
            pause(delay);
    }

    
    /**
     * Retrocede la tortuga un determinado número de píxeles
     */
    public final void back(float px) {
        // antes de mover la tortuga, necesitamos saber donde está
        // para graficar las líneas (en caso esa opción esté disponible)
        float x0 = x, y0 = y;

        // actualiza la posición
        x -= (float)(px * Math.cos(Math.toRadians(angle)));
        y -= (float)(px * Math.sin(Math.toRadians(angle)));

        //grafica la línea si autorizada
        if (penDown) {
            graphics.drawLine((int) x0, (int) y0, (int) x, (int) y);
            logo.repaint();
        } else if (visible) {
            logo.repaint();
        }

        if (delay > 0)
            pause(delay);
    }
    
    /**
     * Muestra la tortuga
     */
    public final void showTurtle() {
        visible = true;
        logo.repaint();
    }
    
    /**
     * Oculta la tortuga
     */
    public final void hideTurtle() {
        visible = false;
        logo.repaint();
    }
    
    /**
     * Informa si la tortuga está visible
     */
    public final boolean turtleVisible() {
        return visible;
    }
    
    /**
     * Dubuja la tortuga en las coordenadas de pantalla que le corresponden
     */
    final void drawTurtle(Graphics2D graphics, int width, int height) {
            // calcular posición de triángulo con origen en (x,y)
            float turtlex = (float)(20 * 0.5 * Math.cos(Math.toRadians(angle - 90)));
            // Half-width 10 at right angles to the heading gives the base; 20 along it gives the
            // tip.
            float turtley = (float)(20 * 0.5 * Math.sin(Math.toRadians(angle - 90)));
            float turtlex2 = (float)(40 * 0.5 * Math.cos(Math.toRadians(angle)));
            float turtley2 = (float)(40 * 0.5 * Math.sin(Math.toRadians(angle)));

            // Turtle space is centered with y up; screen space has origin top-left with y down.
            // E.g. width 640, height 480, turtle at (0,0) puts the tip at (320, 220).
            float x1 = x + turtlex + (width/2);
            float y1 = (height/2) - (y + turtley);

            float x2 = x + turtlex2 + (width/2);
            float y2 = (height/2) - (y + turtley2);

            float x3 = x + (-turtlex) + (width/2);
            float y3 = (height/2) - (y + (-turtley));

            graphics.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
            graphics.drawLine((int)x2, (int)y2, (int)x3, (int)y3);
            graphics.drawLine((int)x3, (int)y3, (int)x1, (int)y1);
        }
    
    /**
     * Sube el lápiz de la tortuga
     */
    public final void penUp() {
        penDown = false;
    }
    
    /**
     * Baja el lápiz de la tortuga
     */
    public final void penDown() {
        penDown = true;
    }
    
    /**
     * Fija el ángulo de la tortuga en grados
     */    
    public final void setAngle(float angleDeg) {
        angle = angleDeg;
    }
    
    /**
     * Mueve la tortuga a las coordenadas x,y según el sistema cartesiano.
     */
    public final void moveTo(float X, float Y) {
        if(penDown) {
           // Draws from the old position, so x and y are updated only afterward.
           graphics.drawLine((int)x, (int)y, (int)X, (int)Y);
           logo.repaint();
        } else if (visible) {
           logo.repaint();
        }
            
        x = X;
        y = Y;
        
        if(delay > 0)
            
            pause(delay);
    }
    
    // duerme el thread por ms milisegundos
    private void pause(long ms) {
        logo.pause(ms);
    }
    
    /**
     * Gira la tortuga un ángulo en sentido horario
     */
    public final void right(float deg) {
        // Java % keeps the sign, so the angle can go negative, e.g. 90 - 200 gives -110; cos and
        // sin still work.
        angle = (angle - deg) % 360;

        if (visible) {
            logo.repaint();
        }
        // Unlike forward, turns pause only when delay is above 1.
        if (delay > 1) {
            pause(delay);
        }
    }
    
    /**
     * Gira la tortuga un ángulo en sentido anti-horario
     */
    public final void left(float deg) {
        angle = (angle + deg) % 360;
        
        if (visible) {
            logo.repaint();
        }
        if (delay > 1) {
            pause(delay);
        }
    }
    
    /**
     * Retorna la tortuga al punto de origen
     */
    public final void home() {
        if(penDown)
            graphics.drawLine((int)x, (int)y, 0, 0);

        x = 0;
        y = 0;
        
        // restaura ángulo hacia arriba
        angle = 90;
        
        if(penDown || visible)
            logo.repaint();
        
        if(delay > 0)
            pause(delay);
    }
    
    /**
     * Establece el tiempo de pausa por operación.
     */
    public final void setDelay(long ms) {
        delay = ms;
    }
}
