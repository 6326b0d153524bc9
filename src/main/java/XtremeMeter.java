/*
 * An applet that measures network throughput against a URL and shows the current rate in one
 * display component. init() reads applet parameters to build the display (initForm) and the
 * traffic pump (initPump). start() launches a background thread that calls repaint() every
 * m_repaintDelay milliseconds; repaint() pulls the data rate from the XtremeLoad pump and pushes
 * it into the display before redrawing. stop() ends that thread first and then the pump. Each
 * parameter falls back to a default field when it is absent or empty.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public class XtremeMeter extends Applet implements Runnable {

    /**
     * Holds a DisplayLabel, DisplayMeter or DisplayGauge, chosen by m_displayMode. Every use casts
     * it by that mode, and initForm also casts it to Canvas, so the chosen class must be a Canvas.
     */
    private Object          m_display = null;
    private XtremeLoad      m_traffic = null;
    /**
     * Volatile because start() and stop() write it on the applet's thread while the loop in run()
     * reads it on the repaint thread.
     */
    private volatile boolean m_done = false;
    private Thread          m_thread = null;
    /**
     * Interval in milliseconds between rate updates in run(). No parameter overrides it.
     */
    private int             m_repaintDelay = 1000;
    /**
     * Default only. initForm replaces it with the DisplayMode parameter before any other code
     * reads it.
     */
    private int             m_displayMode = XtremeView.LABEL_MODE ;
    
// defaults for applet properties

    private String          m_UrlParam = "http://www.bandwidth-test.example/cgi-bin/meter.cgi";
    /**
     * Defaults that initPump uses when the matching parameter is missing or empty. Per the
     * parameter info, sizes are in bytes and cycle and delay are in milliseconds.
     */
    private int             m_SendSizeParam = 1436;
    private int             m_ReadSizeParam = 1436;
    private int             m_RepetitionParam = 1;
    private int             m_CycleParam = 1000;
    private int             m_DelayParam = 500;
    private String          m_PatternParam = "UD";
    private java.awt.Color  m_backColorParam = java.awt.Color.black;
    /**
     * Dark red, with 0x66 red and no green or blue. It is the default for both foreground and
     * drawing.
     */
    private java.awt.Color  m_foreColorParam = new java.awt.Color( 0x66,0,0 );
    private java.awt.Color  m_drawColorParam = new java.awt.Color( 0x66,0,0 );
    private String          m_fontParam = "Monospaced";
    private int             m_displayForeColorParam = XtremeView.DISPLAYFOREGROUNDOFF;
    private int             m_thicknessParam = 6; 
    /**
     * 9000 Kbps, the unit that the parameter info gives.
     */
    private double          m_scaleMaxParam = 9 * 1000.0;
    private int             m_scaleModeParam = XtremeView.LOGARITHMIC;
    private int             m_orientationParam = XtremeView.VERTICAL;
    /**
     * paramToImage falls back to this when the BackImage parameter is missing, so while it is null
     * there is no image unless the page supplies one.
     */
    private String          m_backImageParam = null;
    
    
// Parameter tag definitions
     
    private final String    UrlParam = "URL";
    /**
     * These names are passed to getParameter and listed by getParameterInfo. They must match the
     * PARAM names in the page.
     */
    private final String    sendSizeParam = "SendSize";
    private final String    readSizeParam = "ReadSize";
    private final String    cycleParam = "Cycle";
    private final String    patternParam = "Pattern";
    private final String    repetitionParam = "Repetition";
    private final String    delayParam = "Delay";
    private final String    displayModeParam = "DisplayMode";
    private final String    backColorParam = "BackColor";
    private final String    foreColorParam = "ForeColor";
    private final String    drawColorParam = "DrawColor";
    private final String    backImageParam = "BackImage";
    private final String    fontParam = "Font";
    private final String    displayForeColorParam = "DisplayForeColor";
    private final String    orientationParam = "Orientation";
    private final String    scaleMaxParam = "ScaleMax";
    private final String    scaleModeParam = "ScaleMode";
    private final String    thicknessParam = "Thickness";
    
    /**
     * Setting m_done first lets the loop in run() exit. The pump is stopped only after that thread
     * has died, because its repaint() still reads m_traffic. After this, m_traffic stays null
     * until start() makes a new pump.
     */
    public void stop() {
        m_done = true;
        // wait for the repaint thread to finish
        while( m_thread.isAlive() ) {
        }
        m_traffic.stopDataPump();
        m_traffic = null;
    }
    
    /**
     * Called by run() once per delay. Each known mode gets the pump's current rate; an unknown
     * mode skips the update, although initForm already rejects such modes. The display canvas is
     * repainted separately because it is its own component.
     */
    public void repaint() {
        switch( m_displayMode ) {
            case XtremeView.LABEL_MODE:
                ((DisplayLabel) m_display).setRate( m_traffic.getDataRate() );
                break;
            case XtremeView.METER_MODE:
                ((DisplayMeter) m_display).setRate( m_traffic.getDataRate() );
                break;
            case XtremeView.GAUGE_MODE:
                ((DisplayGauge) m_display).setRate( m_traffic.getDataRate() );
                break;
        }
       
        // this visual thingie repaints itself.
       
        super.repaint();
        ((Canvas) m_display).repaint();
    }
    
    /**
     * Returns one {name, type, description} row per parameter, following the Applet convention.
     */
    public String[][] getParameterInfo() {
        String ParamsInfo[][];
        ParamsInfo = new String[][] {
            { UrlParam, "String", "URL, like \"http://www.xyz.com/Script.pl\"" },
            { sendSizeParam, "Int", "Outbound buffer size in bytes, like \"4096\"" },
            { readSizeParam, "Int", "Inbound buffer size in bytes, like \"4096\"" },
            { cycleParam, "Int", "Cycle time, in milliseconds, like \"2000\"" },
            { patternParam, "String", "Pattern for Upload & Download, like \"UDUD...\"" },
            { repetitionParam, "Int", "Repetition of pattern, like \"1\"" },
            { delayParam, "Int", "Delay, in milliseconds, between URL operations, like \"500\"" },
            { displayModeParam, "Int", "Display Mode, \"0\"=label, \"1\"=meter, \"2\"=gauge" },
            { backColorParam, "Int", "Background color in hex digits, format \"rrggbb\"" },
            { foreColorParam, "Int", "Foreground color in hex digits, format \"rrggbb\"" },
            { drawColorParam, "Int", "Drawing color in hex digits, format \"rrggbb\"" },
            { backImageParam, "String", "Background image, format \"<path>/<gif file>\"" },
            { fontParam, "String", "Font name" },
            { displayForeColorParam, "Int", "Display foreground color, \"0\"=display, \"1\"=nodisplay" },
            { orientationParam, "Int", "Orientation, \"0\"=horizontal, \"1\"=vertical" },
            { scaleMaxParam, "Double", "Maximum throughput in Kbps, like \"56.0\"" },
            { scaleModeParam, "String", "Scaling factor, \"1\"=Logarithmic\" or \"0\"=Linear" },
            { thicknessParam, "String", "Drawing thickness in pixels" }
        };
        return ParamsInfo;
    }

    /**
     * Returns defaultVal when the parameter is missing or empty. Otherwise the text goes through
     * Double.valueOf, which throws NumberFormatException on non-numeric text. For example, "56.0"
     * gives 56.0, and an absent ScaleMax gives 9000.0.
     */
    private double paramToDouble( String name, double defaultVal ) {
        double returnVal;
        String value;
        
        returnVal = defaultVal;
        value = this.getParameter( name );
        if( value != null && value.length() > 0 )
        returnVal = Double.valueOf( value ).doubleValue();
        return returnVal;
    }
        
    private void initForm() {
        
        // use the parameter list to setup the visual 
        
        m_displayMode = this.paramToInt( displayModeParam, m_displayMode );
        // Any DisplayMode other than 0, 1 or 2 throws here, so m_display is never left null for
        // the add() below.
        switch( m_displayMode ) {
            case XtremeView.LABEL_MODE:
                this.initLabel();
                break;
            case XtremeView.METER_MODE:
                this.initMeter();
                break;
            case XtremeView.GAUGE_MODE:
                this.initGauge();
                break;
            default:
                throw new RuntimeException( "U/I Mode not set" );
        }
     
        /*
         * there's a single component in this applet.
         */
        this.setLayout( new BorderLayout() );
        // BorderLayout's center region stretches the display to fill the whole applet.
        this.add( ( Canvas ) m_display, "Center" );
    }

    /**
     * The named parameter wins. Failing that, m_backImageParam is used if non-empty; otherwise
     * defaultImage is returned. Either path is resolved against the applet's code base.
     */
    private Image paramToImage( String name, Image defaultImage ) {
        String value;
        Image returnVal;
        
        returnVal = defaultImage;
        value = this.getParameter( name );
        if( value != null && value.length() > 0 ) {
        returnVal = this.getImage( this.getCodeBase(), value );
        }
        else {
            if( m_backImageParam != null && m_backImageParam.length() > 0 )
            returnVal = this.getImage( this.getCodeBase(), m_backImageParam );
        }
        return returnVal;
    }
    
    /**
     * Configured like the meter, except that no orientation is set.
     */
    private void initGauge() {
        java.awt.Image bkImg;
        
        // use the parameter list to configure the instance.
        // define the form.
        
        m_display = new DisplayGauge();
        
        ((DisplayGauge) m_display).setBackground( this.paramToColor( backColorParam, m_backColorParam ) );
        ((DisplayGauge) m_display).setForeground( this.paramToColor( foreColorParam, m_foreColorParam ) );
        ((DisplayGauge) m_display).setDrawColor( this.paramToColor( drawColorParam, m_drawColorParam ) );
        ((DisplayGauge) m_display).setDisplayForeGround( this.paramToInt( displayForeColorParam,  m_displayForeColorParam ) );
        ((DisplayGauge) m_display).setThickness( this.paramToInt( thicknessParam,  m_thicknessParam ) );
        ((DisplayGauge) m_display).setScaleMax( this.paramToDouble( scaleMaxParam, m_scaleMaxParam ) );
        ((DisplayGauge) m_display).setScaleMode( this.paramToInt( scaleModeParam,  m_scaleModeParam ) );
        
        // the gauge can have a background image

        bkImg = this.paramToImage( backImageParam, null );
        // setImage is called only when an image was found, so without one the gauge keeps whatever
        // image it already has.
        if( bkImg != null ) {
        ((DisplayGauge) m_display).setImage( bkImg );
        }
    }
    
    /**
     * Reads only the first six characters as three hex pairs. For example, "FF8000" gives
     * 0xFF=255, 0x80=128 and 0x00=0. A value shorter than six characters makes substring throw
     * StringIndexOutOfBoundsException, and non-hex digits make decode throw NumberFormatException.
     */
    private java.awt.Color paramToColor( String name, java.awt.Color defaultColor ) {
        String value;
        int rd, gr, bl;
        java.awt.Color returnVal;
        
        // a color is specified in hex notation as rrggbb
        
        returnVal = defaultColor;
        value = this.getParameter( name );
        if( value != null && value.length() > 0 ) {
        rd = Integer.decode( "0x" + value.substring( 0, 2 ) ).intValue();
        gr = Integer.decode( "0x" + value.substring( 2, 4 ) ).intValue();
        bl = Integer.decode( "0x" + value.substring( 4 , 6 ) ).intValue();
        returnVal = new java.awt.Color( rd, gr, bl );
        }
        return returnVal;
    }

    /**
     * m_done is reset so the loop in run() keeps going after a restart, and a pump that stop()
     * dropped is made again, since a stopped thread cannot start twice. This needs init() to have
     * created m_display.
     */
    public void start() {
        m_done = false;
        if( m_traffic == null ) {
            this.initPump();
        }
        // A new Thread is made on every start because a finished Thread cannot be started again.
        // It starts before the pump, but m_traffic already exists, so the first repaint can read a
        // rate.
        m_thread = new Thread( this );
        m_thread.start();
        m_traffic.start();
    }

    public String getAppletInfo()  {
        return "Name: Traffic (network bandwidth meter)\r\n" +
               "Created with Microsoft Visual J++ Version 1.1";
    }

    /**
     * Configures the pump without starting it; start() does that. ReadSize sets the DOWN buffer
     * and SendSize the UP buffer, and Pattern, Repetition, Cycle and Delay pass straight through.
     */
    private void initPump() {
        m_traffic = new XtremeLoad( paramToString( UrlParam, m_UrlParam ) );
        m_traffic.setSize( this.paramToInt( readSizeParam, m_ReadSizeParam  ), m_traffic.DOWN );
        m_traffic.setSize( this.paramToInt( sendSizeParam, m_SendSizeParam  ), m_traffic.UP );
        m_traffic.setPattern( this.paramToString( patternParam, m_PatternParam ) );
        m_traffic.setRepetition( this.paramToInt( repetitionParam, m_RepetitionParam ) );
        m_traffic.setCycle( this.paramToInt( cycleParam, m_CycleParam ) );
        m_traffic.setDelay( this.paramToInt( delayParam, m_DelayParam ) );
    }

    private void initMeter() {
        java.awt.Image bkImg;
        
        // setup form
        
        m_display = new DisplayMeter();
     
        ((DisplayMeter) m_display).setBackground( this.paramToColor( backColorParam, m_backColorParam ) );
        ((DisplayMeter) m_display).setForeground( this.paramToColor( foreColorParam, m_foreColorParam ) );
        ((DisplayMeter) m_display).setDrawColor( this.paramToColor( drawColorParam, m_drawColorParam ) );
        ((DisplayMeter) m_display).setDisplayForeGround( this.paramToInt( displayForeColorParam,  m_displayForeColorParam ) );
        ((DisplayMeter) m_display).setThickness( this.paramToInt( thicknessParam,  m_thicknessParam ) );
        ((DisplayMeter) m_display).setScaleMax( this.paramToDouble( scaleMaxParam, m_scaleMaxParam ) );
        ((DisplayMeter) m_display).setScaleMode( this.paramToInt( scaleModeParam,  m_scaleModeParam ) );
        ((DisplayMeter) m_display).setOrientation( this.paramToInt( orientationParam, m_orientationParam ) );
        bkImg = this.paramToImage( backImageParam, null );
        if( bkImg != null )
        ((DisplayMeter) m_display).setImage( bkImg );
    }

    /**
     * m_done is checked only after each sleep, so once stop() sets it this thread can still sleep
     * once more and repaint once before exiting. Any exception, including InterruptedException,
     * ends the loop silently.
     */
    public void run() {
        try {
            while( !m_done ) {
                Thread.sleep( m_repaintDelay );
                this.repaint();
            }
        }
        catch( Exception e ) {
        }
    }

    /**
     * The display is built before the pump. Both must exist before start(), which relies on
     * m_traffic and adds nothing to the layout.
     */
    public void init() {
        this.initForm();
        this.initPump();
    }

    /**
     * The label takes only colors, font and scale maximum. It gets no thickness, scale mode,
     * orientation or image.
     */
    private void initLabel() {
        String fontName;
        
        m_display = new DisplayLabel();
        ((DisplayLabel) m_display).setBackground( this.paramToColor( backColorParam, m_backColorParam ) );
        ((DisplayLabel) m_display).setForeground( this.paramToColor( foreColorParam, m_foreColorParam ) );
        ((DisplayLabel) m_display).setDrawColor( this.paramToColor( drawColorParam, m_drawColorParam ) );
        fontName = paramToString( fontParam, m_fontParam );
        
        // Null only when m_fontParam is null, because paramToString returns that default whenever
        // the parameter is absent.
        if( fontName != null ) {
        java.awt.Font displayFont;
        
        displayFont = new java.awt.Font( fontName, Font.PLAIN, 12 );
        ((DisplayLabel) m_display).setFont( displayFont );
        }
        ((DisplayLabel) m_display).setScaleMax( this.paramToDouble( scaleMaxParam, m_scaleMaxParam ) );
    }
    
    /**
     * Parsing is decimal only, so "0x10" throws NumberFormatException. For example, DisplayMode
     * "2" gives 2, which is GAUGE_MODE.
     */
    private int paramToInt( String name, int defaultVal ) { 
        int returnVal;
        String value;
        
        returnVal = defaultVal;
        value = this.getParameter( name );
        if( value != null && value.length() > 0 ) {
        returnVal = Integer.parseInt( value );
        }
        return returnVal;
    }

    /**
     * Returns defaultVal for a missing or empty value. Otherwise it returns a new String holding
     * the parameter text.
     */
    private String paramToString( String name, String defaultVal ) {
        String value, returnVal;
        
        returnVal = defaultVal;
        value = this.getParameter( name );
        if( value != null && value.length() > 0 )
        returnVal = new String( value );
        return returnVal;
    }
}
