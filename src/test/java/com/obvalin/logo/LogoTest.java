/*
 * Tests the shared Logo instance and its turtle through the calls a user's program makes, and
 * checks results in the panel's backing image through pixel(), which turns turtle coordinates into
 * image coordinates. The class fields hold one Logo for every test, so reset must put the window,
 * turtle and image back to a known state before each test. Window tests close the frame with
 * WINDOW_CLOSING and poll with waitFor until logo.panel is null. The config file in a temporary
 * home directory shows where the library saves the window position.
 */
package com.obvalin.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the library, through Logo.getInstance() as a user's program calls it. Turtle (x, y) is
 * image pixel (width / 2 + x, height / 2 - y): (320 + x, 240 - y) on the 640x480 canvas.
 */
public class LogoTest {
    /**
     * pixel() and the screen checks mask off alpha, so colours are compared as 24-bit RGB values.
     */
    private static final int GREEN = 0x00FF00, BLACK = 0;
    /**
     * Closing the window writes its position here as XML properties; one test deletes this file,
     * corrupts it or replaces it with a directory.
     */
    private static File config;
    private static Logo logo;
    private static Turtle turtle;

    @BeforeClass
    public static void openLogo() throws Exception {
        // Logo is first created only after user.home points at this fresh directory, so saved
        // positions from other runs can't move the window.
        File home = Files.createTempDirectory("logo-home").toFile();
        System.setProperty("user.home", home.getPath());
        config = new File(home, "logosim.example/com.example.logo.config.props");
        logo = Logo.getInstance();
        turtle = logo.getTurtle();
    }

    @Before
    public void reset() {
        // Reopens the window first, because a previous test may have closed it and image() needs a
        // non-null panel.
        logo.showWindow();
        turtle.setDelay(0);
        turtle.hideTurtle();
        // Lifts the pen because home() draws when the pen is down, and puts it back down so each
        // test starts out drawing.
        turtle.penUp();
        turtle.home();
        turtle.penDown();
        turtle.setColor(Color.GREEN);
        // Paints the image black so that each test sees only its own lines.
        BufferedImage image = image();
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }

    @Test
    public void getInstanceOpensOneCanvas() {
        assertSame(logo, Logo.getInstance());
        assertEquals(1, shownFrames());
        assertEquals("Simulador logo - Ana Torres", frame().getTitle());
        assertEquals(new Dimension(640, 480), logo.panel.getSize());
        assertEquals(640, image().getWidth());
        assertEquals(480, image().getHeight());
    }

    @Test
    public void turtleDraws() {
        // Starts at the origin heading up and turns clockwise, giving the square
        // (0,0)-(0,100)-(100,100)-(100,0); each check is the middle of one side.
        for (int i = 0; i < 4; i++) {
            turtle.forward(100);
            turtle.right(90);
        }
        assertEquals(GREEN, pixel(0, 50));
        assertEquals(GREEN, pixel(50, 100));
        assertEquals(GREEN, pixel(100, 50));
        assertEquals(GREEN, pixel(50, 0));
        assertEquals(BLACK, pixel(50, 50));

        turtle.penUp();
        // Pen up: forward goes to (0,150) and the jump to (-100,-100) leaves no line.
        turtle.forward(150);
        turtle.moveTo(-100, -100);
        assertEquals(BLACK, pixel(0, 125));
        turtle.penDown();
        // back(50) while heading up moves to (-100,-150), so the middle of the line is
        // (-100,-125).
        turtle.back(50);
        assertEquals(GREEN, pixel(-100, -125));
        turtle.moveTo(-50, -150);
        assertEquals(GREEN, pixel(-75, -150));
        // home() draws from (-50,-150) back to the origin, with its middle at (-25,-75).
        turtle.home();
        assertEquals(GREEN, pixel(-25, -75));
        // 180 points west, so the line ends at (-40,0); left(90) then turns to the south, giving
        // the middle (-40,-15).
        turtle.setAngle(180);
        turtle.forward(40);
        assertEquals(GREEN, pixel(-20, 0));
        turtle.left(90);
        turtle.forward(30);
        assertEquals(GREEN, pixel(-40, -15));
    }

    @Test
    public void eachSetColorFormDrawsInItsColour() {
        // Angle 0 heads east, so the four 20-pixel lines have their middles at x = 10, 30, 50 and
        // 70.
        turtle.setAngle(0);
        turtle.setColor(Color.RED);
        turtle.forward(20);
        assertEquals(0xFF0000, pixel(10, 0));
        turtle.setColor(0x0000FF);
        turtle.forward(20);
        assertEquals(0x0000FF, pixel(30, 0));
        turtle.setColor(255, 255, 0);
        turtle.forward(20);
        assertEquals(0xFFFF00, pixel(50, 0));
        // Half-transparent white over black.
        turtle.setColor(255, 255, 255, 128);
        turtle.forward(20);
        // Each channel blends 255 at alpha 128/255 over 0, which gives 0x80.
        assertEquals(0x808080, pixel(70, 0));
    }

    @Test
    public void turtleMarkerShowsOnScreenOnly() throws Exception {
        turtle.showTurtle();
        BufferedImage screen = screen();
        // The marker shows at the origin heading up: its tip is 20 pixels above the centre
        // (320,240) and its base corners are 10 pixels to each side, drawn in the pen colour.
        assertEquals(GREEN, screen.getRGB(320, 220) & 0xFFFFFF);
        assertEquals(GREEN, screen.getRGB(310, 240) & 0xFFFFFF);
        assertEquals(GREEN, screen.getRGB(330, 240) & 0xFFFFFF);
        // The backing image stays black there, so the marker is painted on the screen and not into
        // the drawing.
        assertEquals(BLACK, pixel(0, 20));
        turtle.hideTurtle();
        assertEquals(BLACK, screen().getRGB(320, 220) & 0xFFFFFF);
    }

    @Test
    public void setDelayPausesEachMove() {
        turtle.setDelay(200);
        long start = System.nanoTime();
        turtle.forward(10);
        assertTrue(System.nanoTime() - start >= 200_000_000L);
    }

    @Test
    public void closingSavesThePositionTheNextWindowOpensAt() throws Exception {
        onEdt(() -> frame().setLocation(100, 80));
        waitFor(() -> new Point(100, 80).equals(frame().getLocation()));
        close();
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            saved.loadFromXML(in);
        }
        // Coordinates are saved as decimal strings under these keys.
        assertEquals("100", saved.getProperty("xPos"));
        assertEquals("80", saved.getProperty("yPos"));
        logo.showWindow();
        assertEquals(new Point(100, 80), frame().getLocation());
    }

    @Test
    public void unreadableConfigLeavesTheWindowCentred() throws Exception {
        // With no config file the window opens at its default place, which is used as the baseline
        // below.
        close();
        assertTrue(config.delete());
        logo.showWindow();
        Point centred = frame().getLocation();

        close();
        // A non-numeric xPos must be treated like a missing file.
        Properties bad = new Properties();
        bad.setProperty("xPos", "left");
        bad.setProperty("yPos", "80");
        try (OutputStream out = new FileOutputStream(config)) {
            bad.storeToXML(out, null);
        }
        logo.showWindow();
        assertEquals(centred, frame().getLocation());

        close();
        // A directory in the file's place can be neither read nor overwritten, and closing leaves
        // it as it is.
        assertTrue(config.delete() && config.mkdir());
        logo.showWindow();
        assertEquals(centred, frame().getLocation());
        close();
        assertTrue(config.isDirectory());
        // Removes the directory and reopens the window so that later tests have a window and a
        // writable config path.
        assertTrue(config.delete());
        logo.showWindow();
    }

    @Test
    public void resizeKeepsTheDrawingCentred() throws Exception {
        BufferedImage before = image();
        // A resize event with no change in size keeps the same image object.
        onEdt(() -> logo.panel.dispatchEvent(new ComponentEvent(logo.panel, ComponentEvent.COMPONENT_RESIZED)));
        assertSame(before, image());

        turtle.forward(50);
        Dimension size = frame().getSize();
        // Grows the frame by 160x120, so the panel becomes 800x600 and its centre moves from
        // (320,240) to (400,300).
        onEdt(() -> frame().setSize(size.width + 160, size.height + 120));
        waitFor(() -> image().getWidth() == 800 && image().getHeight() == 600);
        assertEquals(GREEN, pixel(0, 25));
        turtle.home();
        turtle.setAngle(0);
        turtle.forward(50);
        assertEquals(GREEN, pixel(25, 0));
        // Where the line would be had it started from the old 640x480 centre.
        assertEquals(BLACK, pixel(-55, 60));

        // Restores 640x480 because later tests and screen() expect that size.
        onEdt(() -> frame().setSize(size));
        waitFor(() -> image().getWidth() == 640 && image().getHeight() == 480);
    }

    @Test
    public void turnRules() {
        turtle.setAngle(0);
        turtle.right(90);
        turtle.forward(20);
        assertEquals(GREEN, pixel(0, -10));
        // A full turn keeps the heading south, so the line goes on from (0,-20) to (0,-40).
        turtle.right(360);
        turtle.forward(20);
        assertEquals(GREEN, pixel(0, -30));
        // home() also restores the upward heading, so forward draws at (0,10).
        turtle.home();
        turtle.forward(20);
        assertEquals(GREEN, pixel(0, 10));
    }

    @Test
    public void turtleRunsWithoutWindowAndShowWindowReopens() throws Exception {
        turtle.setColor(Color.RED);
        close();
        turtle.setDelay(500);
        long start = System.nanoTime();
        turtle.forward(10);
        turtle.right(90);
        turtle.moveTo(5, 5);
        turtle.home();
        // With no window open, the 500 ms delay is not applied to these four calls.
        assertTrue(System.nanoTime() - start < 500_000_000L);

        turtle.setDelay(0);
        logo.showWindow();
        JFrame first = frame();
        assertTrue(first.isShowing());
        logo.showWindow();
        assertSame(first, frame());
        turtle.forward(20);
        // The red colour set before closing is still used after the window reopens.
        assertEquals(0xFF0000, pixel(0, 10));

        // As from a button handler: the window opens on the event thread, and no second one.
        close();
        // Opens the window from the event thread itself; the empty task after it runs any queued
        // work, so a second frame would be counted.
        onEdt(logo::showWindow);
        assertTrue(frame().isShowing());
        onEdt(() -> { });
        assertEquals(1, shownFrames());
    }

    /**
     * Disposed frames are not displayable, so closed windows are not counted.
     */
    private static int shownFrames() {
        int shown = 0;
        for (Frame f : Frame.getFrames())
            if (f.isDisplayable())
                shown++;
        return shown;
    }

    private static JFrame frame() {
        return (JFrame) SwingUtilities.getWindowAncestor(logo.panel);
    }

    /**
     * The panel replaces this image on resize, so callers read it again each time.
     */
    private static BufferedImage image() {
        return ((LogoPanel) logo.panel).image;
    }

    /**
     * For example, (50,100) on 640x480 is image pixel (370,140).
     */
    private static int pixel(int x, int y) {
        BufferedImage image = image();
        return image.getRGB(image.getWidth() / 2 + x, image.getHeight() / 2 - y) & 0xFFFFFF;
    }

    /** What the panel paints on the screen. */
    private static BufferedImage screen() throws Exception {
        BufferedImage shot = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        onEdt(() -> logo.panel.paint(shot.createGraphics()));
        return shot;
    }

    /** Sends WINDOW_CLOSING, as the close button does, and waits for the window to close. */
    private static void close() throws Exception {
        // Captured before the event, because frame() fails once panel becomes null.
        JFrame frame = frame();
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // A null panel is the sign that the window has finished closing.
        waitFor(() -> logo.panel == null);
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Then lets the EDT finish the listener that made done true, e.g. drawing the old image. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 500 times at 10 ms each, about five seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(done.getAsBoolean());
        onEdt(() -> { });
    }
}
