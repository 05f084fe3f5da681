/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

import java.util.Map;

/**
 * Entrada (partida) de la configuración: sus atributos por nombre (ID, IDTABLA, TIPODATO, RUTA,
 * DEFECTO, ADMITENEGATIVOS...).
 */
public class RegEntrada {

	private final Map<String, String> propiedades;

	RegEntrada(Map<String, String> propiedades) {
		this.propiedades = propiedades;
	}

	public String getTipoDato() {
		return propiedades.get("TIPODATO");
	}

	public String getIdVariable() {
		return propiedades.get("ID");
	}

	/** @return el atributo de la entrada, o null si no lo tiene */
	public Object getPropiedad(String nombre) {
		return propiedades.get(nombre);
	}
}
