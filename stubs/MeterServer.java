/*
 * Stand-in for the bandwidth-test site that XtremeMeter's default URL names, its web server and
 * its cgi-bin/meter.cgi, which can't be had. It answers /cgi-bin/meter.cgi as XtremeLoad calls it
 * and serves any other path from the folder it was started in (the JNLP, the jar, a GIF).
 * Start it from the project root: java stubs/MeterServer.java [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MeterServer {

    public static void main( String[] args ) throws IOException {
        MeterServer.start( args.length > 0 ? Integer.parseInt( args[ 0 ] ) : 8080 );
    }

    /**
     * Binds to localhost; port 0 takes a free port, which getAddress() tells.
     */
    public static HttpServer start( int port ) throws IOException {
        HttpServer server;

        server = HttpServer.create( new InetSocketAddress( "localhost", port ), 0 );
        server.createContext( "/cgi-bin/meter.cgi", MeterServer::meter );
        server.createContext( "/", MeterServer::file );
        server.start();
        return server;
    }

    /**
     * A POST reads the whole body and answers with the number of bytes read; a GET with the query
     * size=N answers with N bytes.
     */
    private static void meter( HttpExchange exchange ) throws IOException {
        String query;
        byte[] answer;
        long moved;

        if( "POST".equals( exchange.getRequestMethod() ) ) {
            moved = exchange.getRequestBody().transferTo( OutputStream.nullOutputStream() );
            answer = Long.toString( moved ).getBytes();
        }
        else {
            query = exchange.getRequestURI().getQuery();
            answer = new byte[ Integer.parseInt( query.substring( query.indexOf( "size=" ) + 5 ) ) ];
            moved = answer.length;
        }
        System.out.println( exchange.getRequestMethod() + " " + moved + " bytes" );
        exchange.sendResponseHeaders( 200, answer.length );
        exchange.getResponseBody().write( answer );
        exchange.close();
    }

    private static void file( HttpExchange exchange ) throws IOException {
        Path path;

        path = Paths.get( "." + exchange.getRequestURI().getPath() );
        if( Files.isRegularFile( path ) ) {
            exchange.sendResponseHeaders( 200, Files.size( path ) );
            Files.copy( path, exchange.getResponseBody() );
        }
        else {
            exchange.sendResponseHeaders( 404, -1 );
        }
        exchange.close();
    }
}
