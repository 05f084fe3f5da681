/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

/**
 * Tabla de la configuración del motor: su identificador y su nivel (0 = la raíz).
 */
public class RegTabla {

	private final String idTabla;
	final int nivel;

	RegTabla(String idTabla, int nivel) {
		this.idTabla = idTabla;
		this.nivel = nivel;
	}

	public String getIdTabla() {
		return idTabla;
	}
}
