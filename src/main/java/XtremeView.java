/*
 * Constants for display mode, orientation, scale mode and foreground display, shared by the applet
 * and its displays, plus the setters through which a display takes drawing settings and the
 * current rate.
 */
import java.awt.Color;
import java.awt.Image;

public interface XtremeView {
    
    /**
     * These values match the DisplayMode parameter, where 0 is label, 1 is meter and 2 is gauge.
     */
    public final int LABEL_MODE = 0;
    public final int METER_MODE = 1;
    public final int GAUGE_MODE = 2;
    public final int VERTICAL = 1;
    public final int HORIZONTAL = 0;
    public final int LINEAR = 0;
    public final int LOGARITHMIC = 1;
    public final int DISPLAYFOREGROUNDON = 0;
    public final int DISPLAYFOREGROUNDOFF = 1;
        
    public void setThickness( int thickness );
    public void setRate( double rate );
    public void setScaleMode( int scaleMode );
    public void setDisplayForeGround( int displayForeGround );
    public void setScaleMax( double scaleMax );
    public void setDrawColor( Color drawColor );
    public void setImage( Image image );
    public void setOrientation( int orientation );
}
