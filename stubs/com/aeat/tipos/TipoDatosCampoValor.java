/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.tipos;

/**
 * Valor de un campo leído de un registro del fichero.
 */
public class TipoDatosCampoValor {

	private final String nombreCampo;
	private final String valor;

	public TipoDatosCampoValor(String nombreCampo, String valor) {
		this.nombreCampo = nombreCampo;
		this.valor = valor;
	}

	public String getNombreCampo() {
		return nombreCampo;
	}

	public String getValor() {
		return valor;
	}
}
