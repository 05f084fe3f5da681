/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Utilidades;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lee un fichero plano línea a línea. Con leercllf la línea devuelta conserva su CR LF.
 */
public class LectorFicherosPlanos {

	private InputStream entrada = null;
	private boolean leercllf = false;

	public LectorFicherosPlanos() {
	}

	public void abrirFichero(String nombreFichero) throws Exception {
		entrada = new FileInputStream(nombreFichero);
	}

	public void setleercllf(boolean leerCrLf) {
		leercllf = leerCrLf;
	}

	/**
	 * @return la línea siguiente, o null al final del fichero
	 */
	public String lineaSiguiente() throws Exception {
		StringBuilder linea = new StringBuilder();
		int c;
		while ((c = entrada.read()) != -1) {
			if (c == '\n') {
				if (leercllf) linea.append('\n');
				return linea.toString();
			}
			if (c != '\r' || leercllf) linea.append((char) c);
		}
		return linea.length() == 0 ? null : linea.toString();
	}

	public void cerrarFichero() throws IOException {
		if (entrada != null) entrada.close();
		entrada = null;
	}
}
