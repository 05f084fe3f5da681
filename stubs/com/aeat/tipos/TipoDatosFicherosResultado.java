/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.tipos;

import java.util.ArrayList;
import java.util.List;

/**
 * Ficheros escritos por una exportación.
 */
public class TipoDatosFicherosResultado {

	private final List<String> ficheros = new ArrayList<String>();
	private final List<String> ficherosAuxiliares = new ArrayList<String>();

	public List<String> getFicheros() {
		return ficheros;
	}

	public List<String> getFicherosAuxiliares() {
		return ficherosAuxiliares;
	}
}
