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
 * Validación de la estructura de una declaración: las páginas siguen el orden de las tablas de
 * las traducciones (error EESTORD). Da además el listado de secuencias: la clave de cada registro
 * (su constante) seguida del registro, y "&lt;FIRMA&gt;" seguida de la firma si la hay.
 */
public class ValidacionEstructura {

	private final IGestorFicheros gestor;
	private final ArrayList<RegError> errores = new ArrayList<RegError>();
	private final List<String> listadoSecuencias = new ArrayList<String>();

	public ValidacionEstructura(IGestorFicheros gestor, GestorTraduccionesBOE gt) {
		this.gestor = gestor;
	}

	public boolean validaEstructura(String fichero) throws Exception {
		String linea = RegistroBOE.linea(((GestorFicheros) gestor).getContenido(fichero));
		List<?> tablas = RegistroBOE.traducciones(gestor).getTablas();
		int ordenAnterior = -1;
		for (RegistroBOE registro : RegistroBOE.trocea(linea, RegistroBOE.traducciones(gestor))) {
			if (registro.tabla == null) continue;
			int orden = tablas.indexOf(registro.tabla);
			if (orden < ordenAnterior && errores.size() < ((GestorFicheros) gestor).getMaxErrores()) {
				RegError error = new RegError();
				error.setIdError("EESTORD");
				errores.add(error);
			}
			ordenAnterior = orden;
			listadoSecuencias.add(registro.tabla.getPropiedadesTabla().get("CONSTANTE"));
			listadoSecuencias.add(registro.texto);
		}
		if (RegistroBOE.firma(linea).length() > 0) {
			listadoSecuencias.add(RegistroBOE.FIRMA);
			listadoSecuencias.add(RegistroBOE.firma(linea));
		}
		return errores.isEmpty();
	}

	public List<RegError> getListaErrores() {
		return errores;
	}

	public boolean getSuperoNumeroMaximoErrores() {
		return errores.size() >= ((GestorFicheros) gestor).getMaxErrores();
	}

	public List<String> getListadoSecuencias() {
		return listadoSecuencias;
	}
}
