/*
 * Draws the rate as a needle on a half dial. The angle comes from DisplayMeter's getFraction(),
 * and the background and text come from DisplayLabel. The empty setOrientation keeps the meter's
 * orientation from applying.
 */
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The gauge display (DisplayMode 2): a needle from the middle of the bottom edge, Thickness pixels
 * across, in the draw colour.
 */
public class DisplayGauge extends DisplayMeter {

    /**
     * The gauge takes no orientation, so this keeps nothing.
     */
    public void setOrientation( int orientation ) {
    }

    /**
     * The needle points left at 0, straight up at half the scale and right at the full scale, as
     * long as the canvas allows. The foreground is the dial's half circle and the rate as text.
     */
    public void paint( Graphics g ) {
        int x, y, radius;
        double angle;

        x = this.getWidth() / 2;
        y = this.getHeight() - 1;
        // The radius is half the width or the bottom row's y, whichever is less, so the needle
        // fits: at 100 by 100 it is min(50, 99) = 50.
        radius = Math.min( x, y );
        angle = Math.PI * ( 1.0 - this.getFraction() );
        this.paintBackground( g );
        g.setColor( m_drawColor );
        ( ( Graphics2D ) g ).setStroke( new BasicStroke( m_thickness ) );
        // The end's y is subtracted because screen y grows downward, so a positive sine lifts the
        // needle above the pivot.
        g.drawLine( x, y, x + ( int ) Math.round( radius * Math.cos( angle ) ), y - ( int ) Math.round( radius * Math.sin( angle ) ) );
        ( ( Graphics2D ) g ).setStroke( new BasicStroke() );
        if( m_displayForeGround == DISPLAYFOREGROUNDON ) {
            g.setColor( this.getForeground() );
            g.drawArc( x - radius, y - radius, 2 * radius, 2 * radius, 0, 180 );
            this.drawRate( g, m_rate, x, this.getHeight() / 2 );
        }
    }
}
