import com.obvalin.logo.Logo;
import com.obvalin.logo.Turtle;

/**
 * Dibuja un cuadrado con la tortuga: java -cp target/classes examples/Square.java
 */
public class Square {
    public static void main(String[] args) {
        Turtle turtle = Logo.getInstance().getTurtle();
        // Each move waits 50 ms so the four sides appear one at a time.
        turtle.setDelay(50);
        turtle.setColor(255, 200, 0);
        turtle.showTurtle();
        for (int i = 0; i < 4; i++) {
            turtle.forward(150);
            turtle.right(90);
        }
    }
}
