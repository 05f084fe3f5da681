/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.tipos;

import java.util.List;
import java.util.Map;

/**
 * Definición de un campo de un registro del BOE: sus propiedades (NOMBRE, POSICION, LONGITUD,
 * TIPODATO, DECIMALES, ERRORVC, ACCION, VALOR...).
 */
public class TipoDatosCampos {

	private final Map<String, String> propiedadesCampos;

	public TipoDatosCampos(Map<String, String> propiedadesCampos) {
		this.propiedadesCampos = propiedadesCampos;
	}

	/**
	 * @return la posición del campo de ese nombre en la lista, o -1
	 */
	public static int indiceListaContieneCampo(List<TipoDatosCampos> lista, String nombreCampo) {
		for (int i = 0; i < lista.size(); i++) {
			if (nombreCampo.equals(lista.get(i).getPropiedadesCampos().get("NOMBRE"))) return i;
		}
		return -1;
	}

	public Map<String, String> getPropiedadesCampos() {
		return propiedadesCampos;
	}
}
