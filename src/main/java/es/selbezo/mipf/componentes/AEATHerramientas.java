package es.selbezo.mipf.componentes;

import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Herramientas generales: documentos XML, carpetas de la aplicación, diálogos de ficheros y el
 * visor de PDF.
 */
public class AEATHerramientas {

	public static Document documento(InputStream entrada) throws Exception {
		return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(entrada);
	}

	/**
	 * @return la carpeta que contiene el fichero .class de la clase (la del jar si se carga de un
	 *         jar), con '/' como separador
	 */
	public static String obtenerDirectorioBase(Class<?> clase) {
		try {
			URL url = clase.getResource(clase.getSimpleName() + ".class");
			String ruta = url.toString();
			if (ruta.startsWith("jar:")) ruta = ruta.substring(4, ruta.indexOf("!/"));
			return new File(new URL(ruta).toURI()).getParent().replace('\\', '/');
		} catch (Exception e) {
			return new File(".").getAbsolutePath().replace('\\', '/');
		}
	}

	/**
	 * Pide el fichero en el que guardar. sExtensiones y sNombres son las extensiones del filtro y
	 * sus descripciones, sNombreFichero el nombre propuesto y sRoot la carpeta inicial.
	 * @return el fichero elegido, con la primera extensión si no tiene ninguna, o null si se cancela
	 */
	public static File seleccionarFicheroParaGuardar(JFrame frame, String sTitulo, String[] sExtensiones, String[] sNombres, String sNombreFichero, JPanel panelComplemento, Dimension dimension, String sRoot) {
		JFileChooser selector = new JFileChooser(sRoot);
		selector.setDialogTitle(sTitulo);
		for (int i = 0; sExtensiones != null && i < sExtensiones.length; i++) {
			String descripcion = (sNombres != null && i < sNombres.length) ? sNombres[i] : sExtensiones[i];
			selector.addChoosableFileFilter(new FileNameExtensionFilter(descripcion, sExtensiones[i]));
		}
		if (sExtensiones != null && sExtensiones.length > 0) selector.setFileFilter(selector.getChoosableFileFilters()[1]);
		if (panelComplemento != null) selector.setAccessory(panelComplemento);
		if (dimension != null) selector.setPreferredSize(dimension);
		if (sNombreFichero != null && sNombreFichero.length() > 0) selector.setSelectedFile(new File(sRoot, sNombreFichero));
		if (selector.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return null;
		File fichero = selector.getSelectedFile();
		if (sExtensiones != null && sExtensiones.length > 0 && fichero.getName().indexOf('.') < 0)
			fichero = new File(fichero.getPath() + "." + sExtensiones[0].toLowerCase());
		return fichero;
	}

	/**
	 * @return la carpeta de la ruta (o la ruta si es carpeta) cuando existe; si no, la carpeta del
	 *         usuario
	 */
	public static String compruebaRutaParaFicherosSinoEstablecerPorDefecto(String ruta) {
		if (ruta != null) {
			File fichero = new File(ruta);
			if (fichero.isDirectory()) return fichero.getPath();
			if (fichero.getParentFile() != null && fichero.getParentFile().isDirectory()) return fichero.getParent();
		}
		return System.getProperty("user.home");
	}

	/**
	 * Abre el fichero con el programa dado.
	 * @return false si no se ha dado programa
	 * @throws Exception si el programa no se puede arrancar
	 */
	public static boolean abrirVisor(String programa, String fichero) throws Exception {
		if (programa == null || programa.trim().length() == 0) return false;
		new ProcessBuilder(programa, fichero).start();
		return true;
	}
}
