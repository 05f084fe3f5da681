/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.formateador;

/**
 * Rellena por detrás una cadena con un carácter hasta una longitud.
 */
public class FormateadorRellenarCadenaConCaracterDefinido implements IFormateadorHaciaMotor {

	private final char caracter;
	private final int longitud;

	public FormateadorRellenarCadenaConCaracterDefinido(char caracter, int longitud) {
		this.caracter = caracter;
		this.longitud = longitud;
	}

	public Object formatearHaciaMotor(Object valor) {
		StringBuilder cadena = new StringBuilder(valor == null ? "" : valor.toString());
		while (cadena.length() < longitud) cadena.append(caracter);
		return cadena.toString();
	}
}
