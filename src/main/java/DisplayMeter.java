/*
 * Turns the rate into a filled bar. getFraction() maps the rate to 0..1 on a linear or logarithmic
 * scale, and paint sizes the bar from that fraction. The optional foreground adds an outline and
 * the rate as text; unlike the label, this text is not held at the scale maximum. paintBackground
 * lays an optional image over the label's plain fill, and DisplayGauge reuses these fields,
 * getFraction and this background.
 */
import java.awt.Graphics;
import java.awt.Image;

/**
 * The meter display (DisplayMode 1): a bar that fills the fraction of the scale, Thickness pixels
 * across, in the draw colour.
 */
public class DisplayMeter extends DisplayLabel implements XtremeView {

    protected int           m_thickness = 1;
    protected int           m_scaleMode = LINEAR;
    protected int           m_displayForeGround = DISPLAYFOREGROUNDOFF;
    protected Image         m_image = null;
    private int             m_orientation = VERTICAL;

    public void setThickness( int thickness ) {
        m_thickness = thickness;
    }

    public void setScaleMode( int scaleMode ) {
        m_scaleMode = scaleMode;
    }

    public void setDisplayForeGround( int displayForeGround ) {
        m_displayForeGround = displayForeGround;
    }

    public void setImage( Image image ) {
        m_image = image;
    }

    public void setOrientation( int orientation ) {
        m_orientation = orientation;
    }

    /**
     * rate / ScaleMax for LINEAR, log( 1 + rate ) / log( 1 + ScaleMax ) for LOGARITHMIC, held
     * between 0 and 1.
     */
    protected double getFraction() {
        double fraction;

        // With ScaleMax 1000, rate 30 gives 30 / 1000 = 0.03 on the linear scale but log 31 / log
        // 1001 ≈ 0.50 on the logarithmic one.
        if( m_scaleMode == LOGARITHMIC )
        fraction = Math.log( 1 + m_rate ) / Math.log( 1 + m_scaleMax );
        else
        fraction = m_rate / m_scaleMax;
        // The clamp keeps the bar and needle on the canvas: rate 5000 over ScaleMax 1000 gives 5,
        // which is held at 1.
        return Math.max( 0.0, Math.min( 1.0, fraction ) );
    }

    /**
     * VERTICAL rises from the bottom, centred across; HORIZONTAL runs from the left, centred top to
     * bottom. The foreground is the outline of the bar's full length and the rate as text.
     */
    public void paint( Graphics g ) {
        int x, y, width, height, length;

        this.paintBackground( g );
        g.setColor( m_drawColor );
        if( m_orientation == VERTICAL ) {
            x = ( this.getWidth() - m_thickness ) / 2;
            y = 0;
            width = m_thickness;
            height = this.getHeight();
            // The bar grows up from the bottom edge, so its top is height minus length: at height
            // 100 and fraction 0.5 it fills rows 50 to 99.
            length = ( int ) Math.round( height * this.getFraction() );
            g.fillRect( x, height - length, width, length );
        }
        else {
            x = 0;
            y = ( this.getHeight() - m_thickness ) / 2;
            width = this.getWidth();
            height = m_thickness;
            length = ( int ) Math.round( width * this.getFraction() );
            g.fillRect( x, y, length, height );
        }
        if( m_displayForeGround == DISPLAYFOREGROUNDON ) {
            g.setColor( this.getForeground() );
            // The outline covers the whole track, not just the filled part. It is one pixel
            // smaller because drawRect spans width plus one pixels, which keeps its right and
            // bottom edges on the canvas.
            g.drawRect( x, y, width - 1, height - 1 );
            this.drawRate( g, m_rate, this.getWidth() / 2, this.getHeight() / 2 );
        }
    }

    /**
     * The image given with setImage() is drawn over the background colour, scaled to the canvas.
     */
    protected void paintBackground( Graphics g ) {
        super.paintBackground( g );
        if( m_image != null )
        g.drawImage( m_image, 0, 0, this.getWidth(), this.getHeight(), this );
    }
}
