/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.GestionFicheros.Importacion.BOE;

import com.aeat.Configuracion.RegError;
import com.aeat.GestionFicheros.GestorFicheros;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;

import java.util.ArrayList;
import java.util.List;

/**
 * Validación previa de un fichero de declaración: el número de líneas, y que cada registro
 * empiece por la constante de una tabla de las traducciones y tenga su LONGITUD, acabando en la
 * constante de cierre ("&lt;T13001&gt;" ... "&lt;/T13001&gt;").
 * Errores: EPRECTE (constante desconocida) y EPRELON (longitud), cuyo "NUM ERROR" es el texto
 * "Longitud de Registro incorrecta ...".
 */
public class ValidacionPrevia {

	private final IGestorFicheros gestor;
	private final ArrayList<RegError> errores = new ArrayList<RegError>();

	public ValidacionPrevia(IGestorFicheros gestor, GestorTraduccionesBOE gt) {
		this.gestor = gestor;
	}

	/**
	 * @return el número de saltos de línea más uno (un fichero bien formado da 2)
	 */
	public int getNumRegistros(String fichero) throws Exception {
		String contenido = ((GestorFicheros) gestor).getContenido(fichero);
		int saltos = 0;
		for (int i = 0; i < contenido.length(); i++) {
			if (contenido.charAt(i) == '\n') saltos++;
		}
		return saltos + 1;
	}

	public boolean validaPreviaFichero(String fichero) throws Exception {
		String linea = RegistroBOE.linea(((GestorFicheros) gestor).getContenido(fichero));
		for (RegistroBOE registro : RegistroBOE.trocea(linea, RegistroBOE.traducciones(gestor))) {
			if (registro.tabla == null) {
				addError("EPRECTE", null);
			}
			String constante = registro.tabla.getPropiedadesTabla().get("CONSTANTE");
			String longitud = registro.tabla.getPropiedadesTabla().get("LONGITUD");
			if (registro.texto.length() != Integer.parseInt(longitud) || !registro.texto.endsWith("</" + constante.substring(1))) {
				addError("EPRELON", "Longitud de Registro incorrecta en el registro " + constante + " de la posición " + (registro.posicion + 1) + " (debe ser " + longitud + ")");
				break;
			}
		}
		return errores.isEmpty();
	}

	private void addError(String idError, String numError) {
		RegError error = new RegError();
		error.setIdError(idError);
		if (numError != null) error.setPropiedad("NUM ERROR", numError);
		errores.add(error);
	}

	public List<RegError> getListaErrores() {
		return errores;
	}

	public boolean getSuperoNumeroMaximoErrores() {
		return errores.size() >= ((GestorFicheros) gestor).getMaxErrores();
	}
}
