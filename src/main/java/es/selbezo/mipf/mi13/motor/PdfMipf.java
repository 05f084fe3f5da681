package es.selbezo.mipf.mi13.motor;

import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.Exportacion.BOE.ExportacionBOE;
import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.GestionFicheros.Importacion.BOE.ValidacionCaracteres;
import com.aeat.GestionFicheros.Importacion.BOE.ValidacionEstructura;
import com.aeat.GestionFicheros.Importacion.BOE.ValidacionPrevia;
import com.aeat.Utilidades.FreezerMotor;
import com.aeat.Utilidades.FuncionesUtiles;
import com.aeat.Utilidades.GeneradorDinamicoClases;
import com.aeat.Utilidades.LectorFicherosPlanos;
import com.aeat.formateador.FormateadorNumerico;
import com.aeat.formateador.FormateadorRellenarCadenaConCaracterDefinido;
import com.aeat.formateador.IFormateadorHaciaMotor;
import com.aeat.motorreglas.Motor.FactoriaMotor;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.tipos.TipoDatosAExportar;
import com.aeat.tipos.TipoDatosFicherosResultado;
import com.aeat.tipos.TipoDatosTabla;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.aplicacion.Constantes;
import es.selbezo.mipf.componentes.AEATHerramientas;
import es.selbezo.mipf.componentes.AEATLogger;
import es.selbezo.mipf.componentes.Excepcion;
import es.selbezo.mipf.mi13.Mipf;
import es.selbezo.mipf.mi13.Mipfj;
import es.selbezo.mipf.mi13.MotorImp.JMotorImpresion;
import es.selbezo.mipf.mi13.MotorImp.JMotorImpresionFactory;
import es.selbezo.mipf.mi13.MotorImp.MotorImpresionIText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.saxon.TransformerFactoryImpl;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class PdfMipf {

	private static String versionLogicaDeNegocio="0.00";
	
    /** Modo en el que est‡ funcionando el interfaz de BOE */
    private static String modo = "";
    
    /** Vector que contiene el nœmero de registros por p‡gina */
    private static List<tipoRegistroNumeroPaginas> numeroRegistrosVector = null;
    private static String sDiscriminante = "A";
    private boolean canceloImpresion=false;
    
    /** Motor del interfaz */
    private IMotor motorParaImpresion = null;
    
    private PdfErrores gestorErroresPdf = new PdfErrores();

    
    private static boolean imprimirPeseAQueTengaErrores=false;
    public static boolean imprimirNombrePartidas=false;
	
	private boolean	debugSacarTodosLosRegistros = false;	//esto solo debe configurarse a true cuando se esta generando el PDF de diseþo...
    private File file=null;
    private JMotorImpresion mi=null;
    private GestorTraduccionesBOE gBoe=null;
    private List<String> listaDeHojasQueNoVienenEnElFichero=new ArrayList<String>();

    /**
     * Constructor
     * @effects Inicializa la clase
     */
	public PdfMipf() {
		super();
		setMotorParaImpresion(null);
	}
    
	
	/**
	 * This is an empty hook, called at the start of inicializaClase and importarFichero.
	 */
	public void init(){
		
	}
    
    /**
     * Inicializa la clase para la exportación: genera el número de justificante y
     * la referencia y rellena las partidas necesarias para exportar
     * @param motor IMotor para acceder a las partidas
     * @param tipoDeclaracion
     * @return true si se inicializa correctamente, false en caso contrario
     */
	public boolean inicializaClase(IMotor motor, String tipoDeclaracion) {
        try {
        	
        	// An exception escaping these calls, or a justificante or reference that could not be
        	// generated, makes this return false.
        	init();
        	
        	setModo(""); 
            if (!generaNumeroJustificanteyEtc(motor)) return false;
            rellenarPartidasFicticiasNecesariasParaExportacion(motor);
            return true;
        } catch (Exception e) {
            AEATLogger.getLogger().fatal("Error en 'Pdf100.inicializaClase' al generar la cabecera del pdf y el vector " + e.toString());
            return false;
        }
    }

	
    /* -----------------------------------------  Funciones de utilidad ------------------------------------------- */

    /**
     * Devuelve una cadena con blancos delante hasta que la cadena tenga 'nLongitud' caracteres.
     * @param sCadena Cadena que se desea rellenar.
     * @param nLongitud Longitud final de la cadena.
     * @return String con la cadena rellenada con blancos delante.
     * @effects Rellena con blancos por delante.
     */
    protected String blancosDelante(String sCadena, int nLongitud) {
        
		while (sCadena.length() < nLongitud) {
            sCadena = " " + sCadena;
        }
        return sCadena;
    }
    
    /**
     * Devuelve una cadena con ceros delante hasta que la cadena tenga 'nLongitud' caracteres.
     * @param sCadena Cadena que se desea rellenar.
     * @param nLongitud Longitud final de la cadena.
     * @return String con la cadena rellenada con ceros delante.
     * @effects Rellena con ceros por delante.
     */
    protected String cerosDelante(String sCadena, int nLongitud) {
        
		while (sCadena.length() < nLongitud) {
            sCadena = "0" + sCadena;
        }
        return sCadena;
    }

    /**
     * Esta función devuelve una cadena de texto que representa la versión del BOE de cuatro
     * caracteres, rellenando con ceros por delante o truncando.
     * @param sValor Cadena de texto que almacena la versión.
     * @return String con la versión de cuatro caracteres.
     * @effects Formatea la versión como está especificado.
     */
    protected String formateaVersion(String sValor) {
        
		String sVersion = null;
    	
        if(sValor!=null){
			sVersion = sValor.substring(0);
		}
		
		// The value is left-padded with zeros and cut to four characters: "7" gives "0007" and
		// "12345" gives "1234".
		while (sVersion.length() < 4) {
            sVersion = "0" + sVersion;
        }
        if (sVersion.length() > 4) {
            sVersion = sVersion.substring(0, 4);
        }
        return sVersion;
    }

    /**
     * Esta función devuelve un string con el formato de letras anagrama.
     * @param anagrama Cadena de texto donde se guarda el anagrama ('aaa' o 'aaa-b').
     * @return String con las letras del anagrama a meter en el pdf.
     * @effects Formatea el anagrama como está especificado.
     */
    protected String dameLetrasAnagrama(String anagrama) {
        try {
            
			// "abc-d" gives "abcd" and "abc" gives "abc ". Anything else shorter than 5 characters
			// gives four blanks.
			if (anagrama.length() == 3) return anagrama + " ";
			return anagrama.substring(0, 3) + anagrama.substring(4, 5);
        } catch (Exception e) {
            return "    ";
        }
    }

    /**
     * Esta función devuelve el número de hojas de un registro a partir del número de página.
     * @param sNumPag Cadena de texto que almacena el número de página.
     * @return entero con el número de hojas
     * @effects Recorre el vector de número de registros para encontrar el número de hojas.
     */
    public int dameNumeroHojasRegistro(String sNumPag) {
        try {
            for (int i = 0; i < getNumeroRegistrosVector().size(); i++) {
                // The match is exact, ignoring case. No match, a missing vector or a non-numeric
                // count all give 0.
                if (getNumeroRegistrosVector().get(i).getNumeroPagina().equalsIgnoreCase(sNumPag)) {
                    //contenemos el numero de hojas de un registro
                    return Integer.parseInt(getNumeroRegistrosVector().get(i).getOcurrencias());
                }
            }
            return 0;
        } catch (Exception e) {
            AEATLogger.getLogger().fatal("", e);
            return 0;
        }
    }
	
    protected String colocarGuionEnCta(String sCuenta) {
	    // At least 10 characters are needed, or substring throws. "12345678901234" gives
	    // "1234-5678-90-1234".
	    String sCuenta1 = sCuenta.substring(0,4);
	    String sCuenta2 = sCuenta.substring(4,8);
	    String sCuenta3 = sCuenta.substring(8,10);
	    String sCuenta4 = sCuenta.substring(10);
	    return sCuenta1 + "-" + sCuenta2 + "-" + sCuenta3 + "-" + sCuenta4;
    }

	public String getVersion() {
		
		String s=Constantes.getVersion();
		// The result is exactly four characters: longer values are cut, and shorter ones are
		// padded with blanks on the right.
		if(s.length()>4)
			return s.substring(0,4);
		else {
			while(s.length()<4){
				s+=" ";
			}
		}
		return s;
	}

	/**
     * Esta función actualiza el número de hojas de un registro para saber cuando ha alcanzado su 
     * número total.
     * @param sRegistro Cadena con el registro a actualizar.
     * @param iMaxHojas entero con el número de hojas del registro.
     * @effects Edita el valor en vector.
     */
    public void actualizarNumeroRegistrosVector(String sRegistro, int iMaxHojas) {
        
		String sReg=null;								// Cadena que almacena el registro
		
		if(sRegistro!=null){
			sReg = sRegistro;
		}
														// se rellena con ceros si es preciso.
        sReg = rellena(sReg, '0', 2);					

        for (int i = 0; i < getNumeroRegistrosVector().size(); i++) {
            if (getNumeroRegistrosVector().get(i).getNumeroPagina().equalsIgnoreCase(sReg)) {
                getNumeroRegistrosVector().get(i).setOcurrencias(String.valueOf(iMaxHojas));
                break;
            }
        }
    }
    
    /**
     * Esta función devuelve el numero de registros que tiene una tabla,a la que se le pasa su nombre
     * @param NombreTabla
     * @return int numero de registros que tiene la tabla NombreTabla
     */
    public int buscaNumRegTabla(String NombreTabla){
	  for (int i = 0; i < getNumeroRegistrosVector().size(); i++) {
		    // The match is on the end of the table name, and the first entry that matches wins. So
		    // list order matters when one page number is a suffix of another. When nothing
		    // matches, the count is 1.
		    if (NombreTabla.endsWith(getNumeroRegistrosVector().get(i).getNumeroPagina())) {
		        return Integer.valueOf(getNumeroRegistrosVector().get(i).getOcurrencias()).intValue();		   
		    }
		}
	  return 1;
  }
    
    /**
     * Esta función rellena una cadena con un carácter dado hasta una longitud indicada
     * @param cadena String con la cadena a rellenar.
     * @param patron char con el patrón a rellenar.
     * @param longitud int con la longitud hasta la que se rellena el campo.
     * @return String con la cadena rellenada
     */
    protected String rellena (String cadena, char patron, int longitud) {

    	String sCadena = null;  
    	
    	// A null input is caught here, so the method returns null rather than padding.
    	try {        
            if(cadena!=null){
    			sCadena = cadena.substring(0);				
    		}
    		
            while (sCadena.length() < longitud) {
                sCadena = patron + sCadena;
            }		
    	}
    	catch(Exception e) {
    		AEATLogger.getLogger().fatal(e.toString());
    	}
        return sCadena;     
    }
    
    
    /**
     * Establece el número de hojas a sacar de un registro, sin sustituir un número
     * de hojas mayor que cero por cero.
     * @param sReg Cadena de texto donde se guarda el registro.
     * @param sNHojas Cadena de texto donde se guarda el número de hojas a rellenar.
     * @effects Cambia el valor del número de hojas
     */
    protected void establecerNumeroDeHojasASacarEnRegistro(String sReg, String sNHojas) {
     
        // Coger el índice del registro que participa en la operación
    	int nIndice = -1;
        for (int i = 0; i < getNumeroRegistrosVector().size(); i++) {
            if (getNumeroRegistrosVector().get(i).getNumeroPagina().equalsIgnoreCase(sReg)) {
               nIndice = i;
               break;
            }
        }

        // Primero comprobaremos que no vamos a cambiar un número de hojas mayor que cero por cero.
        int nNHojas = Integer.valueOf(getNumeroRegistrosVector().get(nIndice).getOcurrencias()).intValue();
        int nMax = Integer.valueOf(sNHojas).intValue();
        if (nMax == 0 && nNHojas > 0) {
            return;
        }
        // Actualiza el número de hojas
        actualizarNumeroRegistrosVector(sReg, nMax);
    }
    
    /**
     * Esta funcion devuelve true si la secuencia que se pasa como parametro tiene algun valor
     * numerico o tipo string. Si estos valores son espacios en blanco y/o ceros devuelve false.
     * En otro caso devuelve true
     * @param secuencia Vector de Strings a comprobar
     * @return true si tiene algun valor, sino false
     */
    protected boolean hayContenido(String[] secuencia) {
        double dCont = 0;
        for (int i = 0; i < secuencia.length; i++) {
            try {
                // Numeric text counts only when it is non-zero, so "0.00" and " 0 " are empty.
                // Text that does not parse counts when it is not blank.
                dCont = Double.parseDouble(secuencia[i]);
                if (dCont != 0d) {
                    return true;
                }
            } catch (Exception e2) {
                if (secuencia[i].trim().length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
     * Calcula el número de páginas entre dos números enteros, que se redondea a parte entera
     * @param nNumerador Número numerador
     * @param nDenominador Número denominador
     * @return Número de páginas calculada
     * @effects En caso de error se devuelve cero
     */
    public Integer calculaPagina(Integer nNumerador, Integer nDenominador) {
        try {
            // Rounding up, the quotient keeps scale 0. So any remainder adds a page: 7/3 gives 3
            // and 6/3 gives 2. Division by zero or a null argument returns 0.
            BigDecimal bPaginas = new BigDecimal(nNumerador.toString()).divide(new BigDecimal(nDenominador.toString()), BigDecimal.ROUND_UP);
            return Integer.valueOf(bPaginas.intValue());
        } catch (Exception e) {
            return Integer.valueOf(0);
        }
    }

    
	/**
	 * This is an empty hook that runs after the document numbers are generated.
	 */
	protected void rellenarPartidasFicticiasNecesariasParaExportacion(IMotor motor){
		
	}
   /**
     * Convierte la fecha de meses en número a meses en letras 
     * @param fecha String con la fecha formato aaaammdd
     * @return String con el formato dd MES aaaa
     */
    protected String convertirMesEnLetras(String fecha) { //aaaammdd
    	String sFecha = "";
    	
    	// The input must be in aaaammdd form. The result is the day, the ten-character month name
    	// and the year, with no separators. Blank input gives "".
    	if (fecha.trim().length() > 0) {
    		sFecha += fecha.substring(6) + convierteMes(fecha.substring(4, 6)) + fecha.substring(0, 4);
    	}
    	return sFecha;
    }
    
    /**
     * Convierte el valor numérico del mes en el correspondiente en letras 
     * @param sMes String con el mes en formato mm
     * @return String con el mes en letras
     */    
    public String convierteMes(String sMes) {
        // Every name is ten characters wide so that the date keeps a fixed width. An unknown month
        // gives ten blanks.
        if (sMes.trim().equalsIgnoreCase("01")){
        	return "ENERO     ";
        }
        else if (sMes.trim().equalsIgnoreCase("02")) {
        	return "FEBRERO   ";
        }
        else if (sMes.trim().equalsIgnoreCase("03")) {
        	return "MARZO     ";
        }
        else if (sMes.trim().equalsIgnoreCase("04")) {
        	return "ABRIL     ";
        }
        else if (sMes.trim().equalsIgnoreCase("05")) {
        	return "MAYO      ";
        }
        else if (sMes.trim().equalsIgnoreCase("06")) {
        	return "JUNIO     ";
        }
        else if (sMes.trim().equalsIgnoreCase("07")) {
        	return "JULIO     ";
        }
        else if (sMes.trim().equalsIgnoreCase("08")) {
        	return "AGOSTO    ";
        }
        else if (sMes.trim().equalsIgnoreCase("09")) {
        	return "SEPTIEMBRE";
        }
        else if (sMes.trim().equalsIgnoreCase("10")) {
        	return "OCTUBRE   ";
        }
        else if (sMes.trim().equalsIgnoreCase("11")) {
        	return "NOVIEMBRE ";
        }
        else if (sMes.trim().equalsIgnoreCase("12")) {
        	return "DICIEMBRE ";
        }
        else {
        	return "          ";
        }
    }
    
    /**
     * Se completan de blancos las cadenas sCadena1 y sCadena2
     * para situar sCadena2 al final del campo con la longitud indicada.
     * Si el parametro de conversion a formato español es cierto se convierte el campo
     * numero al formato español ( formato 0.0 -> 0,0 )
     * @param sCadena1 String con la columna ya ajustada
     * @param sCadena2 String con el valor para ajustar en la columna
     * @param nLongitud int con la longitud del campo 
     * @param convFormatoEspanol boolean con la conversion para formato español en numeros.
     * @return String con la cadena de texto ajustada
     */
    protected String ajustarCadenas(String sCadena1, String sCadena2, int nLongitud, boolean convFormatoEspanol) {

        String sSalida = "";
        String sAux = null;
        if (sCadena2 != null) {
            sAux = sCadena2.substring(0);
        }
        if (convFormatoEspanol) {
        	// "0", "0.0" and "0.00" go straight to "0,00" without the formatter. Other values are
        	// formatted with 2 decimals.
        	if (sCadena2.equalsIgnoreCase("0.00") || sCadena2.equalsIgnoreCase("0.0") 
        				|| sCadena2.equalsIgnoreCase("0")) 
        		sAux = "0,00";	
        	else {
        		FormateadorNumerico fn = new FormateadorNumerico();
	            HashMap<String,Object> opciones = new HashMap<String,Object>();
	            opciones.put("TIPO_CAMPO", "BigDecimal");
	            opciones.put("NUMERO_DECIMALES", 2);
	            opciones.put("APLICAR_FORMATEO", "true");
	
	            fn.constructor(opciones);
	            
	            sAux = (String)fn.formatearDesdeMotor(sCadena2);        		
        	}
        }
        // The padding fills nLongitud with sCadena1 and the formatted text placed after it.
        int blancos = nLongitud - (sCadena1.length() + sAux.length());
            	
        IFormateadorHaciaMotor fn = new FormateadorRellenarCadenaConCaracterDefinido(' ', blancos);        	
        sSalida = sCadena1 + fn.formatearHaciaMotor(sSalida) + sAux;      
        return sSalida;
    }
    

    /**
	 * Exporta la declaración actual y obtiene los ficheros para generar los PDF
	 * @param tipoDeclaracion  String con el modelo y la opcion
	 * @param formasCal lista de formas de cálculo
	 * @param formaActual forma de cálculo actual
	 * @return List con los ficheros generados, o null si la exportación no devuelve resultado
	 * @throws Exception si falla la exportación
	 */
	public List<List<String>> obtenerFicheros(String tipoDeclaracion, List<?> formasCal, int formaActual) throws Exception {

        int tipoReglaBusqueda = Aplicacion.getMotorReglas().getTipoReglaBusqueda();
        List<List<String>> vectorFicheros = null;
        ExportacionDeBOE expBoe = null;
		IGestorFicheros gTransmision = null;
		FreezerMotor freezerMotor = new FreezerMotor(Aplicacion.getMotorReglas());
		
		freezerMotor.freezeCompleto();
		try {
			
		
			int iPosicionSello=2249;
			
			List lPosicionSello = Aplicacion.getMotorReglas()
											.obtenerOpcion("POSICION_SELLO");
			
			try {
				// The default 2249 is kept when POSICION_SELLO is missing, empty or not an
				// integer.
				iPosicionSello=new Integer(lPosicionSello.get(0).toString()).intValue();
			} 
			catch ( Exception e ) {
				AEATLogger.getLogger().warn("No encuentro la POSICION_SELLO en el TransXXX se usara "+iPosicionSello);
			}
			
			
	        List vAnagramas = new ArrayList();
	
	        // Generar el fichero TDF que va a identificar a los registros que se desean exportar,
	        // unicamente la forma de calculo actual.
	        
	        //el registro '0' el declarante lo escribiremos una sola vez...
	        
	        gTransmision = new GestorFicheros(Aplicacion.getMotorReglas().getGestorPrincipal());
	        gTransmision.setRutaJar(Aplicacion.getMPathMotorJar());
	
	        vAnagramas.add("0");
	
	        List<String> transmisionBOE = null;
	        
	        String sPartida="DECLARANTE";
	        // The option name is "TRANS" plus the part chosen here. DECLARANTE is used whenever
	        // the current name matches none of the listed ones. The option must have at least one
	        // entry.
	        if(FuncionesMipf.getNamePtr(Aplicacion.getMotorReglas()).equalsIgnoreCase("CONYUGE")) 
	        	sPartida="CONYUGE";
	        else if(FuncionesMipf.getNamePtr(Aplicacion.getMotorReglas()).equalsIgnoreCase("HIJO1")) 
	        	sPartida="HIJO1";
	        else if(FuncionesMipf.getNamePtr(Aplicacion.getMotorReglas()).equalsIgnoreCase("HIJO2")) 
	        	sPartida="HIJO2";
	        else if(FuncionesMipf.getNamePtr(Aplicacion.getMotorReglas()).equalsIgnoreCase("CONJUNTA")) 
	        	sPartida="CONJUNTA";


	        //Obtenemos el fichero de transmisión que procede en cada caso
            transmisionBOE = Aplicacion.getMotorReglas()
            			.obtenerOpcion("TRANS" + sPartida);
            	
            if (transmisionBOE.size() == 0) {
                throw new Excepcion ("Falta entrada TRANS" + sPartida + " en fichero de Opciones de Configuracion");
            }
	                
	        for (int k = 0; k < transmisionBOE.size(); k++){
	        	gTransmision.addnombreFicheroTraducciones(transmisionBOE.get(k).toString());
	        }
						
			// The exporter needs a translation manager. The failure below ends the whole export
			// before inicializaClase runs.
			expBoe = new ExportacionDeBOE(Aplicacion.getMotorReglas(),gTransmision, false);
			expBoe.setPosicionSello(iPosicionSello);
			if(expBoe.getGestorTraduccionesBOE()==null)
				throw new Excepcion("Error al inicializar Exportacion... No dispongo de gestor de traducciones...");
			expBoe.setCrLf(false);
			setgBoe(expBoe.getGestorTraduccionesBOE());
			
			if(!inicializaClase(Aplicacion.getMotorReglas(),tipoDeclaracion)) {

				throw new Excepcion("Error al inicializar Exportacion...");
				
			}			

			List tb=expBoe.getGestorTraduccionesBOE().getTablas();
			int nRegistros=0;
			
			for(int jj=0;jj<tb.size();jj++) {
				try {
					// The single & evaluates both sides. When the debug flag is on, its warning
					// dialog appears once for every table.
					if((buscaNumRegTabla(((TipoDatosTabla)tb.get(jj)).getNombreTabla())==0)&(!isDebugSacarTodosLosRegistros())){
					  // Removing at jj shifts the rest of the list left, so jj is stepped back to
					  // avoid skipping the next table. Tables whose count is 0 are dropped unless
					  // the debug flag is on. Tables with no entry count as 1 and stay.
					  tb.remove(jj);
					  jj--;
					  continue;
				  }    
				} catch (Exception e) {
					AEATLogger.getLogger().fatal(e);
				}
				if(((TipoDatosTabla)tb.get(jj)).getNombreTabla().equalsIgnoreCase("FinVector")){
					((TipoDatosTabla)tb.get(jj)).getPropiedadesTabla().put("LONGITUD", ""+nRegistros);
				}
			 }

			// Sacar el fichero TDF
			vectorFicheros = obtencionFicheroEnInternet(vAnagramas,expBoe,Aplicacion.getMotorReglas());
		
			List<List<String>> vectorFicherosPDF = new ArrayList<List<String>>();//creamos un vector para cada TDF 
			
			if(vectorFicheros == null ){
			
				return null;				
			}
			else if(vectorFicheros.size() > 0){
				vectorFicherosPDF = sacarPDF(vectorFicheros, tipoDeclaracion);	
			}
				
			return vectorFicherosPDF;
       
		}
		catch(Exception e) {
			throw e;
		}
		finally{
			if(freezerMotor.isFreezed())
				freezerMotor.unfreeze();
			Aplicacion.getMotorReglas().setTipoReglaBusqueda( tipoReglaBusqueda );
		}
	}

	    
	/**
	 * Obtiene el vector que contendra el nombre de los ficheros TDF y sus contenidos,para
	 * generar los PDF
	 * @param vectorFicheros Vector que contiene el nombre de todos los TDF
	 * @return List devuelve el vector que conenga nombre del fichero PFD y su contenido 
	 * @effects obtiene el vector que conenga nombre del fichero PFD y su contenido 
	 */
	public List<List<String>> sacarPDF(List<List<String>> vectorFicheros, String tipoDeclaracion){
		try{
		
			List<List<String>> vectorFicherosPDF = null;
			// The first list holds translation files. Each one becomes [name, first line], and for
			// types other than "P" that line gets CR LF appended. The remaining lists are added as
			// they are. Any failure shows the error and returns null.
			List<String> vectorTraduccion = vectorFicheros.get(0);
			LectorFicherosPlanos lff = new LectorFicherosPlanos();
			List<String> vectorCrLf = null;			//creo un vector para cada fichero
			if(vectorTraduccion != null){
				vectorFicherosPDF = new ArrayList<List<String>>();
				
				int cnt=0;
				for (cnt=0; cnt < vectorTraduccion.size(); cnt++){	
					// para cada fichero leer todo el contenido
					lff.abrirFichero(vectorTraduccion.get(cnt).toString());
					vectorCrLf = new ArrayList<String>();
					vectorCrLf.add(vectorTraduccion.get(cnt));  
					
					if(tipoDeclaracion.compareToIgnoreCase("P")==0) {
						lff.setleercllf(true);
						vectorCrLf.add(lff.lineaSiguiente());
					}
					else {
						lff.setleercllf(false);
						vectorCrLf.add(lff.lineaSiguiente()+(char)13+(char)10);
					}
					
					lff.cerrarFichero();
					vectorFicherosPDF.add(vectorCrLf);
					vectorCrLf = null;
				}
			}
			vectorCrLf = null;
				
			if(vectorFicheros.size()> 1){
				// Se agregan el resto de ficheros tras los ficheros de traduccion
				for(int i=1 ; i<vectorFicheros.size();i++){
					vectorFicherosPDF.add(vectorFicheros.get(i));
				}
			}
			return vectorFicherosPDF;
		}
		catch(Exception e){
				FuncionesUtiles.muestraError(e);
				return null;
		}
	}
	
	
	/**
     * Obtenciones de los ficheros TDF y los ficheros Auxiliares
     * @param ejercicios La lista de registros a exportar
     * @param expBoe Exportador de BOE
     * @param motor IMotor con los datos a exportar
     * @return List devuelve ficheros TDFs & Auxiliares, o null si la exportación no devuelve resultado
     * @effects obtiene ficheros TDFs & Auxiliares
     */
	protected List<List<String>> obtencionFicheroEnInternet(List<String> ejercicios, ExportacionBOE expBoe, IMotor motor){	
		
		long iEjercicio=0;
		List<TipoDatosAExportar> vEjercicios = new ArrayList<TipoDatosAExportar>();
		List<List<String>> vectorFicheros = new ArrayList<List<String>>();
		TipoDatosFicherosResultado res=null;
		List<String> fTraduccion = new ArrayList<String>();
		List<String> fAux = new ArrayList<String>();
		
		try{
			for(int cnt=0 ; cnt<ejercicios.size(); cnt++){
				
				String ej = ejercicios.get(cnt);
				
				// A value n moves to occurrence n-1 after moveFirst. Values of 1 or less leave the
				// engine where it is, and "0" from obtenerFicheros is one such value.
				iEjercicio = new Long(ej).longValue();
				iEjercicio--;
				if(iEjercicio>0) {
					motor.moveFirst("IRPF"+Constantes.getEjercicio());	  
					motor.move("IRPF"+Constantes.getEjercicio(), iEjercicio);
				}
				motor.setTipoReglaBusqueda( 7 );	//1+4+2)	
				vEjercicios.add(new TipoDatosAExportar("IRPF"+Constantes.getEjercicio(), new Long(ej).longValue()));
				
				expBoe.setCaracterFinalSello('M');
				
				// Each export covers exactly one register, because vEjercicios is cleared after
				// every pass. A null result ends everything with null. Any other exception is
				// shown, and the files gathered so far are still returned.
				res=expBoe.exporta(vEjercicios);
				
				//devuelvo null para que se cierre la pantalla de espera
				if(res==null)
					return null;
			    // Sacar los nombres de los ficheros resultantes
				
			    for (int i=0; i<res.getFicheros().size(); i++){
			    	fTraduccion.add((res.getFicheros().get(i)));
			    }
			    
			    for (int i=0; i<res.getFicherosAuxiliares().size(); i++){
			    	fAux.add((res.getFicherosAuxiliares().get(i)));
			    }
	
			    vEjercicios.clear();
			}
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		
		// When the result is not null it always has two lists: translation files first, then
		// auxiliary files.
		vectorFicheros.add(fTraduccion);
		vectorFicheros.add(fAux);
		return vectorFicheros;
	}
	
	/**
	 * Realiza la copia de un fichero, reintentando cada medio segundo hasta conseguirlo
	 * @param sNombreOriginal String nombre del fichero original
	 * @param sNombreCopia String nombre de la copia
	 * @param iIntentos int nœmero de intentos (no se usa)
	 */    
	public static void copiarFichero(String sNombreOriginal, String sNombreCopia, int iIntentos)	{
		try {
			// There is no retry limit. The call blocks until copyFile returns true or throws, and
			// iIntentos is ignored.
			while (FuncionesUtiles.copyFile(sNombreOriginal, sNombreCopia) == false)
				Thread.sleep(500);
		}
		catch (Exception ex) {	
                AEATLogger.getLogger().fatal(ex.toString());
			FuncionesUtiles.muestraError(ex);
		}	
	}
	/**
	 * El método devuelve el índice del caso del switch para el parametro error
	 * @return int índice al caso, en caso de no existir el caso devuelve -1
	 */
	protected int createSwitchCase(String idValidacion, String[] switchCases) {
        // The match ignores case. The index returned follows the array order, and the case labels
        // in importarFichero rely on that order.
        try {
            for (int i = 0; i < switchCases.length; i++) {
                if (idValidacion.equalsIgnoreCase(switchCases[i])) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
                AEATLogger.getLogger().fatal(e.toString());
            FuncionesUtiles.muestraError(e);
            return -1;
        }
    }

	/**
	 * Valida el fichero indicado aplicando las secuencias de validación configuradas.
	 * @param sFichero Fichero para procesar 
	 * @return List con los errores encontrados, o null si se produce una excepción
	 */
	public List<RegError> importarFichero(String sFichero) {
		init();
		
		List<RegError> listaErrores = new ArrayList<RegError>();
		List<RegError> listaErrores2 = new ArrayList<RegError>();
		List<RegError> listaErrores3 = new ArrayList<RegError>();
		
		boolean bSuperadoMaxErrores = false;
		String sDiscriminanteOld = "";
		IMotor motor = Aplicacion.getMotorReglas();
		IGestorFicheros gTransmision = null;
		
		int nResultado = 0;
		GestorTraduccionesBOE gt = new GestorTraduccionesBOEMipf(motor);
		try {
			gTransmision = new GestorFicheros(motor.getGestorPrincipal());
			gTransmision.setRutaJar(Aplicacion.getMPathMotorJar());
			
			// Obtenemos el fichero de transmisión que procede en cada caso
			List lTransmision = motor.obtenerOpcion("TransBOE" + Mipfj.getsModelo());
            
			// Si no existe, se muestra error
			if (lTransmision.size() == 0) {
				throw new Excepcion ("Falta entrada TRANSBOE" + Mipfj.getsModelo() + " en fichero de Opciones de Configuracion");
			}
	    
            // Si existe entrada, comprobaremos si existe el fichero
            for (int i=0; i<lTransmision.size(); i++) {
                gTransmision.addnombreFicheroTraducciones(lTransmision.get(i).toString());
            }

			try {
			    // A missing or non-numeric MAX_ERRORES_MODULO_IMPRESION means no error limit.
			    gTransmision.setMaxErrores(Integer.parseInt(motor.obtenerOpcion(
                "MAX_ERRORES_MODULO_IMPRESION").get(0).toString()));
			}
			catch (Exception e) {
			    gTransmision.setMaxErrores(Integer.MAX_VALUE);
			}
			
			gTransmision.setnombreClaseTransformaciones(null);
			
			AEATLogger.getLogger().debug("Importacion iniciandose...");

			// Vector que almacenará las distintas operaciones que vamos a realizar
			List lSecuencias = motor.obtenerOpcion("SECUENCIAS");
			
    		// Realizamos todas las operaciones que se encuentran en el vector
    		for (int j = 0; j < lSecuencias.size() && listaErrores.size() <= 0; j++) {

    		    switch (createSwitchCase(lSecuencias.get(j).toString(), 
                    new String[]{"ValidacionPrevia", 
                    "ValidacionEstructura", "ValidacionCaracteres"})) {
                    
    		        case 0:
        				// ---------------------------------------------------------//
        				// --------------------- VALIDACION ----------------------//
        				// ---------------------------------------------------------//
        			
        				
        				Object objValidaPrevia=null;
        				
        				lTransmision = motor.obtenerOpcion(
								"CLASE_VALIDACIONPREVIA_BOE");
			       
						// A custom class named in the options is loaded from the engine jar with
						// (gTransmision, gt). If loading fails or the option is absent, the
						// default class is used. The cast below requires that class to extend
						// ValidacionPrevia.
						if ( lTransmision != null && lTransmision.size()>0 ) {
						   try{
							   objValidaPrevia = GeneradorDinamicoClases.loadClassFromJarFile( 
									   				Aplicacion.getMPathMotorJar(), 
													lTransmision.get(0).toString(), 
													new Object[]{gTransmision, gt});
						   }catch (Exception e){
							   AEATLogger.getLogger().fatal("importacionFichero: Imposible cargar clase personalizada " + lTransmision.get(0).toString());
						   }
			       		}
						if(objValidaPrevia==null) {
							objValidaPrevia = 	new ValidacionPrevia (
									gTransmision, 
									gt );
						}

						ValidacionPrevia vp = (ValidacionPrevia)objValidaPrevia;
                        
                        // The count is reduced by one before it is checked. A result of 0 adds
                        // EMALEOL, anything above 1 adds EDOSLIN, and exactly 1 passes. The
                        // previous validation still runs in every case.
                        int iRegs=vp.getNumRegistros(sFichero);
                        iRegs--;
                        AEATLogger.getLogger().debug("NUMERO DE REGISTROS A IMPORTAR "+iRegs);
                        if(iRegs==0) {
                        	RegError e=new RegError();
                        	e.setMsg("EMALEOL");
                        	e.setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONESPECIAL");
                        	e.setIdError("EMALEOL");
                        	listaErrores.add(e);
                        }
                        else if(iRegs>1) {
                        	RegError e=new RegError();
                        	e.setMsg("EDOSLIN");
                        	e.setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONESPECIAL");
                        	e.setIdError("EDOSLIN");
                        	listaErrores.add(e);
                        }

			            // Realiza la validación previa.
                        if (!vp.validaPreviaFichero (sFichero) ) {
				             // Si hay algún error en la validación previa no se
                            //continuará con el resto de operaciones	
			                AEATLogger.getLogger().debug("Errores Validacion Previa del Fichero");
                            // A failing validaPreviaFichero replaces the whole list. Any EMALEOL
                            // or EDOSLIN error added just above is dropped.
                            listaErrores = vp.getListaErrores();
                            for (int n = 0; n < listaErrores.size(); n++) {
					           listaErrores.get(n).setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONPREVIA");
                            }
                            
                            bSuperadoMaxErrores = bSuperadoMaxErrores || vp.getSuperoNumeroMaximoErrores();
                        }
                        else {
                		   AEATLogger.getLogger().debug("IMPORTACI\u00d3N: Fin validaPreviaFichero");
                        }
                        break;
                        
                    case 1:
        				// ---------------------------------------------------------//
        				// ---------------ESTRUCTURA-------------------------------//
        				// ---------------------------------------------------------//

        				Object objEstruc=null;
			       
                       lTransmision = motor.obtenerOpcion(
								"CLASE_VALIDACIONESTRUCTURA_BOE");
						// The same loading rule applies here. A custom class must extend
						// ValidacionEstructura.
						if ( lTransmision != null && lTransmision.size()>0 ) {
							try{
								objEstruc = GeneradorDinamicoClases.loadClassFromJarFile( 
									   						Aplicacion.getMPathMotorJar(), 
															lTransmision.get(0).toString(), 
															new Object[]{gTransmision, gt});
							}catch (Exception e){
								AEATLogger.getLogger().fatal("importacionFichero: Imposible cargar clase personalizada " + lTransmision.get(0).toString());
							}
      					}
						if(objEstruc==null) {
							objEstruc = new ValidacionEstructura ( 
													gTransmision,
													gt );
						}
						ValidacionEstructura vs = (ValidacionEstructura)objEstruc;
                                
                        //'vs' es la clase que tiene que realizar la estructura.
				        if (!vs.validaEstructura (sFichero) ) {
                                    
				            // Si hay algún error en la validación de estructura no se
                            // continuará con la validación de secuencias
				            AEATLogger.getLogger().debug("Errores Validar Estructura");
                            // The structure errors are copied so that setting their origin does
                            // not touch the validator's own list.
                            listaErrores2 = (ArrayList<RegError>)((ArrayList<RegError>)vs.getListaErrores()).clone();
                            for (int n = 0; n < listaErrores2.size(); n++) {
					           listaErrores2.get(n).setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONESTRUCTURA");
					        }
					        
					        bSuperadoMaxErrores = bSuperadoMaxErrores || vs.getSuperoNumeroMaximoErrores();
                        }
                        else {
                            listaErrores3 = validarSecuencias(vs.getListadoSecuencias());
                            for (int n = 0; n < listaErrores3.size(); n++) {
                            listaErrores3.get(n).setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONSECUENCIAS");
                            }
                            
                		    AEATLogger.getLogger().debug("IMPORTACI\u00d3N: Fin validaEstructura");
                        }
                    break;
                    
                    case 2:             
        				// ---------------------------------------------------------//
        				// ---------------VALIDACION CARACTERES---------------------//
        				// ---------------------------------------------------------//

        				Object objCaracteres=null;
				       
                       lTransmision =motor.obtenerOpcion(
								"CLASE_VALIDACIONCARACTERES_BOE");
						// The same loading rule applies here. A custom class must extend
						// ValidacionCaracteres.
						if ( lTransmision != null && lTransmision.size()>0 ) {
                           try{
   							   objCaracteres = GeneradorDinamicoClases.loadClassFromJarFile(
									   							Aplicacion.getMPathMotorJar(), 
																lTransmision.get(0).toString(), 
																new Object[]{gTransmision, gt});
                           }catch (Exception e){
							   AEATLogger.getLogger().fatal("importacionFichero: Imposible cargar clase personalizada " + lTransmision.get(0).toString());
						   }
      					}
						if(objCaracteres==null) {
							objCaracteres=new ValidacionCaracteres (
												gTransmision,
												gt);
						}						
						ValidacionCaracteres vc = (ValidacionCaracteres)objCaracteres;
                                    
				        if (!vc.validaCaracteres (sFichero) ) {
                			    // Si hay algún error al validar caracteres no se
					           //continuará con el resto de operaciones
			                    AEATLogger.getLogger().debug("Errores al Validar Caracteres");
					            listaErrores = vc.getListaErrores();
                                for (int n = 0; n < listaErrores.size(); n++) {
	    				           listaErrores.get(n).setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONCARACTERES");
					            }
					            bSuperadoMaxErrores = bSuperadoMaxErrores || vc.getSuperoNumeroMaximoErrores();
                        }

    	                // Structure and sequence errors reach the returned list only through this
    	                // merge. They are kept apart in listaErrores2 and listaErrores3, so they
    	                // do not stop the loop. If ValidacionCaracteres does not come after
    	                // ValidacionEstructura in SECUENCIAS, these errors are never returned.
    	                if (!(listaErrores.size() > 0 || listaErrores2.size() > 0 || listaErrores3.size() > 0)) {
	                          AEATLogger.getLogger().debug("IMPORTACI\u00d3N: Fin validaCaracteres");
                        }
                        else  {
                            Iterator itListaErrores3 = listaErrores3.iterator();
                            RegError xError;
				            while (itListaErrores3.hasNext()) {
					           xError = (RegError)itListaErrores3.next();
                               listaErrores.add((RegError)xError.clone());
					        }
                            
                            Iterator itListaErrores2 = listaErrores2.iterator();
				            while (itListaErrores2.hasNext()) {
					           xError = (RegError)itListaErrores2.next();
                               listaErrores.add((RegError)xError.clone());
					        }
                        }
                    break;
                        
                default: 
                    //Error
                    motor.setDiscriminante(sDiscriminanteOld);
                    throw new Excepcion("Opcion de secuencia (" + lSecuencias.get(j).toString() + ") no esperada");  
            	}
            }
				
			// --------------------------------------------------------------------//
			// ------ ERRORES GENERADOS Y MENSAJES EN EL FICHERO DE LOG -----------//
            // --------------------------------------------------------------------//
			
			RegError xError;			
			String sMensajeErrores = "";
            
            if (listaErrores.size() > 0) {
		        Iterator itListaErrores = listaErrores.iterator();
                int nContador = 0;
				while (itListaErrores.hasNext()) {
                    xError = (RegError)itListaErrores.next();
                    // Each message is replaced by its position and "#" followed by the text
                    // PdfErrores holds for its id, for example "0#...".
                    xError.setMsg((nContador++) + "#" + getGestorErroresPdf().getError(xError.getIdError()));
                }
			}

			// -------------------------------------------------------------------------//
            // ------------------  eliminacion ficheros virtuales  ---------------------//
			// -------------------------------------------------------------------------//

            //Fichero .opf
			gTransmision.eliminarFicheroVirtual();
            
			// --------------------------------------------------------------------//
            // --------------------- ESTADISTICA POR REGISTROS --------------------//
            // --------------------------------------------------------------------//
			Map hmEst = (HashMap<String,Object>)gTransmision.getEstadisticasTotales().get("IMPORTADOS");

			Set setEst = hmEst.keySet();
			Iterator itEst = setEst.iterator();
			
		    AEATLogger.getLogger().debug("IMPORTACI\u00d3N: Importados");
		    
			while(itEst.hasNext()) {
                String sReg = itEst.next().toString();
			    AEATLogger.getLogger().debug("IMPORTACI\u00d3N:{0}" + sReg + " = " + ((Integer)(hmEst.get(sReg))).toString());
			    AEATLogger.getLogger().debug(sReg + " = " + ((Integer)(hmEst.get(sReg))).toString());
			}
			
			AEATLogger.getLogger().debug("IMPORTACI\u00d3N: Fin");

			motor.setDiscriminante(sDiscriminanteOld);
			
			return listaErrores;
		}
        catch (Exception e) {

			//Fichero .opf
			gTransmision.eliminarFicheroVirtual();
            
			AEATLogger.getLogger().debug(e.toString());			
			return null;
		}
    }
    
    

/** ------------------------------------------------------------
	 * -----------------IMPRIMIR FICHERO--------------------------
	 * ------------------------------------------------------------*/
	/**
     * Genera un PDF con el contenido de un fichero de BOE y las partidas generadas por el motor
     * @param iNumPag número de hojas a imprimir
     * @param tipoDeclaracion tipo de declaración
     * @param sFichero Fichero a imprimir 
     * @param bInformarFinal si se quiere una ventana indicando que se ha imprimido correctamente
     * @param isECR se pasa a imprimirMotor como indicador de previsualización
     * @return true si se imprime correctamente, false en caso contrario
     */	
    public boolean imprimirFichero(int iNumPag, String tipoDeclaracion, String sFichero, 
								   boolean bInformarFinal, boolean isECR) {

        Document dXMLMotor = null;
        try {
        	// The flag is cleared on every call, so it only reflects the latest print.
        	setCanceloImpresion(false);
        	String titular=FuncionesMipf.cualDeclaracion().getNombreUnico();
            // Obtener documento XML vacío para el motor
            dXMLMotor = dameXMLVacioParaMotor();
            // A null document means the parser failed and the error has already been shown, so
            // this just returns false.
            if ( dXMLMotor==null ) {
                return false;
            }

        	setMotorParaImpresion(FactoriaMotor.crearMotor(Aplicacion.getMPathMotorJar(), dXMLMotor));
        	// A print engine kept from an earlier print belongs to the previous rules engine.
        	setMi(null);

            // Generar Motor
            IGestorFicheros gTransmision = new GestorFicheros(getMotorParaImpresion().getGestorPrincipal());
            gTransmision.setRutaJar(Aplicacion.getMPathMotorJar());
            List lTransmision = null;
            
            lTransmision = getMotorParaImpresion().obtenerOpcion("TRANSDECLARANTE");

            // Si no existe, se muestra error
            if (lTransmision.size() == 0) {
                throw new Excepcion ("Falta entrada TRANSDECLARANTE en fichero de Opciones de Configuracion");
            }
    
            for (int i=0; i<lTransmision.size(); i++) {
                gTransmision.addnombreFicheroTraducciones(lTransmision.get(i).toString());
            }
            
            EstructuraDatosParaImpresion impresion=new EstructuraDatosParaImpresion(gTransmision, getMotorParaImpresion());

            impresion.inicializarClase(this, titular,tipoDeclaracion);
            impresion.setLineaDeComandos(java.util.Collections.singletonMap("V", "N"));

            boolean bEnviar = impresion.reglasDeValidacion(sFichero);           
            // When the validation rules fail and printing with errors is not allowed, every path
            // below throws. The errors are shown one by one first, when there are any.
            if (!bEnviar) {
            	if(!isImprimirPeseAQueTengaErrores()) {
            		List errCalculos=getMotorParaImpresion().getListaErroresEnReglas();
            		List errImportacion=gTransmision.getListaErrores();
            		
            		if(errCalculos.size()>0 || errImportacion.size()>0) {
            			FuncionesUtiles.muestraAviso("Lista de errores al imprimir : ");
                		for(int cnt=0;cnt<errCalculos.size();cnt++) {
                			FuncionesUtiles.muestraAviso(formatError2Log((RegError)errCalculos.get(cnt)));
                		}
                		for(int cnt=0;cnt<errImportacion.size();cnt++) {
                			FuncionesUtiles.muestraAviso(formatError2Log((RegError)errImportacion.get(cnt)));
                		}
            		}
            		else
            			throw new Excepcion("Error al generar archivo intermedio mire el log...");
            		
            		throw new Excepcion("Error al generar archivo intermedio"
                    		+ " revise que algun campo no se haya generado correctamente...");
            	}
            	else {
            		// This dialog and warning appear only on versions not above 10. Newer versions
            		// go on to print without a message.
            		if(!Mipf.esVersionMayor10()) {
                    	PdfMipfb.muestraMensaje(null,"El modulo de impresion gener\u00f3 errores\nPara ayudarme a arreglarlo y saber si el problema es el programa o el m\u00f3dulo de impresi\u00f3n envieme la declaraci\u00f3n exportada a " +
                    						"\n\n\ng:\\proveedor\\traspaso\\soporte\n\nGracias"); 
                    	FuncionesUtiles.muestraAviso("Se imprime pero hay errores en los tipos de los campos");	
                    }
            	}
            }

        	// These four values are copied from the main rules engine into the print engine before
        	// the PDF is built.
        	getMotorParaImpresion().establecerPartida("NUMJUSTIFICANTE", Aplicacion.getMotorReglas().obtenerPartidaString("NUMJUSTIFICANTE"));
        	getMotorParaImpresion().establecerPartida("NUMREFERENCIA", Aplicacion.getMotorReglas().obtenerPartidaString("NUMREFERENCIA"));
        	getMotorParaImpresion().establecerPartida("ANAGRAMA", Aplicacion.getMotorReglas().obtenerPartidaString("ANAGRAMA"));
        	getMotorParaImpresion().establecerPartida("ANAGRAMACY", Aplicacion.getMotorReglas().obtenerPartidaString("ANAGRAMACY"));
        	
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(sFichero);
            
            int caracter = fis.read();
            while(caracter!=-1) {
           	    bos.write(caracter);
            	caracter= fis.read();
            }
            fis.close();
            bos.close();
                        
            if(bos!=null) {
            	// The search runs on the text from bos.toString(), but the cut is applied to the
            	// bytes. The two offsets line up only while every character takes one byte. The
            	// kept part ends at the last '>' before the first "<FIRMA>". For example,
            	// "<A>1</A>\n<FIRMA>x" keeps the first 8 bytes, "<A>1</A>", which drops the
            	// newline and everything after it.
            	int idx=bos.toString().indexOf("<FIRMA>");
            	if(idx>-1) {
            		//me quedo con todo hasta la ultima etiqueta anterior a <FIRMA>
            		ByteArrayOutputStream bi=new ByteArrayOutputStream();
            		int idx2=bos.toString().substring(0, idx).lastIndexOf(">")+1;
            		bi.write(bos.toByteArray(),0,idx2);
                    bos=bi;
            		bi=null;
            	}
            }

            
            ByteArrayInputStream bis=new ByteArrayInputStream(bos.toByteArray());
            
            getMotorParaImpresion().establecerPartida("TITULAR", titular);
            
            boolean b=imprimirMotor(iNumPag, bis, impresion.getGestorBoe(), titular,bInformarFinal, isECR);
            
            if(b)
            	return true;
            else
            	throw new Excepcion("Error al imprimir...");
            	
        }
        catch (Exception e) {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }

    
    /**
     * muestra el contenido de un error para un AEATLogger
     * @param e RegError con el error
     * @return String con el contenido del error 
     */
    protected String formatError2Log(RegError e) {
        String s="(";
        
        if(e.getPropiedad("NUM ERROR")!=null)
        	s+=" NUM ERROR = "+e.getPropiedad("NUM ERROR").toString();
        s+=" IDError = "+e.getIdError()+"  Campo = "+e.getCampoError()+
        "  Msg = "+e.getMsg()+" MsgOpcional = "+e.getMensajeOpcional()+" )";
        return s;
    }
	/**
	 * Comprueba la lista de secuencias (clave y registro alternados): que no se repitan
	 * claves de registros principales, que las claves estén ordenadas y que cada
	 * complementario siga a un registro con la misma clave.
	 * @param l lista de secuencias
	 * @return List con el primer error encontrado, vacía si no hay errores
	 */
	protected List<RegError> validarSecuencias(List<String> l) {
	    try {
            List<RegError> rsVector=new ArrayList<RegError>();
            List<String> vClaves=new ArrayList<String>();
    		
    		RegError re = null;
    		// The list alternates key and record. A record with ' ' at position 8 is a main
    		// record, and its key may appear only once; the first repeat returns EREGDUP. An
    		// odd-sized list throws, and that ends in an empty list from the catch.
    		for (int i = 0; i < l.size(); i+=2) {
                if(l.get(i+1).charAt(8)==' ') {	        	    
                    if (vClaves.contains(l.get(i))) {
                        re = new RegError();
                        re.inicializaRegError("EREGDUP", "");
                        rsVector.add(re);
                        re = null;
                        return rsVector;
                    }
                    vClaves.add(l.get(i));
                }
            }

            //un complementario no puede tener un principal con menor clave 
    		re=null;
    		
    		// When "<FIRMA>" is in the list, the last four entries are left out of the checks,
    		// otherwise only the last one. The order check also skips the entries near the end,
    		// since it needs i below size - 6.
    		int conta=4;
    		if(!l.contains("<FIRMA>"))
    			conta=1;
    		for (int i = 2; i < l.size()-conta; i+=2) {
    			if(i<(l.size()-6))
    				if(l.get(i).compareTo(l.get(i+2))>0) {
    		            re = new RegError();
    	    		    re.inicializaRegError("EMALORD", "");
    	    		    rsVector.add(re);
    	    		    re = null;
    	    		    return rsVector;
    				}
    			
    			
                // A complementary record ('C' at position 8) must follow an entry with the same
                // key. At i == 2 there is no earlier entry to match, so it is always rejected with
                // ECOMPL2.
                if(l.get(i+1).charAt(8)=='C'){
    		        boolean b=false;
    			
        			if(i==2)
    			        b=true;
        			else if(!l.get(i).equalsIgnoreCase(l.get(i-2))) 
        			    b=true;
        			
        			if(b) {
        				re=new RegError();
            		    re.inicializaRegError("ECOMPL2","");
            		    rsVector.add(re);
            		    re=null;
            		    return rsVector;
        			}
                }                
            }            
            return rsVector;
        } catch (Exception e) {
            return new ArrayList<RegError>();
        }
    }
    
	/**
	 * Devolver el XML vacio para generar el motor
	 */
	protected Document dameXMLVacioParaMotor(){
	
		Document dXMLVacio = null;
	    try{ 
	    	String sMipf="<MIPF></MIPF>";
			String sCodificacion = "ISO-8859-1";		
	    	String sCabeceraDeclaracion = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>";
	    	
	    	// The bytes and the reader both use ISO-8859-1, to match the encoding named in the
	    	// declaration. The Crimson factory is named directly rather than found through JAXP
	    	// lookup.
	    	InputSource inSrc = new InputSource(new java.io.InputStreamReader(new java.io.ByteArrayInputStream((sCabeceraDeclaracion + sMipf).getBytes(sCodificacion)),java.nio.charset.Charset.forName(sCodificacion)));
	    	org.apache.crimson.jaxp.DocumentBuilderFactoryImpl df = new org.apache.crimson.jaxp.DocumentBuilderFactoryImpl();              
	    	javax.xml.parsers.DocumentBuilder builder = df.newDocumentBuilder();
	    	dXMLVacio = builder.parse(inSrc);
	    	
	    	return dXMLVacio;
	    }
	     catch (Exception e) {
	    	 FuncionesUtiles.muestraError(e);
	    	 return null;
	     }
	}
	/**
	 * Genera el numjustificante y demas valores en el motor
	 * @param motor
	 * @return
	 */
	public static boolean generaNumeroJustificanteyEtc(IMotor motor) {
    	try {
			boolean b=true;
			
			String sNifDeclarante = motor.obtenerPartidaString(
					"NIF");
        	if(sNifDeclarante.length()==0)
        		sNifDeclarante = motor.obtenerPartidaString(
    				"ZNIF");        
			
        	if( sNifDeclarante.length()>0 && motor.obtenerPartidaString(
					"NUMJUSTIFICANTE").equalsIgnoreCase("0") ) {
				// A number is generated only when a NIF is found (NIF first, then ZNIF) and the
				// current value is "0". The &= makes the result false if either generator returns
				// false. Each generator still runs on its own.
				b&=(new Boolean(motor.getInterfazParaEjecutarFunciones().ejecutarFuncion(
					"GeneraNumeroJustificanteMIPF", new Object[]{new Integer(Mipfj.getiModelo()), 
					           sNifDeclarante, motor}).toString())).booleanValue();
			}
			
			if(sNifDeclarante.length()>0 && motor.obtenerPartidaString(
   					"NUMREFERENCIA").equalsIgnoreCase("0") ) 
				b&=(new Boolean(motor.getInterfazParaEjecutarFunciones().ejecutarFuncion(
					"GeneraReferencia",new Object[]{new Integer(Mipfj.getiModelo()), sNifDeclarante,
					           motor}).toString())).booleanValue();
				
			return b;
			
		} 
    	catch (Exception e) {
			FuncionesUtiles.muestraError(e);			
			return false;
		}
		
	}
    
    /**
     * Nombre del fichero JMI
     * @return String con el MI
     * @effects Crea una cadena con el nombre del fichero MI que corresponda
     */
    protected String dameJMI () {

        String sNomFichero;
		// The name is "JMIMIPF", then the exercise string, then ".xml".
		sNomFichero = "JMIMIPF";
        
		sNomFichero+=Constantes.getEjercicioString();
        sNomFichero+=".xml";
        return sNomFichero;
    }

	
	 /**
     * Imprimir el registro en un motor de impresión
     * @param iHojas int con el número del registro a imprimir.
     * @param bis ByteArrayInputStream con los datos que vienen del fichero
     * @param gt Gestor de traducciones implicado en la exportación
     * @param titular String con el titular de la declaración
     * @param bInformarFinal si se quiere una ventana indicando que se ha imprimido correctamente
     * @param bPrevisualizar si es cierto no se pide el fichero PDF de destino
     * @return boolean devuelve true las hojas se imprimen correctamente
     * sino false
     * @effects Imprime el registro en el motor
     */
     public boolean imprimirMotor(int iHojas, ByteArrayInputStream bis, GestorTraduccionesBOE gt,
         String titular, boolean bInformarFinal, boolean bPrevisualizar) {

         try {

			 InputStream xslToPDF = JMotorImpresion.class.getResourceAsStream("transMipfImp.xsl");
			 
			 javax.xml.transform.dom.DOMSource xml=new javax.xml.transform.dom.DOMSource(((Document)getMotorParaImpresion().getDatos()).getDocumentElement());
			 
			 ByteArrayOutputStream bosXML=new ByteArrayOutputStream();
			 javax.xml.transform.Transformer tr=TransformerFactoryImpl.
			 newInstance().newTransformer(new javax.xml.transform.stream.StreamSource(xslToPDF));
			 xslToPDF.close();
			 // With INDENT set to "no", the whole transformed document stays on one line. That is
			 // why a single readLine below is enough to take all of it.
			 tr.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "no");
			 tr.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "ISO-8859-1");
			 tr.transform(xml,new javax.xml.transform.stream.StreamResult(bosXML));
			 bosXML.close();
			 
			 // Se sustituye la cabecera del XML generado
			 BufferedReader br=new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bosXML.toByteArray()), 
					 	java.nio.charset.Charset.forName("ISO-8859-1")));
			 String line=br.readLine();
			 // This relies on the serializer writing the declaration with the encoding in upper
			 // case on this first line. The 13 characters of ISO-8859-1"?> are skipped, and the
			 // fixed declaration below is put in their place.
			 line=line.substring(line.indexOf("ISO-8859-1\"?>")+13);
			 String sCabeceraDeclaracion = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
			 
			 ByteArrayInputStream bisXMLFixRuta=new ByteArrayInputStream((sCabeceraDeclaracion+line).getBytes("ISO-8859-1"));
			   			 
        	 // The print engine is built once and then reused across calls. It is cleared after a
        	 // successful PDF run with bInformarFinal, and whenever imprimirFichero builds a new
        	 // rules engine, so the next call builds a fresh one.
        	 if (getMi() == null) {
                setMi(JMotorImpresionFactory.getMotorImpresionInstance(
                        Constantes.getModelo(), Constantes.getEjercicio(),
                       dameJMI(), getMotorParaImpresion()));
         
                getMi().setGestorBoe(gt); 
                
                 
				}
			
                
			   JMotorImpresion.Parametros prms=(JMotorImpresionFactory.getParametrosInstance());
			   
				((MotorImpresionIText)getMi()).setDatosCodigoPuntos(bis);
				((MotorImpresionIText)getMi()).setListaDeHojasQueNoVienenEnElFichero(getListaDeHojasQueNoVienenEnElFichero());
				((MotorImpresionIText)getMi()).setRutaPdf("MODELOSMIPF.pdf");

				prms.annadir ("$"+"NIF",motorParaImpresion.obtenerPartidaString("NIF"));
                prms.annadir ("$"+"FINANCIERO",codigoBarrasFinanciero(motorParaImpresion));
                
                // The reference number is printed only in ECR mode when the system property
                // ecr.formacion is exactly "true".
                if(Aplicacion.isECR() && "true".equals(System.getProperty("ecr.formacion")))
                	prms.annadir ("$"+"SACAR_NUMREFERENCIA","true");
                getMi().setXML(bisXMLFixRuta, prms);
                
                 String[] sExtDeFichs=new String[1];
                 sExtDeFichs[0]="PDF";
                                  
                 String[] sDescExt=new String[1];
                 sDescExt[0]="Ficheros PDF";

                 String sRuta = null;
					
				try {//Cargar ruta
                	  sRuta =  Aplicacion.configuracion().dameEntrada(
                      "ruta PDFs");
				}
            	catch ( Exception e ){
                	AEATLogger.getLogger().debug("No hay CFG");
                }
				sRuta=AEATHerramientas.compruebaRutaParaFicherosSinoEstablecerPorDefecto(sRuta);


					String sNombre="";
				
                	// A suggested name is built from SPNIF only when NIF is not blank. Otherwise
                	// the dialog starts with no name.
                	if(getMotorParaImpresion().obtenerPartidaString("NIF").trim().length()>0)
                		sNombre=getMotorParaImpresion().obtenerPartidaString("SPNIF")+".PDF";
                	
                	// The user is asked for a file only when none was chosen before and this is
                	// not a preview. The file is then kept for later calls. The wait window is
                	// paused so that the dialog can take input.
                	if(getFile()==null && !bPrevisualizar) {
                		Mipfj.getEspera().pause();
                		
                		setFile(PdfMipfb.seleccionarFicheroParaGuardar(Mipfj.getFrame(), 
		        				"Seleccione un nombre para el fichero PDF.", sExtDeFichs, 
		        				sDescExt, sNombre, null, null, sRuta));
                		
                		Mipfj.getEspera().resume();
                		
                	}				
                	
                	// Cancellation is reported only through this flag. The method still returns
                	// true when no file was chosen, and also when generaAdobePDFIText fails.
                	setCanceloImpresion(true);				
                	if(getFile()!=null  || bPrevisualizar) {
                		setCanceloImpresion(false);				
                		if(getFile()!=null && Aplicacion.configuracion()!=null)
                			Aplicacion.configuracion().escribeEntrada("ruta PDFs", getFile().toString());        
                		boolean bGeneraPDF = getMi().generaAdobePDFIText(
        					iHojas, getFile());
	
                		if (!bGeneraPDF){
                			PdfMipfb.muestraMensaje(Mipfj.getFrame(), 
                				Aplicacion.getmResource().getString("error.impresion"), "", 
                				JOptionPane.PLAIN_MESSAGE, new ImageIcon(Mipf.class.getResource(
                					Constantes.getDirectorioImagenes() + "iconaeat.gif")));
                		}
    			
        	
                		if (bInformarFinal && bGeneraPDF) {
                			Mipfj.getEspera().pause();
							PdfMipfb.muestraMensaje(Mipfj.getFrame(), 
									Aplicacion.getmResource().getString("mensaje.finimpreok"), 
									"", JOptionPane.PLAIN_MESSAGE, new ImageIcon(Mipf.class
											.getResource(Constantes.getDirectorioImagenes() + 
									"iconaeat.gif")));
							Mipfj.getEspera().resume();

							//abrir el pdf generado si asi esta configurado
							String sPdf = getFile().toString();
							String sAbrir = "";
							if (Aplicacion.configuracion() != null)
								sAbrir = Aplicacion.configuracion().dameEntradaSinNull("abrir PDFs");
							if (sAbrir.equals("1")) {
								// An empty "programa PDFs" entry opens the print settings first,
								// and the entry is read again afterwards.
								if (Aplicacion.configuracion().dameEntradaSinNull("programa PDFs").equals(""))
									Mipfj.getFrame().configurarImpresion();
								String sPrograma = Aplicacion.configuracion().dameEntradaSinNull("programa PDFs");
								try {
									if (!sPrograma.equals("") && !AEATHerramientas.abrirVisor(
											Aplicacion.configuracion().dameEntrada("programa PDFs"), sPdf)) {
										Mipfj.getEspera().pause();
										PdfMipfb.muestraMensaje(Mipfj.getFrame(), 
												"Error al abrir el visor PDF,\n" +
												"cambie los par\u00e1metros en el menu Archivo",
												"\u00a1Atenci\u00f3n!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(
													Mipf.class.getResource(Constantes.getDirectorioImagenes() + 
													"iconaeat.gif")));
										Mipfj.getEspera().resume();
									}
								}
								catch (Exception e) {
									Mipfj.getEspera().pause();
									PdfMipfb.muestraMensaje(Mipfj.getFrame(), 
											"Error al abrir el visor PDF,\n" +
											"cambie los par\u00e1metros en el menu Archivo",
											"\u00a1Atenci\u00f3n!", JOptionPane.PLAIN_MESSAGE, new ImageIcon(
												Mipf.class.getResource(Constantes.getDirectorioImagenes() + 
												"iconaeat.gif")));
									Mipfj.getEspera().resume();
								}
							}
							setMi(null);
                		}
        	} 
            return true;
        }
        catch (Exception e) {
            FuncionesUtiles.muestraError(e);
			return false;
        }
    }

	public static int longitudNumeroSinPuntosetc(String sNumero){
		// This counts only the characters that parse as a single-digit integer. Points, commas and
		// signs are skipped, so "-1,234.50" gives 6.
		int nSolo=0;
		for(int cnt=0;cnt<sNumero.length();cnt++){
			try{
				Integer.valueOf(sNumero.substring(cnt,cnt+1));
				nSolo++;
			}catch(Exception e){}
		}
		return nSolo;
	}

	/**
	 * The value is rounded half up to 2 decimals, then written as sign plus 12 digits with no
	 * decimal point. For example, 12.5 becomes "0000000001250" and -3.5 becomes "N000000000350". A
	 * positive value with 13 or more digits, decimals included, gets no sign character.
	 */
	public static String formateaNumero(double nReal){//0.00 0,00 pasa a "00000000000" +"NS"
		String sSigno="";
		String sNumero;
		BigDecimal b=BigDecimal.valueOf(nReal).setScale(2,BigDecimal.ROUND_HALF_UP);
		sNumero=new String(b.toString());

		int nLong=13;
		int nDecimal=2;
		if(sNumero.length()==0)
			sNumero=FuncionesUtiles.rellena(sNumero,'0',nLong);
		
	    if(sNumero.charAt(0)=='-') {
		    sSigno="N";	
		    sNumero=sNumero.substring(1);
	    }
	    else 
	    	if(longitudNumeroSinPuntosetc(sNumero)<nLong)
	    		sSigno="0";
		
		
		return sSigno+formateaNumero(sNumero,nLong-1,nDecimal);
	}
	
	public static String formateaNumero(String sNumero, int nLong, int nDecimal){//0.00 0,00 pasa a "00000000000"
		try{
			String sNumeroReal="";
			String sNumeroDecimal="";
			String sNumeroFinal="";

			int nPosPunto=sNumero.indexOf('.');
			
			// A point at position 0 is not treated as a decimal point, so the whole string is
			// taken as the integer part.
			if(nPosPunto>0){
				sNumeroReal=sNumero.substring(0,nPosPunto);
				sNumeroDecimal=sNumero.substring(nPosPunto+1);
				if(sNumeroDecimal.length()>nDecimal)
					sNumeroDecimal=sNumeroDecimal.substring(0,nDecimal);
			}
			else {
				sNumeroReal=sNumero;
			}

			// The integer part is left-padded with zeros to nLong - nDecimal digits, and the
			// decimals are right-padded to nDecimal. For example, ("12.50", 12, 2) gives
			// "000000001250". Extra decimals are cut, not rounded.
			for(int cnt=0;cnt<nLong-nDecimal-sNumeroReal.length();cnt++)
				sNumeroFinal+="0";
				
			sNumeroFinal+=sNumeroReal;
			
			if(nDecimal>0){
				sNumeroFinal+=sNumeroDecimal;
				for(int cnt=0;cnt<nDecimal-sNumeroDecimal.length();cnt++)
					sNumeroFinal+="0";				
			}
			return sNumeroFinal;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return "";
	}

	public String codigoBarrasFinanciero(IMotor motor){
				
        try {
        	String sFinanciero="";
        	double nNum=0;
        	
        	// Only the last two digits of the exercise year go in, via substring(2), and the
        	// string ends with "0A".
        	sFinanciero="90558";
        	
//     		Naturaleza cantidades
        	if(nNum==0)
        		sFinanciero+="2"; //imprime 0 NS (no saldrán cantidades)
         	else if(nNum>0) 
        		sFinanciero+="0"; //a cobrar
         	else if(nNum<0) 
        		sFinanciero+="1"; //a devolver
         	else
        		sFinanciero+="3"; //00 NS descartar lineas
        		
//    		Tipo devolucion
    		if(nNum==0)
        		sFinanciero+="11"; //NS
    		else if(nNum<0)
         		sFinanciero+="12"; //transf directa
    		else if(nNum==0)
         		sFinanciero+="01"; //tranferencia

//     		Referencia de la operacion (20 caracteres)
         	String sReferencia="";
         	// The reference part is always 20 characters.
         	if(sReferencia.length()!=20)
        		sReferencia="00000000000000000000";
         	
         	sFinanciero += sReferencia;
         	
         	if(nNum==0)
       		sFinanciero+="0000000000000000000000";
         	     		
//    		Ejercicio
        	sFinanciero+=String.valueOf(Constantes.getEjercicio()).substring(2); 

         	sFinanciero+="0A";
    	
         	return sFinanciero;
        }
        catch(Exception e) {
        	FuncionesUtiles.muestraError(e);
        }
        return "";
    }

	public void setCanceloImpresion(boolean canceloImpresion) {
		this.canceloImpresion = canceloImpresion;
	}

	public boolean isCanceloImpresion() {
		return canceloImpresion;
	}

    public void setListaDeHojasQueNoVienenEnElFichero(
			List<String> listaDeHojasQueNoVienenEnElFichero) {
		this.listaDeHojasQueNoVienenEnElFichero = listaDeHojasQueNoVienenEnElFichero;
	}

	public List<String> getListaDeHojasQueNoVienenEnElFichero() {
		return listaDeHojasQueNoVienenEnElFichero;
	}

    
	
    /* ---------------------------------------------- {GETTER AND SETTER} ------------------------------------------- */

	public static void setVersionLogicaDeNegocio(String versionLogicaDeNegocio) {
		
		PdfMipf.versionLogicaDeNegocio=versionLogicaDeNegocio;
		
	}

	public static String getVersionLogicaDeNegocio() {
		
		return versionLogicaDeNegocio;
		
	}	

	/**
     * Cambia el valor del modo de funcionamiento de Excepciones
     * @param sModo String con el modo a configurar
     * @effects Modifica el modo.
     */
    static void setModo(String sModo) {
    	PdfMipf.modo = sModo;
    }

    /**
     * Obtiene el valor del modo de funcionamiento de Excepciones
     * @return String con el modo.
     */
    static String getModo() {
        return modo;
    }

    /**
     * Cambia el valor del vector de número de registros.
     * @param nVector List con el nuevo vector.
     * @effects Modifica el vector.
     */
    public static void setNumeroRegistrosVector(List<tipoRegistroNumeroPaginas> nVector) {
    	PdfMipf.numeroRegistrosVector = nVector;
    }
    
    /**
     * Obtiene el valor del vector de número de registros
     * @return List con el vector.
     */
    public static List<tipoRegistroNumeroPaginas> getNumeroRegistrosVector() {
        return numeroRegistrosVector;
    }

    /**
     * Cambia el discriminante de la clase
     * @param sDisc String con el discriminante.
     * @effects Modifica el discriminante.
     */
    static void setsDiscriminante(String sDisc) {
    	PdfMipf.sDiscriminante = sDisc;
    }
    
    /**
     * Obtiene el valor del discriminante de la clase
     * @return String con el discriminante.
     */
    static String getsDiscriminante() {
        return sDiscriminante;
    }

    /**
     * Cambiar el gestor de los errores del pdf
     * @param g PdfErrores Gestor de errores de los errores del pdf
     *
     * @effects establecer los errores
     */
    protected void setGestorErroresPdf(PdfErrores g) {
        gestorErroresPdf = g;
    }

    /**
     * Obtiene el gestor de los errores del pdf
     * @return pdfErrores devuelve una estructura indexada con los errores del pdf
     * @effects obtiene los errores
     */
    protected PdfErrores getGestorErroresPdf() {
        return gestorErroresPdf;
    }
    
    protected void setFile(File file) {
		this.file = file;
	}

	protected File getFile() {
		return file;
	}

	protected void setMi(JMotorImpresion mi) {
		this.mi = mi;
	}

	protected JMotorImpresion getMi() {
		return mi;
	}


	public static void setImprimirPeseAQueTengaErrores(
			boolean imprimirPeseAQueTengaErrores) {
		PdfMipf.imprimirPeseAQueTengaErrores = imprimirPeseAQueTengaErrores;
	}


	public static boolean isImprimirPeseAQueTengaErrores() {
		return imprimirPeseAQueTengaErrores;
	}


	protected void setMotorParaImpresion(IMotor motorParaImpresion) {
		this.motorParaImpresion = motorParaImpresion;
	}


	public IMotor getMotorParaImpresion() {
		return motorParaImpresion;
	}


	protected void setgBoe(GestorTraduccionesBOE gBoe) {
		this.gBoe = gBoe;
	}


	protected GestorTraduccionesBOE getgBoe() {
		return gBoe;
	}


    /**
	 * Almacena un nuevo registro en la clase, en este caso correspondiente al número de 
	 * página y sus ocurrencias
	 */
	class tipoRegistroNumeroPaginas {

		private String numeroPagina;			/** Campo de texto para el cod de página */
		/**
		 * A new entry starts at "00", which buscaNumRegTabla reads as 0, so the table is dropped
		 * from the export.
		 */
		private String ocurrencias = "00";		/** Campo de texto para el num de ocurrencias*/
		
		/**
	     * Constructor
	     * @param aClave con el primer dato del registro
	     */
		public tipoRegistroNumeroPaginas(String aClave) {

			super();
			setNumeroPagina(aClave);
		}

		/**
	     * Constructor
	     * @param aClave con el primer dato del registro
	     * @param aValor con el segundo dato del registro
	     */	
		public tipoRegistroNumeroPaginas(String aClave, String aValor) {

			super();
			setNumeroPagina(aClave);
			this.ocurrencias = aValor;
		}
                    

	    /**
	     * Establece el número de página 
	     * @param numeroPagina con la nueva información
	     * @effects cambia el número de página
	     */
		public void setNumeroPagina(String numeroPagina) {

			this.numeroPagina = numeroPagina;
		}

		/**
	     * Obtiene el número de página
	     * @return String número de página.
	     */
		public String getNumeroPagina() {

			return numeroPagina;
		}

		/**
	     * Establece el número de ocurrencias 
	     * @param ocurrencias con la nueva información
	     * @effects cambia el número de ocurrencias
	     */
		public void setOcurrencias(String ocurrencias) {

			this.ocurrencias = ocurrencias;
		}

		/**
	     * Obtiene el número de ocurrencias
	     * @return String el número de ocurrencias.
	     */
		public String getOcurrencias() {

			return ocurrencias;
		}
		
		/**
		 * Obtiene una cadena de caracteres que representa al registro 
		 * @return String el registro
		 */
		@Override
		public String toString() {

			return "Registro = " + this.getNumeroPagina() + " Ocurrencias = " + this.getOcurrencias();
		}
	}


void setDebugSacarTodosLosRegistros(
		boolean debugSacarTodosLosRegistros) {
	this.debugSacarTodosLosRegistros = debugSacarTodosLosRegistros;
}


boolean isDebugSacarTodosLosRegistros() {
	// The warning dialog appears on every read while the flag is on, including once for each table
	// in obtenerFicheros.
	if(debugSacarTodosLosRegistros)
		FuncionesUtiles.muestraError("CUIDADO QUE ESTA ACTIVADO EL FLAG DebugSacarTodosLosRegistros NO DEBE HACERSE VERSION CON EL PUESTO!!!");
	return debugSacarTodosLosRegistros;
}
}
