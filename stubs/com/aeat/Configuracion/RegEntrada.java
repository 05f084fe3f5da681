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

	/** @return si su TIPODATO es numérico: ENTERO, DOBLE o BIGDECIMAL */
	public boolean esNumerica() {
		String tipo = getTipoDato() == null ? "" : getTipoDato();
		return tipo.equalsIgnoreCase("ENTERO") || tipo.equalsIgnoreCase("DOBLE") || tipo.equalsIgnoreCase("BIGDECIMAL");
	}

	/** @return su DEFECTO o, sin él, "0" en las numéricas y "" en las demás */
	public String getValorPorDefecto() {
		String defecto = propiedades.get("DEFECTO");
		if (defecto != null) return defecto;
		return esNumerica() ? "0" : "";
	}

	/** @return el atributo de la entrada, o null si no lo tiene */
	public Object getPropiedad(String nombre) {
		return propiedades.get(nombre);
	}
}
