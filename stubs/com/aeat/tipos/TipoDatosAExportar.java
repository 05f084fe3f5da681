/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.tipos;

/**
 * Registro de una tabla del motor que se quiere exportar.
 */
public class TipoDatosAExportar {

	private final String nombreTabla;
	private final long registro;

	public TipoDatosAExportar(String nombreTabla, long registro) {
		this.nombreTabla = nombreTabla;
		this.registro = registro;
	}

	public String getNombreTabla() {
		return nombreTabla;
	}

	public long getRegistro() {
		return registro;
	}
}
