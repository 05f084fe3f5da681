/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.param;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analiza una línea de comandos de la forma NOMBRE=valor. Sólo se admiten los nombres dados.
 */
public class AnalizarLineaComandos {

	private final Map<String, String> parametros = new HashMap<String, String>();

	/**
	 * @param args argumentos NOMBRE=valor
	 * @param admitidos nombres que se admiten
	 * @throws AnalizarLineaComandoException si un argumento no tiene esa forma o su nombre no se admite
	 */
	public AnalizarLineaComandos(List<String> args, List<String> admitidos) throws AnalizarLineaComandoException {
		for (String arg : args) {
			int igual = arg.indexOf('=');
			if (igual < 1 || !admitidos.contains(arg.substring(0, igual).toUpperCase()))
				throw new AnalizarLineaComandoException("Parámetro desconocido: " + arg);
			parametros.put(arg.substring(0, igual).toUpperCase(), arg.substring(igual + 1));
		}
	}

	public String getParametro(String nombre) throws AnalizarLineaComandoException {
		String valor = parametros.get(nombre.toUpperCase());
		if (valor == null) throw new AnalizarLineaComandoException("Falta el parámetro " + nombre);
		return valor;
	}
}
