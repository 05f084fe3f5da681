/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.tipos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Definición de un registro (página) del BOE: sus propiedades (NOMBRE, CONSTANTE, LONGITUD) y sus
 * campos por orden de posición.
 */
public class TipoDatosTabla {

	private final Map<String, String> propiedadesTabla;
	private final List<TipoDatosCampos> campos = new ArrayList<TipoDatosCampos>();

	public TipoDatosTabla(Map<String, String> propiedadesTabla) {
		this.propiedadesTabla = propiedadesTabla;
	}

	public String getNombreTabla() {
		return propiedadesTabla.get("NOMBRE");
	}

	public Map<String, String> getPropiedadesTabla() {
		return propiedadesTabla;
	}

	public List<TipoDatosCampos> getCampos() {
		return campos;
	}
}
