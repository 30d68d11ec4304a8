package com.obvalin.logo;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Sistema de ventana y pantalla
 */
public final class Logo {
    /**
     * Created lazily by getInstance, which also opens the first window; later windows come only
     * from showWindow.
     */
    private static Logo instance;
    JPanel panel;
    /**
     * The turtle outlives any window; each new panel or resize reattaches it to a fresh
     * Graphics2D.
     */
    Turtle turtle = new Turtle(this);
    
    private Logo() {
    }
    
    /**
     * No-op while no window is open, so turtle commands still run with nothing on screen.
     */
    final void repaint() {
        if(panel != null) {
            panel.repaint();
        }
    }
    
        
    /**
     * Demora la ejecución del main thread por ms milisegundos.
     */
    final void pause(long ms) {
        // Without a window the per-step delay is skipped, so drawing runs at full speed.
        if(panel == null)
            return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }
    
    /**
     * Abre la ventana del aplicativo
     */
    public final void showWindow() {
        // Only opens a window when none is showing; panel is set back to null when the window
        // closes.
        if(panel == null) {
            showFrame(createFrameOnEdt());
        }
    }
    
    
    private static void loadWindowLocation(final JFrame frame) {
        // Null means no home folder, no file or a read error; the frame keeps its centered
        // position.
        Properties properties = new ConfigStore("com.example.logo.config.props").load();
		if(properties == null)
			return;

		try {
			// A missing key gives parseInt(null), which throws NumberFormatException and is caught
			// below.
			frame.setLocation(Integer.parseInt(properties.getProperty("xPos")), Integer.parseInt(properties.getProperty("yPos")));
		} catch (NumberFormatException ex) {
			System.out.println("Could not load configuration file.");
                }
    }
    
    private static void saveWindowLocation(final JFrame frame) {
        ConfigStore cs = new ConfigStore("com.example.logo.config.props");
        Properties props = new Properties();
        Point location = frame.getLocation();
        
        props.setProperty("xPos", String.valueOf(location.x));
        props.setProperty("yPos", String.valueOf(location.y));
        
        cs.save(props, "BlackboardPanel settings.");
    }
    
    /**
     * Same reset as LogoWindowListener.windowClosed: a 10x10 off-screen image keeps turtle.* calls
     * from failing on a null graphics.
     */
    private void resetGraphics() {
        // reset de graphics object al cerrar y preparar el panel,
        // para que las llamadas a turtle.* no fallen.
        panel = null;
        
        final BufferedImage tmp = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        turtle.attach(tmp.createGraphics());
    }
    
    private JFrame createFrame() {
        JFrame tmpFrame = new JFrame("Simulador logo - Ana Torres");
        
        // Keeps an existing panel so a reopened window shows the same drawing.
        if(panel == null) {
            panel = new LogoPanel(turtle);
        }
        tmpFrame.setContentPane(panel);
        
        // maneja cerrado de ventana
        tmpFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        tmpFrame.addWindowListener(new LogoWindowListener(this, tmpFrame));
        
        // resize
        tmpFrame.pack();
        
        // locación
        tmpFrame.setLocationRelativeTo(null);
        // Runs after centering so a saved position overrides it.
        loadWindowLocation(tmpFrame);
        
        return tmpFrame;
    }
    
    /**
     * Blocks the caller until WindowOpenListener notifies on the frame; on the EDT it cannot wait
     * because windowOpened is delivered on that same thread.
     */
    private static void showFrame(final JFrame tmpFrame) {
        // bloquea hasta que la ventana termine de cargar
        synchronized(tmpFrame) {
            // Added inside the lock so the notify cannot happen before wait starts.
            tmpFrame.addWindowListener(new WindowOpenListener(tmpFrame));
            
            tmpFrame.setVisible(true);
            if(!SwingUtilities.isEventDispatchThread()) {
                try {
                        tmpFrame.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
        
        // 300ms sleep para que la ventana se actualice.
        try {
            Thread.sleep(300);
        } catch (InterruptedException ex) {
        }
    }
    
    /**
     * The frame is built on the EDT; the caller waits on holder until it exists.
     */
    private JFrame createFrameOnEdt() {
        // Already on the EDT, as from a button handler: a queued task could not run before the
        // return, so the frame is built here.
        if(SwingUtilities.isEventDispatchThread())
            return createFrame();
        
        Holder holder = new Holder();
        
        // locks holder mientras init completa
        synchronized(holder) {
            // crea el frame en el EDT
            SwingUtilities.invokeLater(() -> {
                // The EDT blocks here until the caller's wait releases the lock, so notify always
                // comes after wait.
                synchronized(holder) {
                    holder.value = createFrame();
                    holder.notify();
                }
            });
            
            // Always true here: the EDT returned above, so only other threads wait.
            if(!SwingUtilities.isEventDispatchThread()) {
                // espera hasta que el EDT cree el frame
                try {
                    holder.wait();
                } catch (InterruptedException ex) {
                    // no esperar más al EDT
                    holder.value = null;
                }
            }
        }
        
        // Null when the wait was interrupted.
        return (JFrame)holder.value;
    }
    
    public static Logo getInstance() {
        // Unsynchronized check: two threads calling this at once can each create an instance and
        // window.
        if(instance == null) {
            instance = new Logo();
            showFrame(instance.createFrameOnEdt());
        }
        
        return instance;
    }
    
    public final Turtle getTurtle() {
        return turtle;
    }
}
