/*
 * Loads a model's text data file into a new rules engine, validates it, and either prints it to a
 * PDF or writes only a validation result. imprimirFichero builds the engine from an empty XML
 * template and publishes it as Aplicacion's rules engine. It imports and validates the file and
 * writes any errors through escribirErrores. It then strips line breaks and the signature block
 * from the input bytes and passes them to imprimirMotor. imprimirMotor turns the engine's data
 * into XML with an XSL stylesheet and feeds both to a print engine that is created lazily and kept
 * until imprimirFichero clears it on the next file. inicializaClase works on whichever engine
 * getMotorParaImpresion returns at the time it is called.
 */
package es.selbezo.mipf.mi13.motor;

import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.Utilidades.FuncionesUtiles;
import com.aeat.motorreglas.Motor.FactoriaMotor;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.param.AnalizarLineaComandoException;
import com.aeat.param.AnalizarLineaComandos;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.aplicacion.Constantes;
import es.selbezo.mipf.componentes.AEATHerramientas;
import es.selbezo.mipf.componentes.AEATLogger;
import es.selbezo.mipf.mi13.Mipfj;
import es.selbezo.mipf.mi13.MotorImp.JMotorImpresion;
import es.selbezo.mipf.mi13.MotorImp.JMotorImpresionFactory;
import es.selbezo.mipf.mi13.MotorImp.MotorImpresionIText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.w3c.dom.Document;

/**
 * Clase que gestiona la impresión de los ficheros del MI
 */

public class PdfMipfMI extends PdfMipf
{

  /**
   * Support type passed to EstructuraDatosParaImpresionMI.inicializarClase on every print; nothing
   * in this class changes it.
   */
  private String tipoSoporteMI = "P";

  public PdfMipfMI()
  {
    super();

  }
  
	// Inicialización: carga las traducciones del BOE del modelo
	@Override
	public boolean inicializaClase(IMotor mi, String Plataforma){
		
		// inicializar justificante y referencia
		getMotorParaImpresion().establecerPartida("NUMJUSTIFICANTE",String.valueOf(0));
		// Both entries are stored as the string "0" on the engine that is current when
		// initialisation runs.
		getMotorParaImpresion().establecerPartida("NUMREFERENCIA",String.valueOf(0));		
		// cargar traducciones
		IGestorFicheros gf = new  GestorFicheros(getMotorParaImpresion().getGestorPrincipal());
		// The file manager resolves the translation file names added below against the rules
		// engine jar path.
		gf.setRutaJar(Aplicacion.getMPathMotorJar());
		// The option key is TRANSBOE followed by the model code, so model "303" reads
		// "TRANSBOE303"; each value is one translation file name.
		List listOp = getMotorParaImpresion().obtenerOpcion("TRANSBOE"+Mipfj.getsModelo());
	    // With no entry the method returns false before super.inicializaClase runs, so the parent
	    // initialisation is skipped as well.
	    if (listOp.size()==0){
	    	AEATLogger.getLogger().fatal("Falta entrada TRANSBOE"+Mipfj.getsModelo()+" en fichero de Opciones de Configuracion");
	    	return false;
	    }
	    for (int p = 0; p < listOp.size(); p++) {
	    	gf.addnombreFicheroTraducciones(listOp.get(p).toString());
	    }
	    // Only the BOE translation manager of this export is kept, stored through setgBoe before
	    // the parent initialisation runs.
	    ExportacionDeBOE exportacionBoe = new ExportacionDeBOE(Aplicacion.getMotorReglas(), gf, false);		
	    setgBoe(exportacionBoe.getGestorTraduccionesBOE());
		return super.inicializaClase(mi, Plataforma);
	}

	/**
	 * Returns true after printing, after a draft print, or after writing the result file. Returns
	 * false on import errors, on listed validation errors outside draft mode, or on any exception,
	 * which is shown through muestraError.
	 */
	@SuppressWarnings("unchecked")
	public boolean imprimirFichero(int                     tipo,
                               	   String                  archImp,                             
                               	   String                  srcImp,
                                   AnalizarLineaComandos   acl)
    {
		String resultado 	= null;
		ArrayList<RegError> arMensajes 	= null; 
		try
		{
	 		// Obtiene el XML correspondiente a la estructura XML de datos
	 		Document xml = dameXMLVacioParaMotor();
            // Without an XML template the method stops before any engine or global state is
            // touched.
            if(xml==null){ return false; }
			// Crea el motor ficheros en memoria con los datos de usuario
            setMotorParaImpresion(null);
	        // A fresh engine is built for every file, so data imported from an earlier file is not
	        // carried over.
	        setMotorParaImpresion(FactoriaMotor.crearMotor(Aplicacion.getMPathMotorJar(),xml));
	        // A print engine kept from an earlier file belongs to the previous rules engine.
	        setMi(null);
	        FuncionesUtiles.removeEventosMensajes();
			FuncionesUtiles.addEventosMensajes(new AEATLogger());
			// importa el fichero txt con datos de ususario
	        Aplicacion.setMotorReglas(getMotorParaImpresion());
	        arMensajes = (ArrayList<RegError>)this.importarFichero(archImp);                
	        // Import errors go to the R file and both engine references are cleared; validation
	        // never runs on a file that failed to import.
	        if(arMensajes.size()>0){
	        	escribirErrores(arMensajes,acl);
	        	Aplicacion.setMotorReglas(null);
	        	setMotorParaImpresion(null);
	        	return false;
	    	}
	    	// The same TRANSBOE lookup as in inicializaClase, rebuilt for the new engine; here a
	    	// missing entry throws, and the outer catch turns that into false.
	    	IGestorFicheros gfT = new  GestorFicheros(getMotorParaImpresion().getGestorPrincipal());
	    	gfT.setRutaJar(Aplicacion.getMPathMotorJar());
	    	ArrayList<String> listOp = (ArrayList<String>) getMotorParaImpresion().obtenerOpcion("TRANSBOE"+Mipfj.getsModelo());
	        if (listOp.size()==0){
	        	throw new Exception("Falta entrada TRANSBOE"+Mipfj.getsModelo()+" en fichero de Opciones de Configuracion");
	        }
	        for (int p = 0; p < listOp.size(); p++) {
	        	gfT.addnombreFicheroTraducciones(listOp.get(p).toString());
	        }
	        EstructuraDatosParaImpresionMI edp = new EstructuraDatosParaImpresionMI(gfT,getMotorParaImpresion());
        	edp.inicializarClase(this,srcImp, tipoSoporteMI);
        	// The pointer is created and made current before the validation rules run on the
        	// engine.
        	getMotorParaImpresion().createPtr("EspecialParaImpresion","MIPF");
			getMotorParaImpresion().setCurrentPtr("EspecialParaImpresion");
        	
			// Only the V option is copied; if reading it throws, a null map is passed instead of
			// an empty one.
			HashMap hsLineaComandos = new HashMap();
			try
			{
               	hsLineaComandos.put("V",acl.getParametro("V"));
            }
            catch(Exception e)
            {
               	hsLineaComandos = null;
            }
			edp.setLineaDeComandos(hsLineaComandos);
			
        	arMensajes = null;
        	boolean bSeguir = edp.reglasDeValidacion(archImp,this);
        	if (!bSeguir) {
        		arMensajes = (ArrayList<RegError>)getMotorParaImpresion().getListaErroresEnReglas();
        		ArrayList<RegError> arrMensajesGestor = (ArrayList<RegError>)(gfT.getListaErrores());
        		// Errors are written when either list has entries; outside draft mode that ends
        		// the call, while in draft mode printing goes on anyway.
        		if (arMensajes.size() >0 || arrMensajesGestor.size() >0 ) {   	               
        			// The file manager's errors and then the rules' errors go to the file.
        			ArrayList<RegError> arrTodos = new ArrayList<RegError>(arrMensajesGestor);
        			arrTodos.addAll(arMensajes);
        			escribirErrores(arrTodos,acl);
        			if (!Mipfj.isbImprimirBorrador()){
        				Aplicacion.setMotorReglas(null);
           				setMotorParaImpresion(null);
        				return false;
        			}        			
        		}        			
        		// Reached only when validation failed and either no errors were listed or draft
        		// mode is on; with V=N outside draft mode this aborts.
        		if (acl.getParametro("V").equalsIgnoreCase("N") && !Mipfj.isbImprimirBorrador()) throw new Exception("Error al generar archivo intermedio mire el log...");
        	}
        	// The receipt data is generated only when no source XML path was given.
        	if (srcImp==null){
        	   	// genera los datos del justificante en caso de que no sea imrpmir a  partir de
        	   	// fichero xml
        	   	PdfMipf.generaNumeroJustificanteyEtc(getMotorParaImpresion());
        	}
        	// elimina los saltos de línea del fichero de entrada
        	ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();        		
        	// Bytes are copied one at a time, skipping 13 and 10, so "A\r\nB" becomes "AB".
        	FileInputStream fileInputStream = new FileInputStream(archImp);
        	int character=0;
        	do{
        	    character = fileInputStream.read();
        	    if(character!=13 && character!=10 && character!=-1 ){
        	     byteOutputStream.write(character);
        	    }
        	}while(character!=-1);
        	fileInputStream.close();
        	// descarta la firma y lo que le sigue
        	if (byteOutputStream!=null && byteOutputStream.toString().indexOf("<FIRMA>")>-1){
        		ByteArrayOutputStream byteOutputStream2 = new ByteArrayOutputStream();
        		byteOutputStream2.write(byteOutputStream.toByteArray(),0,byteOutputStream.toString().substring(0,byteOutputStream.toString().indexOf("<FIRMA>")).lastIndexOf(">")+1);
        		byteOutputStream = byteOutputStream2;
        		byteOutputStream2=null;
        	}
        	ByteArrayInputStream bais = new ByteArrayInputStream(byteOutputStream.toByteArray());

        	// Los tipos terminados en 0 no se imprimen; en borrador se ajusta el tipo de impresión
        	int tipoImp = tipo;
        	boolean bImpre=true;
        	// Types ending in 0 are not printed. In draft mode a type ending in 2 gains 1 and any
        	// other gains 2, so 102 and 101 both become 103.
        	if (Integer.toString(tipoImp).endsWith("0")){
        		bImpre=false;
        	}else if (Mipfj.isbImprimirBorrador()){
        		if (Integer.toString(tipoImp).endsWith("2"))
        			tipoImp=tipoImp+1;
        		else
        			tipoImp=tipoImp+2;
        	}
        	// The PDF is produced only when V is N and the type is printable; any other V value
        	// just validates.
        	if (acl.getParametro("V").equalsIgnoreCase("N") && bImpre){
        		if (!imprimirMotor(tipoImp,getMotorParaImpresion(),bais,edp.getGestorBoe(),srcImp,acl))
        			throw new Exception("Error al imprimir...");
        	}
			// Draft mode returns here, so no result file is written.
			if (Mipfj.isbImprimirBorrador()) return true;
			String srcResultado = acl.getParametro("R");
	        // The R name loses a .txt or .rst ending and gets .rst, so "out.txt" and "out" both
	        // give "out.rst".
	        if(srcResultado.endsWith(".txt") || srcResultado.endsWith(".rst"))srcResultado=srcResultado.substring(0,srcResultado.lastIndexOf('.'));
	        resultado=srcResultado+ ".rst";
	        try{
				FileOutputStream out = new FileOutputStream(new File(resultado));
				// A printed run writes the receipt number; otherwise a success message, with
				// models 111 and 303 calling it a formal validation.
				if (acl.getParametro("V").equalsIgnoreCase("N") && bImpre){
			        out.write(getMotorParaImpresion().obtenerPartidaString("NUMJUSTIFICANTE").getBytes());
				}else{
					if (Mipfj.getiModelo() == 111 || Mipfj.getiModelo() == 303)
						out.write(new String("Validación FORMAL del modelo " + Mipfj.getsModelo() + " realizada correctamente."
								).getBytes());	
					else
        			out.write(new String("Validación del modelo " + Mipfj.getsModelo() + " realizada correctamente."
	        					).getBytes());
				}
				out.write("\n".getBytes());
				out.close();
			}catch(Exception e){ 
				AEATLogger.getLogger().fatal("Error al escribir el fichero de resultado");
			}
			return true;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
			return false;
		}finally{
			arMensajes = null;
		}
	}	
	
	/**
	 * Returns false on any exception and true otherwise, including when no PDF is generated
	 * because no output file is set.
	 */
	@SuppressWarnings("unchecked")
	public boolean imprimirMotor(
			int tipo,
			IMotor m,                           
			ByteArrayInputStream baip,
			GestorTraduccionesBOE Gb,
			String srcImp,
			AnalizarLineaComandos acl
			)
	{
		boolean exito    = true;
		String prefijo  = "";
		try
		{
			// The stylesheet is loaded relative to JMotorImpresion's class; with an empty prefix
			// the name is "transMipfImp.xsl".
			InputStream is = JMotorImpresion.class.getResourceAsStream(
			"transMipfImp"+prefijo+".xsl");
			DOMSource origenDatos = new DOMSource(((Document)m.getDatos()).getDocumentElement());
			ByteArrayOutputStream baosXml = new ByteArrayOutputStream();
			Transformer transformer = TransformerFactoryImpl
			   .newInstance()
			   .newTransformer(new StreamSource(is));
			is.close();
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			transformer.transform(origenDatos, new StreamResult(baosXml));
			baosXml.close();

			String xmlTransformado = baosXml.toString("ISO-8859-1");
			// 13 is the length of the marker ISO-8859-1"?>, so the transformer's own declaration
			// is dropped and a fixed one is prepended.
			String cuerpoXml = xmlTransformado.substring(xmlTransformado.indexOf("ISO-8859-1\"?>")+13);
			String sCabeceraDeclaracion = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
			ByteArrayInputStream baisXml = new ByteArrayInputStream((sCabeceraDeclaracion + cuerpoXml).getBytes("ISO-8859-1"));
			// invoca al motor de impresion
			 JMotorImpresion mi;
			 // The print engine is created once per file and reused; its BOE manager is set only
			 // when it is created.
			 if(getMi()==null){
			 setMi(JMotorImpresionFactory.getMotorImpresionInstance(Constantes.getModelo(), Constantes.getEjercicio(), dameJMI(), m));
			 getMi().setGestorBoe(Gb);				
			}
			mi = getMi();
			                    
			   JMotorImpresion.Parametros p = JMotorImpresionFactory.getParametrosInstance();

			   // baip holds the input bytes that imprimirFichero cleaned of line breaks and the
			   // signature block.
			   mi.setDatosCodigoPuntos(baip);
			   mi.setListaDeHojasQueNoVienenEnElFichero(getListaDeHojasQueNoVienenEnElFichero());
			   ((MotorImpresionIText)mi).setRutaPdf("MODELOSMIPF.pdf");
			 if (Mipfj.isbImprimirBorrador())
				   p.annadir("$SKIP", "true");
		     p.annadir("$NIF", m.obtenerPartidaString("NIF"));
		     // The receipt key includes the model code, for example "$JUS303".
		     p.annadir("$JUS"+Mipfj.getsModelo(), m.obtenerPartidaString("NUMJUSTIFICANTE"));

        	p.annadir("$FINANCIERO",codigoBarrasFinanciero(m));
			// Añade la versión del programa
			p.annadir("$VERSION", "V:"+Constantes.getVersion());
			p.annadir("$EJERCICIO", Constantes.getEjercicioString());		  
			
			// Obtiene el resultado del documento
			p.annadir("$RESULTADO_DECLARACION", "0");
			mi.setXML(baisXml, p);            
			
			// Without acl the output file set earlier is reused; the PDF is written only if
			// getFile is not null.
			if (acl !=null){
				String directorioImpres    = AEATHerramientas.obtenerDirectorioBase(Mipfj.class) + "/impres";
				directorioImpres           = directorioImpres.replace('\\','/');
				String fichero        = acl.getParametro("E");
				// The extension comes from the first three digits of tipo, so 1023 gives ".102";
				// it is removed from the E name, or ".txt" is removed instead.
				String ext = "." + Integer.toString(tipo).substring(0,3);
				if(fichero.toLowerCase().endsWith(ext)){
					fichero        = fichero.substring(0,fichero.toLowerCase().lastIndexOf(ext));
				}
				else if(fichero.toLowerCase().endsWith(".txt")){
					fichero        = fichero.substring(0,fichero.toLowerCase().lastIndexOf(".txt"));
				}            
				String nombreAdobePdf  		= acl.getParametro("P");
				AEATLogger.getLogger().info("--> "+nombreAdobePdf);
	        	String sufijoBorrador = "";
	      		if(Mipfj.isbImprimirBorrador()) sufijoBorrador = "Borrador";
				// "*[E]" makes the PDF take the input file's base name. For P "***\decl.pdf" in
				// draft mode, the name becomes "<base>/impres/declBorrador.pdf" after the steps
				// below.
				if(nombreAdobePdf.startsWith("*[E]")){
	                nombreAdobePdf = fichero;
				}
				if(nombreAdobePdf.toLowerCase().endsWith(".pdf")){
					nombreAdobePdf=nombreAdobePdf.substring(0,nombreAdobePdf.length()-4);
				}
				nombreAdobePdf=nombreAdobePdf+sufijoBorrador;
				nombreAdobePdf=nombreAdobePdf.replaceAll("\\*\\*\\*",directorioImpres).replace('\\','/');
				if(!nombreAdobePdf.toLowerCase().endsWith(".pdf")){
					nombreAdobePdf=nombreAdobePdf + ".pdf";
				}
				AEATLogger.getLogger().info("--> "+nombreAdobePdf);
				setFile(new File(nombreAdobePdf));
	    }
		// The cancelled flag stays true unless there is a file to write the PDF to.
		setCanceloImpresion(true);
		if (getFile() != null){
			setCanceloImpresion(false);
			getMi().generaAdobePDFIText(tipo, getFile());
		}
	}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			exito=false;
		} 
      return exito;
	}
	
	
	/**
	 * Overwrites the R file with one line per error. It always returns true; I/O failures and a
	 * missing R parameter are only logged.
	 */
	public boolean escribirErrores(List<RegError> arMensajes,AnalizarLineaComandos acl){
		boolean res = true;
		try
		{
		   FileOutputStream out = new FileOutputStream(new File(acl.getParametro("R")));
		   for (int p = 0; p < arMensajes.size(); p++) {
			   String posicionFichero  = "";
			   String ClaseOrigenError = arMensajes.get(p).getPropiedad("CLASE_ORIGEN_ERROR").toString();
			   String numError         = arMensajes.get(p).getPropiedad("NUM ERROR").toString();
			   String tipo = "";
			   // For character validation errors, the characters at index 4 and 5 of the error
			   // number are quoted as the field.
			   if (ClaseOrigenError.equalsIgnoreCase("VALIDACIONCARACTERES")){
				   tipo             = arMensajes.get(p).getPropiedad("tipodato").toString();
				   posicionFichero	= arMensajes.get(p).getPropiedad("POSICIONFICHERO").toString();
				   if (tipo.equalsIgnoreCase("CTE:32")){
					   tipo = numError 	+ " Carácter indicador de página complementaria debe ser ' ' o 'C'.\r\n"; 
				   }else if(tipo.equalsIgnoreCase("CTE:48-49")){
					   tipo = numError 	+ " "+ dameTexto(numError)+"\r\n";
				   }else if(tipo.equalsIgnoreCase("CadNum2")){
					   tipo = numError 	+ " Sólo se admiten caracteres numéricos o blancos en el campo "+numError.substring(4,6)+" en la posición "+posicionFichero+"\r\n";
				   }else if(tipo.equalsIgnoreCase("CuentaBancaria")){
					   tipo = numError 	+ " Tipo de dato CuentaBancaria erróneo en el campo "+numError.substring(4,6)+" en la posición "+posicionFichero+" (sólo se admiten caracteres numéricos o blancos)\r\n";
				   }else if(tipo.equalsIgnoreCase("De_1a2")){
			                   tipo = numError 	+ " Sólo se admiten los valores 1 y 2 en el campo "+numError.substring(4,6) + " en la posición "+posicionFichero+"\r\n";
				   }else{
					   // Type codes are mapped to readable names; a code not listed is quoted as
					   // it stands.
					   if (tipo.equalsIgnoreCase("FECHA_SIN_FORMATO")){
						   tipo = "FECHA";
					   }else if(tipo.equalsIgnoreCase("DameViaINE") || tipo.equalsIgnoreCase("Num") || tipo.equalsIgnoreCase("MAX_RECORD_COUNT")){
						   tipo = "numérico";
					   }else if (tipo.equalsIgnoreCase("A")){ 
						   tipo = "alfabético";
					   }else if (tipo.equalsIgnoreCase("An") || tipo.equalsIgnoreCase("FECHA_SIN_FORMATO2") || tipo.equalsIgnoreCase("Nif")){ 
						   tipo = "alfanumérico";
					   }else if (tipo.equalsIgnoreCase("Tit")){
						   tipo = "titular";           	
					   }else if (tipo.equalsIgnoreCase("NumSigno")){
						   tipo = "-N-";
					   }else if (tipo.equalsIgnoreCase("1_A_TRUE") || tipo.equalsIgnoreCase("x_a_true")){
						   tipo = "booleano";
					   }
					   tipo = numError 	+ " Tipo de dato "+tipo+" erróneo en el campo "+numError.substring(4,6)+" en la posición "+posicionFichero+"\r\n";
				   }
				  
				   AEATLogger.getLogger().debug(tipo);
				   out.write(tipo.getBytes());
			   }else{
				   // Record length errors are written without a looked-up text.
				   if (numError!=null && numError.startsWith("Longitud de Registro incorrecta")) 
					   numError = numError + " \r\n";
				   else
					   numError = numError + " " + dameTexto(numError)+"\r\n";
				   AEATLogger.getLogger().debug(numError);
				   out.write(numError.getBytes());
			   }
		   }
		   out.close();
		}
		catch(IOException e)
		{
			AEATLogger.getLogger().fatal("Error al escribir el fichero de errores");
		}
		catch(AnalizarLineaComandoException e)
		{
			AEATLogger.getLogger().fatal("Error al obtener el fichero de salida de errores");
		}
		return res;
	}
	
	/**
	 * Reads the errMipf resource for the exercise year in ISO-8859-1 and returns the first line
	 * that starts with indice, minus that prefix and trimmed. With no match it returns "Error
	 * indefinido"; on a read failure it logs and returns null.
	 */
	protected String dameTexto(String indice){
		try (InputStream is = getClass().getResourceAsStream("errMipf"+ Constantes.getEjer() +".txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is,Charset.forName("ISO-8859-1")))) {
			String sLinea = in.readLine();
			while(sLinea != null && !sLinea.startsWith(indice))
			  sLinea = in.readLine();
			if (sLinea!=null)
				sLinea = sLinea.substring(indice.length()).trim();
			else
				sLinea = "Error indefinido";
			return sLinea;			
		} catch (IOException e) {
			AEATLogger.getLogger().fatal("Error leyendo errMipf"+ Constantes.getEjer() +".txt");
		}
		return null;
	}
} // Clase
