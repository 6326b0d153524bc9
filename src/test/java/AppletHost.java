/*
 * Plays the applet's host for the tests. init() builds an XtremeMeter whose getParameter() answers
 * from a map, and url() gives one shared local meter server. pixels() paints any canvas off screen
 * so tests can compare what it draws. assertShowsRate() combines these: it starts the applet and
 * polls the centre display until its pixels change.
 */
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands parameters to XtremeMeter as its host does, and reads a display's pixels.
 */
public class AppletHost implements AppletStub {

    /**
     * This server is shared by every test in the JVM and never stopped, so only the first url()
     * call starts one.
     */
    private static HttpServer       s_server = null;
    private Map<String, String>     m_params = new HashMap<String, String>();

    /**
     * An applet given name and value pairs through setStub(), after init().
     */
    public static XtremeMeter init( String... params ) {
        XtremeMeter applet;
        AppletHost host;
        int i;

        applet = new XtremeMeter();
        host = new AppletHost();
        // Arguments come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at the last name.
        for( i = 0; i < params.length; i += 2 ) {
            host.m_params.put( params[ i ], params[ i + 1 ] );
        }
        // The stub is set before init() so that init() can read the parameters. A name that was
        // not given gets null from the map.
        applet.setStub( host );
        applet.init();
        return applet;
    }

    /**
     * The meter.cgi of a MeterServer on a free port, started once.
     */
    public static synchronized String url() throws IOException {
        if( s_server == null )
        s_server = MeterServer.start( 0 );
        return "http://localhost:" + s_server.getAddress().getPort() + "/cgi-bin/meter.cgi";
    }

    /**
     * The display that init() put at the centre.
     */
    public static DisplayLabel display( XtremeMeter applet ) {
        // This relies on init() having installed a BorderLayout with the display in the centre;
        // otherwise the cast fails.
        return ( DisplayLabel ) ( ( BorderLayout ) applet.getLayout() ).getLayoutComponent( BorderLayout.CENTER );
    }

    /**
     * The pixels of the canvas painted at 100 by 100.
     */
    public static int[] pixels( Canvas canvas ) {
        BufferedImage image;

        image = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_RGB );
        canvas.setSize( 100, 100 );
        // paint() is called directly rather than through AWT, so nothing has to be on screen. The
        // size is set first because the displays read getWidth and getHeight.
        canvas.paint( image.getGraphics() );
        return image.getRGB( 0, 0, 100, 100, null, 0, 100 );
    }

    /**
     * Sets the display to 0.0, starts the applet and waits up to ten seconds for the display to
     * show another rate. Returns the display's pixels then.
     */
    public static int[] assertShowsRate( XtremeMeter applet ) throws InterruptedException {
        int[] zero, now;
        long deadline;

        // The reference image shows rate 0.0, so any measured rate that changes the drawing
        // passes. The loop checks every 200 ms.
        display( applet ).setRate( 0.0 );
        zero = pixels( display( applet ) );
        applet.start();
        deadline = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep( 200 );
            now = pixels( display( applet ) );
        } while( Arrays.equals( zero, now ) && System.currentTimeMillis() < deadline );
        assertTrue( "the display shows no rate", !Arrays.equals( zero, now ) );
        return now;
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public String getParameter( String name ) {
        return m_params.get( name );
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize( int width, int height ) {
    }
}
