/*
 * Paints fresh displays at 100 by 100 through AppletHost.pixels() and checks single pixels,
 * indexed row * 100 + column. paint() gives every display Thickness 10 and ScaleMax 1000, so each
 * expected colour follows from those numbers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.util.Arrays;
import org.junit.Test;

/**
 * The displays' rules, painted at 100 by 100: black background, white foreground, green draw colour.
 */
public class DisplayTest {

    /**
     * These are ARGB values as getRGB returns them for an opaque image, so the alpha is always ff.
     */
    private static final int    GREEN = 0xff00ff00;
    private static final int    BLACK = 0xff000000;
    private static final int    WHITE = 0xffffffff;

    private static int[] paint( DisplayMeter display, int orientation, int scaleMode, int foreGround, double rate ) {
        display.setBackground( Color.black );
        display.setForeground( Color.white );
        display.setDrawColor( Color.green );
        display.setThickness( 10 );
        display.setScaleMax( 1000.0 );
        display.setOrientation( orientation );
        display.setScaleMode( scaleMode );
        display.setDisplayForeGround( foreGround );
        display.setRate( rate );
        return AppletHost.pixels( display );
    }

    private static int[] meter( int orientation, int scaleMode, int foreGround, double rate ) {
        return paint( new DisplayMeter(), orientation, scaleMode, foreGround, rate );
    }

    private static int[] gauge( double rate ) {
        // The gauge ignores orientation, so HORIZONTAL here changes nothing.
        return paint( new DisplayGauge(), XtremeView.HORIZONTAL, XtremeView.LINEAR, XtremeView.DISPLAYFOREGROUNDOFF, rate );
    }

    @Test
    public void verticalRisesFromBottomHorizontalRunsFromLeft() {
        int[] vertical, horizontal;

        vertical = meter( XtremeView.VERTICAL, XtremeView.LINEAR, XtremeView.DISPLAYFOREGROUNDOFF, 500.0 );
        horizontal = meter( XtremeView.HORIZONTAL, XtremeView.LINEAR, XtremeView.DISPLAYFOREGROUNDOFF, 500.0 );
        // Rate 500 over 1000 fills half. The vertical bar spans columns 45 to 54 and rows 50 to
        // 99, so row 90 is green, row 10 is black, and column 10 is outside the bar.
        assertEquals( GREEN, vertical[ 90 * 100 + 50 ] );
        assertEquals( BLACK, vertical[ 10 * 100 + 50 ] );
        assertEquals( BLACK, vertical[ 90 * 100 + 10 ] );
        // The horizontal bar spans rows 45 to 54 and columns 0 to 49.
        assertEquals( GREEN, horizontal[ 50 * 100 + 10 ] );
        assertEquals( BLACK, horizontal[ 50 * 100 + 90 ] );
        assertEquals( BLACK, horizontal[ 10 * 100 + 10 ] );
    }

    @Test
    public void logarithmicScaleFillsMoreThanLinear() {
        // The linear scale gives 30 / 1000 of 100 = 3 rows (97 to 99). The logarithmic scale gives
        // ≈ 0.497, which rounds to 50 rows (50 to 99), so only it reaches row 70. Rate 5000 is
        // held at the full 100 rows.
        assertEquals( BLACK, meter( XtremeView.VERTICAL, XtremeView.LINEAR, XtremeView.DISPLAYFOREGROUNDOFF, 30.0 )[ 70 * 100 + 50 ] );
        assertEquals( GREEN, meter( XtremeView.VERTICAL, XtremeView.LOGARITHMIC, XtremeView.DISPLAYFOREGROUNDOFF, 30.0 )[ 70 * 100 + 50 ] );
        assertEquals( GREEN, meter( XtremeView.VERTICAL, XtremeView.LINEAR, XtremeView.DISPLAYFOREGROUNDOFF, 5000.0 )[ 1 * 100 + 50 ] );
    }

    @Test
    public void foregroundOnlyWhenOn() {
        int[] on, off;

        on = meter( XtremeView.VERTICAL, XtremeView.LINEAR, XtremeView.DISPLAYFOREGROUNDON, 0.0 );
        off = meter( XtremeView.VERTICAL, XtremeView.LINEAR, XtremeView.DISPLAYFOREGROUNDOFF, 0.0 );
        // At rate 0 no bar is drawn. The outline's top edge runs along row 0 through columns 45 to
        // 54. The white text appears only when the foreground is on, so "off" may have no white
        // pixel at all.
        assertEquals( WHITE, on[ 0 * 100 + 45 ] );
        assertEquals( BLACK, off[ 0 * 100 + 45 ] );
        assertFalse( Arrays.stream( off ).anyMatch( p -> p == WHITE ) );
    }

    @Test
    public void needlePointsLeftUpRight() {
        // The pivot is at (50, 99) with radius 50. Rate 0 ends the needle at (0, 99), 500 at (50,
        // 49) and 1000 at (100, 99). The 10-pixel stroke covers row 98 on either side.
        assertEquals( GREEN, gauge( 0.0 )[ 98 * 100 + 10 ] );
        assertEquals( BLACK, gauge( 0.0 )[ 60 * 100 + 50 ] );
        assertEquals( GREEN, gauge( 500.0 )[ 60 * 100 + 50 ] );
        assertEquals( GREEN, gauge( 1000.0 )[ 98 * 100 + 90 ] );
        assertEquals( BLACK, gauge( 1000.0 )[ 98 * 100 + 10 ] );
    }

    @Test
    public void labelHeldAtScaleMax() {
        DisplayLabel label;
        int[] atMax, below;

        // Only the clamp is checked here: rate 50 must paint exactly as 10 does, and 5 must paint
        // differently.
        label = new DisplayLabel();
        label.setScaleMax( 10.0 );
        label.setRate( 10.0 );
        atMax = AppletHost.pixels( label );
        label.setRate( 5.0 );
        below = AppletHost.pixels( label );
        label.setRate( 50.0 );
        assertArrayEquals( atMax, AppletHost.pixels( label ) );
        assertFalse( Arrays.equals( atMax, below ) );
    }
}
