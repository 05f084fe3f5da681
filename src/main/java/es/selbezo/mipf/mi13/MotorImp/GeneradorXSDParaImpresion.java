/*
 * Generates an XML Schema from the rules engine's table configuration. crearXSD builds an engine
 * from the yearly jar over an empty MIPF document and registers its translation files. It then
 * initialises the print structure, takes the configuration manager and writes the schema header.
 * explorarTabla writes the rest, starting from the level-0 table and recursing through related
 * tables, with nivel setting indentation through dameTabulado. formatearNumerosJMI reads a JMI XML
 * file with leerLinea and writes a copy in which the <NOMBRE> expressions of numeric fields are
 * wrapped in formatting calls.
 */
package es.selbezo.mipf.mi13.MotorImp;

import com.aeat.Configuracion.GestorConfiguracionXML;
import com.aeat.Configuracion.RegEntrada;
import com.aeat.Configuracion.RegRelacionada;
import com.aeat.Configuracion.RegTabla;
import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.Utilidades.FileWriterAEAT;
import com.aeat.motorreglas.Motor.FactoriaMotor;
import com.aeat.motorreglas.Motor.IMotor;

import es.selbezo.mipf.aplicacion.Constantes;
import es.selbezo.mipf.componentes.AEATHerramientas;
import es.selbezo.mipf.mi13.Mipf;
import es.selbezo.mipf.mi13.Mipfj;
import es.selbezo.mipf.mi13.motor.EstructuraDatosParaImpresion;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

public class GeneradorXSDParaImpresion {

	public void crearXSD(){
		FileWriterAEAT xsd = null;
		try{
			// Inicializamos objeto motor
			String codificacion = new String("ISO-8859-1");
			// The engine is created over a minimal document whose MIPF root has no content.
			String strMotor = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>" + "<MIPF></MIPF>";
			byte[] bytesMotor = strMotor.getBytes(codificacion);
			ByteArrayInputStream entradaMotor = new java.io.ByteArrayInputStream(bytesMotor);
			Document motor = AEATHerramientas.documento(entradaMotor);
			String nombreJar = AEATHerramientas.obtenerDirectorioBase(Mipfj.class) + "/motor//motorMipf" + Constantes.getEjercicioString() + ".jar";
			IMotor iMotor = FactoriaMotor.crearMotor(nombreJar, motor);
			IGestorFicheros gestorFicheros = new GestorFicheros(iMotor.getGestorPrincipal());
			gestorFicheros.setRutaJar(nombreJar);

			// Obtenemos Transboe para cargar fichero correspondiente
			List lista = iMotor.obtenerOpcion("TRANSBOE");
			// An empty TRANSBOE option list stops the run before any file is opened; otherwise
			// every entry is registered as a translation file.
			if (lista.size() == 0) throw new Exception("Falta entrada TRANSBOE en fichero de Opciones de Configuracion");
			for (int i=0; i< lista.size(); i++)
			{
				gestorFicheros.addnombreFicheroTraducciones(lista.get(i).toString());
			}

			// Creo mi clase a partir del Motor
			EstructuraDatosParaImpresion claseImpresion = new EstructuraDatosParaImpresion(gestorFicheros, iMotor);
			// Inicializamos la clase
			claseImpresion.inicializarClase(null, "Declarante", "P");

			// Obtenemos Gestor de Configuración
			GestorConfiguracionXML gc = (GestorConfiguracionXML)iMotor.getGestorPrincipal().getClass("ClaseGestorConfiguracion");

			// Abro fichero
			// The schema is written into the source tree. The resource must already exist, or the
			// whole run fails in the catch.
			String rutaYnombreFichero = rutaEnFuentes("MIPF" + Constantes.getEjercicioString() + ".xsd");
			xsd = new FileWriterAEAT(new File(rutaYnombreFichero));

			// Escribo comienzo
			xsd.writeln("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			xsd.writeln("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" elementFormDefault=\"qualified\" attributeFormDefault=\"unqualified\">");
			xsd.writeln();
			xsd.writeln("\t<!--TIPOS DE DATOS-->");
			// Every field element written by explorarTabla uses this type, a plain xs:string with
			// no facets.
			xsd.writeln("\t\t<xs:simpleType name=\"tipo_Cadena\">");
			xsd.writeln("\t\t\t<xs:restriction base=\"xs:string\">");
			xsd.writeln("\t\t\t</xs:restriction>");
			xsd.writeln("\t\t</xs:simpleType>");

			// Meto tablas recursivamente

			explorarTabla(1,gc.getTablaNivel(0), xsd, gc);

			// Escribo final
			xsd.writeln("</xs:schema>");

			// Cierro el fichero
			xsd.close();
			xsd = null;
			iMotor = null;
			motor = null;
			gestorFicheros = null;

			System.out.println("Finalizado generar XSD...");

		}catch(Exception s){
			// Any failure, such as a missing TRANSBOE entry or missing resource, is only printed,
			// and the method returns normally.
			s.printStackTrace();
		}finally{
			// A failed run still closes the schema, with what was written before the failure.
			try{ if (xsd != null) xsd.close(); }catch(Exception s){ s.printStackTrace(); }
		}
	}

	/**
	 * nivel is a local copy, so changes here never reach the caller. The four opening lines leave
	 * it four above the entry value, and the closing lines take it back down. Each table becomes
	 * an element whose sequence holds its grouped fields and then its related tables.
	 */
	private void explorarTabla(int nivel, RegTabla tabla, FileWriterAEAT xsd, GestorConfiguracionXML gc) throws Exception
	{
		// A null field list skips straight to the related tables, so the table's sequence may hold
		// only nested tables or be empty.
		List lista = gc.getCamposDeTabla(tabla.getIdTabla());
		xsd.writeln(dameTabulado(nivel++) + "<!-- " + tabla.getIdTabla() + "-->");
		xsd.writeln(dameTabulado(nivel++) + "<xs:element name=\"" + tabla.getIdTabla() + "\">");
		xsd.writeln(dameTabulado(nivel++) + "<xs:complexType>");
		xsd.writeln(dameTabulado(nivel++) + "<xs:sequence>");

		// Voy metiendo los elementos
		if (lista != null)
		{
			// Path groups follow the order of their first field in the list, and fields keep their
			// list order inside a group.
			HashMap mapa = new LinkedHashMap();
			String nombreEntrada = "";
			String ruta = "";
			for (int i=0; i< lista.size(); i++)
			{
				nombreEntrada = (String)lista.get(i);
				ruta = gc.getRuta(nombreEntrada);
				// The path is cut to its parent by removing the field name and one character
				// before it. For example, path GRUPO/CAMPO for field CAMPO gives GRUPO. A null or
				// empty path, or one equal to the name ignoring case, gives "", which puts the
				// field straight into the table's sequence.
				if (ruta == null || ruta.length() == 0) ruta = "";
				else if (ruta.equalsIgnoreCase(nombreEntrada)) ruta = "";
				else ruta = ruta.substring(0, ruta.length() - (nombreEntrada.length() + 1));
				// A field name repeated in the list is added to its group again, and so is written
				// twice.
				if (!mapa.containsKey(ruta)) mapa.put(ruta, new ArrayList());
				((ArrayList)mapa.get(ruta)).add(nombreEntrada);
			}
			// Voy metiendo las etiquetas
			Set set = mapa.keySet();
			Iterator it = set.iterator();
			Object key = null;
			while(it.hasNext() )
			{
				key = it.next();
				ruta = key.toString();
				ArrayList camposRuta = ((ArrayList)mapa.get(ruta));

				// A non-empty path opens a single wrapper element named with the whole path
				// string, even if that string still contains separators. Groups are never nested
				// inside one another.
				if (ruta.length() > 0)
				{
					xsd.writeln(dameTabulado(nivel++) + "<xs:element name=\"" + ruta + "\">");
					xsd.writeln(dameTabulado(nivel++) +"<xs:complexType>");
					xsd.writeln(dameTabulado(nivel++) + "<xs:sequence>");
				}

				for (int i=0; i< camposRuta.size(); i++)
				{
					// Each field is written one level below the current sequence, and nivel is
					// restored after it.
					nivel++;
					xsd.writeln(dameTabulado(nivel) + "<xs:element name=\"" + (String)camposRuta.get(i) + "\" type=\"tipo_Cadena\"/>");
					nivel--;
				}

				if (ruta.length() > 0)
				{
					xsd.writeln(dameTabulado(nivel--) + "</xs:sequence>");
					xsd.writeln(dameTabulado(nivel--) +"</xs:complexType>");
					xsd.writeln(dameTabulado(nivel--) + "</xs:element>");
				}
			}
		}

		// Related tables are nested after this table's fields. Each is explored one level deeper,
		// and nivel is restored after each call.
		RegRelacionada relacionada = gc.getRelacionada(tabla.getIdTabla());
		if (relacionada != null)
		{
			List listaTablas = relacionada.getTablaRelacionada();
			for (int i=0; i<listaTablas.size(); i++)
			{
				nivel++;
				explorarTabla(nivel, gc.getTabla((String)listaTablas.get(i)), xsd, gc);
				nivel--;
			}
		}

		xsd.writeln(dameTabulado(nivel--) + "</xs:sequence>");
		xsd.writeln(dameTabulado(nivel--) +"</xs:complexType>");
		xsd.writeln(dameTabulado(nivel--) + "</xs:element>");
	}

	/**
	 * Path in the source tree of a resource of this folder: the compiled resource URL gets
	 * /bin/main/java/ (Maven) swapped for /src/main/resources/, or /bin/ (Eclipse) for /src/, and is
	 * turned back into a file path, escapes such as %20 decoded. A missing resource throws.
	 */
	private static String rutaEnFuentes(String recurso)
	{
		return new File(java.net.URI.create(Mipf.class.getResource("/es/selbezo/mipf/mi" + Constantes.getEjer() +  "/MotorImp/" + recurso).toString().replace("/bin/main/java/", "/src/main/resources/").replace("/bin/", "/src/"))).getPath();
	}

	/**
	 * Returns nivel+1 tabs because the loop includes nivel itself. For example, 2 gives three
	 * tabs, and a negative value gives "".
	 */
	private String dameTabulado(int nivel)
	{
		String tabulado = "";
		for (int i=0; i<=nivel; i++)
			tabulado += "\t";
		return tabulado;
	}

	/**
	 * The output goes to the same path with "2" appended, so the source file is left unchanged.
	 * Blank lines are dropped, and every other line is copied, changed or not.
	 */
	private void formatearNumerosJMI()
	{
		try
		{
			//////////////////////////////////////////////
			// Inicializamos objeto motor
			String codificacion = new String("ISO-8859-1");
			String strMotor = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>" + "<MIPF></MIPF>";
			byte[] bytesMotor = strMotor.getBytes(codificacion);
			ByteArrayInputStream entradaMotor = new java.io.ByteArrayInputStream(bytesMotor);
			Document motor = AEATHerramientas.documento(entradaMotor);
			String nombreJar = AEATHerramientas.obtenerDirectorioBase(Mipfj.class) + "/motor//motormipf" + Constantes.getEjercicioString() + ".jar";
			IMotor iMotor = FactoriaMotor.crearMotor(nombreJar, motor);
			IGestorFicheros gestorFicheros = new GestorFicheros(iMotor.getGestorPrincipal());
			gestorFicheros.setRutaJar(nombreJar);

			// Obtenemos Transboe para cargar fichero correspondiente
			List lista = iMotor.obtenerOpcion("TRANSBOE115");
			if (lista.size() == 0) throw new Exception("Falta entrada TRANSBOE115 en fichero de Opciones de Configuracion");
			for (int i=0; i< lista.size(); i++)
			{
				gestorFicheros.addnombreFicheroTraducciones(lista.get(i).toString());
			}

			// Creo mi clase a partir del Motor
			EstructuraDatosParaImpresion claseImpresion = new EstructuraDatosParaImpresion(gestorFicheros, iMotor);
			// A constructor call never yields null, so this check never throws.
			if (claseImpresion == null) throw new Exception("No se pudo crear EstructuraDatosParaImpresion");
			// Inicializamos la clase
			claseImpresion.inicializarClase(null, "Declarante", "P");

			// Obtenemos Gestor de Configuración
			GestorConfiguracionXML gc = (GestorConfiguracionXML)iMotor.getGestorPrincipal().getClass("ClaseGestorConfiguracion");

			// Abro fichero
			String rutaYnombreFichero = rutaEnFuentes("JMIMIPF" + Constantes.getEjercicioString() + ".xml");
			FileReader lector = new FileReader(new File(rutaYnombreFichero));
			FileWriterAEAT jmi = new FileWriterAEAT(new File(rutaYnombreFichero + "2"));

			String linea = "";
			// The loop ends when leerLinea returns null, which happens at end of file or on a read
			// error.
			while(linea != null)
			{
				linea = leerLinea(lector);
				if (linea != null)
				{
					// Whitespace-only lines are not copied to the output.
					if (linea.trim().length() > 0)
					{
						if (linea.trim().toUpperCase().startsWith("<NOMBRE>"))
						{
							// Voy parseando por detrás hasta encontrar algún '/' o '>'
							int pos = linea.toUpperCase().indexOf("</NOMBRE>");
							int finPosNombre = pos;
							String nombre = "";
							while (pos > 0)
							{
								pos--;
								if (linea.charAt(pos) == ')')
									break;
								else if (linea.charAt(pos) == '/' || linea.charAt(pos) == '>')
								{
									// Vemos que tipo tiene
									RegEntrada entrada = gc.getEntrada(nombre);
									if (entrada != null)
									{
										// Type names are compared ignoring case. Entries that are
										// unknown or of another type leave the line unchanged.
										if (entrada.getTipoDato().equalsIgnoreCase("DOBLE") || entrada.getTipoDato().equalsIgnoreCase("BIGDECIMAL"))
										{
											int inicio = linea.toUpperCase().indexOf("<NOMBRE>");
											linea = linea.substring(0, (inicio + (new String("<NOMBRE>").length()))) + "aeat1:formateaNumeros(" + linea.substring((inicio + (new String("<NOMBRE>").length())), finPosNombre) + ")" + linea.substring(finPosNombre);
										}
										// Integer and numeric-string types are wrapped in
										// ignoraCero rather than formateaNumeros.
										if (entrada.getTipoDato().equalsIgnoreCase("ENTERO") || entrada.getTipoDato().equalsIgnoreCase("CADNUM") || entrada.getTipoDato().equalsIgnoreCase("CADNUM2"))
										{
											int inicio = linea.toUpperCase().indexOf("<NOMBRE>");
											linea = linea.substring(0, (inicio + (new String("<NOMBRE>").length()))) + "aeat1:ignoraCero(" + linea.substring((inicio + (new String("<NOMBRE>").length())), finPosNombre) + ")" + linea.substring(finPosNombre);
										}
									}
									break;
								}
								nombre = linea.charAt(pos) + nombre;
							}
						}

						jmi.writeln(linea);
					}
				}
			}

			// Cierro el fichero
			jmi.close();
			jmi = null;
			lector.close();
			lector = null;
			linea = null;

			System.out.println("Finalizado parcheo JMI...");

		}catch(Exception s){
			s.printStackTrace();
		}
	}

	/**
	 * Lee una linea completa del fichero,
	 * en caso de haberla.
	 * @throws Exception
	 * @return Cadena leida.
	 */
	protected String leerLinea(FileReader lector) throws Exception {
		// Characters are read one at a time. CR or LF ends the line and is not kept, and 0x1A is
		// dropped. A CRLF pair therefore makes the next call return "", which the caller skips as
		// blank.
		String cLinea = "";
		int caracter;
		try {
			while ((caracter = lector.read()) != -1) {
				if (caracter != 0x1A && caracter != 0x0A && caracter != 0x0D) {
					cLinea += (char) caracter;
				}
				if (caracter == 0x0D || caracter == 0x0A) {
					break;
				}
			}
			// null means end of file with nothing read; a final line without a terminator is still
			// returned.
			if (caracter == -1 && cLinea.length() == 0) {
				return null;
			}
			return cLinea;
		} catch (Exception e) {
			// A read error also returns null, which the caller treats as end of file.
			return null;
		}
	}


	/**
	 * Runs only crearXSD.
	 */
	public static void main(String[] args) {
		new GeneradorXSDParaImpresion().crearXSD();
	}

}
