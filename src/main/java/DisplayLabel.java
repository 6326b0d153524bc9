/*
 * Base canvas for all three displays. It holds the rate, scale maximum and draw colour the caller
 * sets. Each paint clears to the background colour, then draws the rate centred. The subclasses
 * override paint and paintBackground but reuse drawRate for the text.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Locale;

/**
 * The label display (DisplayMode 0): the rate as text, centred, in the draw colour. The meter and
 * the gauge draw their background and text as it does.
 */
public class DisplayLabel extends Canvas {

    protected double        m_rate = 0.0;
    protected double        m_scaleMax = 1.0;
    protected Color         m_drawColor = Color.black;

    public void setRate( double rate ) {
        m_rate = rate;
    }

    public void setScaleMax( double scaleMax ) {
        m_scaleMax = scaleMax;
    }

    public void setDrawColor( Color drawColor ) {
        m_drawColor = drawColor;
    }

    /**
     * A rate above the scale maximum shows as the maximum.
     */
    public void paint( Graphics g ) {
        this.paintBackground( g );
        g.setColor( m_drawColor );
        this.drawRate( g, Math.min( m_rate, m_scaleMax ), this.getWidth() / 2, this.getHeight() / 2 );
    }

    /**
     * Fills the canvas with the background colour and takes the canvas's font.
     */
    protected void paintBackground( Graphics g ) {
        g.setFont( this.getFont() );
        g.setColor( this.getBackground() );
        g.fillRect( 0, 0, this.getWidth(), this.getHeight() );
    }

    /**
     * Draws the rate with one decimal and the unit, like "123.4 Kbps", centred on x and y.
     */
    protected void drawRate( Graphics g, double rate, int x, int y ) {
        FontMetrics metrics;
        String text;

        metrics = g.getFontMetrics();
        // Locale.ROOT keeps the decimal point a dot whatever the default locale is.
        text = String.format( Locale.ROOT, "%.1f Kbps", rate );
        // Half the text width is taken off x to centre it across. The baseline is moved down by
        // half of ascent minus descent so the glyphs sit centred on y.
        g.drawString( text, x - metrics.stringWidth( text ) / 2, y + ( metrics.getAscent() - metrics.getDescent() ) / 2 );
    }
}
