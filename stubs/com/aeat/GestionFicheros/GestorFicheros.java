/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros;

import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.motorreglas.Motor.IMotor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Gestor de los ficheros de una importación: las traducciones del BOE leídas del jar del motor,
 * el contenido del fichero importado mientras dura la importación, los errores y las estadísticas
 * de registros importados por constante.
 */
public class GestorFicheros implements IGestorFicheros {

	private String rutaJar = null;
	private final GestorTraduccionesBOE traducciones = new GestorTraduccionesBOE(null);
	private final ArrayList<RegError> errores = new ArrayList<RegError>();
	private int maxErrores = Integer.MAX_VALUE;
	private final HashMap<String, Object> importados = new HashMap<String, Object>();
	private String nombreFicheroVirtual = null;
	private String ficheroVirtual = null;

	public GestorFicheros(IMotor.GestorPrincipal gestorPrincipal) {
	}

	public void setRutaJar(String rutaJar) {
		this.rutaJar = rutaJar;
	}

	/**
	 * Lee del jar del motor el fichero de traducción y añade sus tablas.
	 */
	public void addnombreFicheroTraducciones(String nombreFichero) {
		try (ZipFile jar = new ZipFile(rutaJar)) {
			if (jar.getEntry(nombreFichero) == null) throw new IllegalArgumentException("No existe " + nombreFichero + " en " + rutaJar);
			try (InputStream entrada = jar.getInputStream(jar.getEntry(nombreFichero))) {
				traducciones.addTraduccion(entrada);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Error leyendo la traducción " + nombreFichero, e);
		}
	}

	public GestorTraduccionesBOE getGestorTraduccionesBOE() {
		return traducciones;
	}

	public void setMaxErrores(int maxErrores) {
		this.maxErrores = maxErrores;
	}

	public int getMaxErrores() {
		return maxErrores;
	}

	/** No hay transformaciones propias: el nombre se acepta y no se usa. */
	public void setnombreClaseTransformaciones(String nombreClase) {
	}

	public List<RegError> getListaErrores() {
		return errores;
	}

	/**
	 * Añade el error mientras no se haya llegado al máximo de errores.
	 */
	public void addError(String clave, RegError error) {
		if (errores.size() < maxErrores) errores.add(error);
	}

	/**
	 * Cuenta un registro importado de la constante dada.
	 */
	public void addImportado(String constante) {
		Integer total = (Integer) importados.get(constante);
		importados.put(constante, total == null ? 1 : total + 1);
	}

	/**
	 * @return el contenido del fichero (ISO-8859-1), que se guarda en memoria hasta
	 *         eliminarFicheroVirtual
	 */
	public String getContenido(String fichero) throws Exception {
		if (ficheroVirtual == null || !fichero.equals(nombreFicheroVirtual)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream entrada = new FileInputStream(fichero)) {
				entrada.transferTo(bytes);
			}
			ficheroVirtual = bytes.toString("ISO-8859-1");
			nombreFicheroVirtual = fichero;
		}
		return ficheroVirtual;
	}

	public void eliminarFicheroVirtual() {
		ficheroVirtual = null;
		nombreFicheroVirtual = null;
	}

	/**
	 * @return "IMPORTADOS": constante de registro -> número de registros importados
	 */
	public Map<String, Object> getEstadisticasTotales() {
		Map<String, Object> estadisticas = new HashMap<String, Object>();
		estadisticas.put("IMPORTADOS", importados);
		return estadisticas;
	}
}
