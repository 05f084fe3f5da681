/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Importacion.BOE;

import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.tipos.TipoDatosTabla;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registro de página de una declaración: su posición en la línea (desde 0), su texto y su tabla
 * (null si no empieza por la constante de ninguna). La declaración es la primera línea del
 * fichero: registros de página seguidos y, al final, la firma opcional "&lt;FIRMA&gt;...".
 */
class RegistroBOE {

	static final String FIRMA = "<FIRMA>";

	final int posicion;
	final String texto;
	final TipoDatosTabla tabla;

	private RegistroBOE(int posicion, String texto, TipoDatosTabla tabla) {
		this.posicion = posicion;
		this.texto = texto;
		this.tabla = tabla;
	}

	/**
	 * @return las traducciones del BOE que ha cargado el gestor
	 */
	static GestorTraduccionesBOE traducciones(IGestorFicheros gestor) {
		return ((GestorFicheros) gestor).getGestorTraduccionesBOE();
	}

	/**
	 * @return la primera línea del contenido sin su salto de línea (CR LF o LF)
	 */
	static String linea(String contenido) {
		int fin = contenido.indexOf('\n');
		String linea = fin < 0 ? contenido : contenido.substring(0, fin);
		return linea.endsWith("\r") ? linea.substring(0, linea.length() - 1) : linea;
	}

	/**
	 * @return la firma, de "&lt;FIRMA&gt;" al final de la línea, o "" si no la hay
	 */
	static String firma(String linea) {
		int inicio = linea.indexOf(FIRMA);
		return inicio < 0 ? "" : linea.substring(inicio);
	}

	/**
	 * Corta la línea, sin la firma, en registros de la LONGITUD de la tabla de su constante. Lo
	 * que no empieza por una constante conocida queda como último registro, sin tabla.
	 */
	static List<RegistroBOE> trocea(String linea, GestorTraduccionesBOE traducciones) {
		List<RegistroBOE> registros = new ArrayList<RegistroBOE>();
		int fin = linea.length() - firma(linea).length();
		int posicion = 0;
		while (posicion < fin) {
			TipoDatosTabla tabla = traducciones.getTablaDeRegistro(linea.substring(posicion, fin));
			int longitud = tabla == null ? fin - posicion : Integer.parseInt(tabla.getPropiedadesTabla().get("LONGITUD"));
			registros.add(new RegistroBOE(posicion, linea.substring(posicion, Math.min(fin, posicion + longitud)), tabla));
			posicion += longitud;
		}
		return registros;
	}

	/**
	 * @return el valor del campo (POSICION desde 1, LONGITUD), o null si el registro no lo alcanza
	 */
	static String valor(String registro, Map<String, String> campo) {
		int inicio = Integer.parseInt(campo.get("POSICION")) - 1;
		int fin = inicio + Integer.parseInt(campo.get("LONGITUD"));
		return fin > registro.length() ? null : registro.substring(inicio, fin);
	}
}
