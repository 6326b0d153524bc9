/*
 * Drives XtremeMeter through AppletHost, with parameters given as name, value pairs. It checks
 * which display init() chooses, that start() shows a measured rate, and how bad parameter values
 * fail. The pixels compared are those of the centre display painted at 100 by 100.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import org.junit.Test;

public class XtremeMeterTest {

    @Test
    public void startShowsMeasuredRateOnLabel() throws Exception {
        XtremeMeter applet;

        applet = AppletHost.init( "URL", AppletHost.url() );
        assertEquals( DisplayLabel.class, AppletHost.display( applet ).getClass() );
        AppletHost.assertShowsRate( applet );
        applet.stop();
    }

    @Test
    public void startAfterStopMeasuresAgain() throws Exception {
        XtremeMeter applet;

        applet = AppletHost.init( "URL", AppletHost.url() );
        AppletHost.assertShowsRate( applet );
        applet.stop();
        // assertShowsRate resets the display to 0.0 first, so this passes only if start() after
        // stop() drives the display again.
        AppletHost.assertShowsRate( applet );
        applet.stop();
    }

    @Test
    public void meterAndGaugeShowMeasuredRateInDrawColor() throws Exception {
        XtremeMeter applet;
        int[] pixels;

        for( String mode : new String[] { "1", "2" } ) {
            applet = AppletHost.init( "URL", AppletHost.url(), "DisplayMode", mode, "DrawColor", "00ff00", "Thickness", "8" );
            assertEquals( mode.equals( "1" ) ? DisplayMeter.class : DisplayGauge.class, AppletHost.display( applet ).getClass() );
            pixels = AppletHost.assertShowsRate( applet );
            applet.stop();
            // With draw colour 00ff00 and Thickness 8, some pixel must be opaque green once the
            // rate is drawn.
            assertTrue( Arrays.stream( pixels ).anyMatch( p -> p == 0xff00ff00 ) );
        }
    }

    @Test
    public void unknownDisplayModeEndsInit() {
        try {
            AppletHost.init( "DisplayMode", "3" );
            fail();
        }
        catch( RuntimeException e ) {
            // The message is compared exactly, so mode 3 must end init() with a RuntimeException
            // carrying this text.
            assertEquals( "U/I Mode not set", e.getMessage() );
        }
    }

    @Test
    public void emptyParameterGivesDefault() {
        XtremeMeter applet;

        applet = AppletHost.init( "DisplayMode", "", "DrawColor", "" );
        assertEquals( DisplayLabel.class, AppletHost.display( applet ).getClass() );
        // Empty values must act as absent ones: the label is chosen, and the colour 660000 is
        // expected somewhere on it.
        assertTrue( Arrays.stream( AppletHost.pixels( AppletHost.display( applet ) ) ).anyMatch( p -> p == 0xff660000 ) );
    }

    @Test
    public void unparsableParameterThrows() {
        String[][] cases;

        // Each case is a parameter, a value and the exception class init() must throw. The
        // three-digit colour fails on its length, and the non-hex one fails on parsing.
        cases = new String[][] {
            { "Cycle", "abc", "java.lang.NumberFormatException" },
            { "ScaleMax", "x", "java.lang.NumberFormatException" },
            { "BackColor", "fff", "java.lang.StringIndexOutOfBoundsException" },
            { "BackColor", "gg0000", "java.lang.NumberFormatException" }
        };
        for( String[] parameter : cases ) {
            try {
                AppletHost.init( parameter[ 0 ], parameter[ 1 ] );
                fail( parameter[ 0 ] );
            }
            catch( RuntimeException e ) {
                assertEquals( parameter[ 2 ], e.getClass().getName() );
            }
        }
    }
}
