/*
 * Runs XtremeLoad against the local meter server and against a closed port. The shared pump()
 * settings run UxD twice with 100 bytes up and 200 down, which gives four requests per cycle. The
 * 60-second Cycle means only one cycle runs before stopDataPump() has to cut the sleep short.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import org.junit.Test;

public class XtremeLoadTest {

    private static XtremeLoad pump( String url ) {
        XtremeLoad pump;

        pump = new XtremeLoad( url );
        pump.setSize( 200, pump.DOWN );
        pump.setSize( 100, pump.UP );
        pump.setPattern( "UxD" );
        pump.setRepetition( 2 );
        pump.setCycle( 60000 );
        pump.setDelay( 0 );
        return pump;
    }

    @Test
    public void cycleMovesPatternAndStopEndsSleep() throws Exception {
        PrintStream out;
        ByteArrayOutputStream seen;
        XtremeLoad pump;

        pump = pump( AppletHost.url() );
        out = System.out;
        seen = new ByteArrayOutputStream();
        // The server prints one line per request to System.out, so capturing it shows exactly
        // which requests the pump made, with the 'x' skipped.
        System.setOut( new PrintStream( seen, true ) );
        try {
            pump.start();
            for( int i = 0; i < 50 && pump.getDataRate() == 0.0; i++ ) {
                Thread.sleep( 100 );
            }
        }
        finally {
            System.setOut( out );
        }
        assertTrue( pump.getDataRate() > 0.0 );
        assertArrayEquals( new String[] { "POST 100 bytes", "GET 200 bytes", "POST 100 bytes", "GET 200 bytes" },
                           seen.toString().split( "\n" ) );
        pump.stopDataPump();
        pump.join( 2000 );
        assertFalse( pump.isAlive() );
    }

    @Test
    public void serverDownReadsZeroAndPumpGoesOn() throws Exception {
        XtremeLoad pump;
        int port;

        // Closing the socket leaves a port that nothing listens on, so each transfer fails with an
        // IOException.
        try( ServerSocket socket = new ServerSocket( 0 ) ) {
            port = socket.getLocalPort();
        }
        pump = pump( "http://localhost:" + port + "/cgi-bin/meter.cgi" );
        pump.setCycle( 100 );
        pump.start();
        Thread.sleep( 1000 );
        // Failed transfers add no bits but their time counts, so the rate stays 0.0 while the
        // thread keeps cycling.
        assertEquals( 0.0, pump.getDataRate(), 0.0 );
        assertTrue( pump.isAlive() );
        pump.stopDataPump();
    }
}
