/*
 * Measures throughput on a thread of its own. In each cycle, run() calls transfer() once per U or
 * D of the pattern and times only those calls. It then publishes the rate for other threads
 * through getDataRate(). The setters' fields are not volatile, so they are set before start().
 * m_done and m_dataRate are shared with the calling thread, and stopDataPump() sets one and
 * interrupts the sleeps.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The data pump. Each 'U' of the pattern POSTs SendSize bytes to the URL, each 'D' GETs the URL
 * with the query size=ReadSize and reads the ReadSize bytes of the answer.
 */
public class XtremeLoad extends Thread {

    /**
     * These are instance fields, not static ones, so callers reach them through an object, as
     * pump.DOWN.
     */
    public final int            UP = 0;
    public final int            DOWN = 1;

    private String              m_url;
    private int                 m_sendSize = 0;
    private int                 m_readSize = 0;
    private String              m_pattern = "";
    private int                 m_repetition = 1;
    private int                 m_cycle = 0;
    private int                 m_delay = 0;
    private volatile boolean    m_done = false;
    private volatile double     m_dataRate = 0.0;

    public XtremeLoad( String url ) {
        m_url = url;
    }

    /**
     * DOWN sets the inbound buffer (ReadSize), UP the outbound buffer (SendSize).
     */
    public void setSize( int size, int direction ) {
        if( direction == UP )
        m_sendSize = size;
        else
        m_readSize = size;
    }

    public void setPattern( String pattern ) {
        m_pattern = pattern;
    }

    public void setRepetition( int repetition ) {
        m_repetition = repetition;
    }

    public void setCycle( int cycle ) {
        m_cycle = cycle;
    }

    public void setDelay( int delay ) {
        m_delay = delay;
    }

    /**
     * The rate of the last finished cycle in Kbps, 0.0 before the first one ends.
     */
    public double getDataRate() {
        return m_dataRate;
    }

    /**
     * Ends the thread, interrupting a sleep. A stopped pump is not started again.
     */
    public void stopDataPump() {
        m_done = true;
        this.interrupt();
    }

    /**
     * One cycle runs the pattern Repetition times and sleeps Delay ms after each operation, then
     * what is left of Cycle ms. The rate is the bits moved divided by the milliseconds spent in the
     * URL operations, which is Kbps; the sleeps do not count.
     */
    public void run() {
        long cycleStart, operationStart, bits, nanos;
        int i, j;
        char operation;

        try {
            while( !m_done ) {
                cycleStart = System.currentTimeMillis();
                bits = 0;
                nanos = 0;
                for( i = 0; i < m_repetition; i++ ) {
                    for( j = 0; j < m_pattern.length(); j++ ) {
                        operation = m_pattern.charAt( j );
                        // Any other character in the pattern is skipped, and no delay follows it.
                        if( operation == 'U' || operation == 'D' ) {
                            operationStart = System.nanoTime();
                            // Multiplying by 8 turns bytes into bits. A failed transfer adds no
                            // bits, but its time still counts.
                            bits += 8 * this.transfer( operation == 'U' );
                            nanos += System.nanoTime() - operationStart;
                            Thread.sleep( m_delay );
                        }
                    }
                }
                // Bits per millisecond equal kilobits per second. For example, four transfers
                // moving 600 bytes in 4.8 ms give 4800 / 4.8 = 1000 Kbps. A pattern with no U or D
                // measures no time and gives 0.
                m_dataRate = nanos > 0 ? bits / ( nanos / 1000000.0 ) : 0.0;
                // The thread sleeps only for what is left of Cycle after the transfers and delays,
                // so a cycle that ran over starts the next at once. An interrupt during either
                // sleep leaves through the catch below and ends the thread.
                Thread.sleep( Math.max( 0, m_cycle - ( System.currentTimeMillis() - cycleStart ) ) );
            }
        }
        catch( InterruptedException e ) {
        }
    }

    /**
     * One URL operation. Returns the bytes moved, which are none when it fails.
     */
    private long transfer( boolean upload ) {
        HttpURLConnection connection;
        OutputStream out;
        InputStream in;
        byte[] buffer;
        long moved;
        int count;

        moved = 0;
        buffer = new byte[ 4096 ];
        try {
            if( upload ) {
                connection = ( HttpURLConnection ) new URL( m_url ).openConnection();
                connection.setDoOutput( true );
                // Fixed-length streaming sends the body without buffering it whole. Enabling
                // output makes the request a POST.
                connection.setFixedLengthStreamingMode( m_sendSize );
                out = connection.getOutputStream();
                out.write( new byte[ m_sendSize ] );
                out.close();
            }
            else {
                // ReadSize goes in the query. What is counted is whatever the server actually
                // sends back.
                connection = ( HttpURLConnection ) new URL( m_url + "?size=" + m_readSize ).openConnection();
            }
            in = connection.getInputStream();
            // The response is read to its end in both directions, which completes the request; for
            // a download, the sum is the result.
            while( ( count = in.read( buffer ) ) > 0 ) {
                moved += count;
            }
            in.close();
            // An upload reports SendSize, the bytes it sent, rather than the length of the answer
            // it drained.
            if( upload )
            moved = m_sendSize;
        }
        catch( IOException e ) {
            moved = 0;
        }
        return moved;
    }
}
